/*
 * Shows a single question with its answer fetched from the server and lets the user submit a
 * rating for it. initViews reads the question, its position and a rating mode from the intent. The
 * mode defaults to 1, and only 0 also reads a data bundle for the adapter. When the network is up,
 * initExtras queues the answer-list request, whose success listener hands the result to
 * deliverAnswers for display. loadAnswer sends a rating request, and a rightward fling plays the
 * slide-out animation.
 */
package com.obdera.med.pad.faq.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.faq.adapter.AnswerAdapter;
import com.obdera.med.pad.faq.entity.AnswerItem;
import com.obdera.med.pad.faq.entity.Question;
import com.obdera.med.pad.faq.net.AnswerRequest;
import com.obdera.med.pad.faq.net.RatingRequest;
import com.obdera.med.pad.faq.util.FaqRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class FaqAnswerActivity extends BaseUiActivity implements
		GestureDetector.OnGestureListener {

	/** 答疑 标题文字 */
	private TextView titleView;
	/** 答疑题目解析源 */
	private TextView sourceView;
	/** 答疑列表 */
	private ListView answerList;
	/** 列表适配器 */
	private AnswerAdapter answerAdapter;
	/** 选中答疑题目位置 */
	private int position;
	/** 选中答疑适配器对应的数据列表 */
	private List<Question> answers = new ArrayList<Question>();
	/** 提交评级的 答疑信息 */
	private Question question;
	/** 选中答疑ListView中子item */
	private int index;
	/** 评级分数 */
	private int rating;
	/** 手势识别 */
	private GestureDetector gestureDetector;
	/** 加载框 */
	protected ProgressDialog progressDialog;
	private Bundle dataBundle;

	@Override
	protected void initWindow() {
		this.setContentView(R.layout.faq_question_layout);
	}

	@Override
	protected void initViews() {
		// The activity itself is the gesture listener; only onFling reacts, and the other
		// callbacks return false or do nothing.
		this.gestureDetector = new GestureDetector(this);
		this.position = getIntent().getIntExtra("position", 0);
		this.question = (Question) getIntent().getSerializableExtra("question");
		this.rating = getIntent().getIntExtra("pingjia", 1);
		if (this.rating == 0) {
			this.dataBundle = getIntent().getBundleExtra("data");
		}
		this.progressDialog = new ProgressDialog(activity);
	}

	@Override
	protected void initData() {
		this.answerList = (ListView) findViewById(R.id.question_answer_lv);
		this.titleView = (TextView) findViewById(R.id.question_title_qa);
		this.sourceView = (TextView) findViewById(R.id.question_second_title);
		this.titleView.setText(this.question.getTitle());
		sourceView.setText(getString(R.string.faq_answer_source)
				+ this.question.getSource());
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initExtras() {
		FaqRequestBuilder builder = new FaqRequestBuilder();
		String url = builder.buildAnswerListUrl(PageExtra.getUserId(), this.question);
		AnswerRequest request = new AnswerRequest(url,
				new AnswerSuccessListener(this), new AnswerErrorListener(this));
		if (!this.isNetworkConnected(activity)) {
			ToastHelper.show(activity, "网络异常,请检查网络");
		} else {
			this.showProgress("正在获取数据");
			BaseApplication.getInstance().addToRequestQueue(request, this.tag);
		}
	}

	/** 供监听器传入获取到的答案列表 */
	static void deliverAnswers(FaqAnswerActivity activity, List list) {
		activity.showAnswers(list);
	}

	private void showAnswers(List<AnswerItem> aList) {
		// Only the first answer item is attached to the question. With an empty result the
		// question is still added to the list, just without an answer item.
		if (aList.size() > 0) {
			this.question.setAnswerItem(aList.get(0));
		}
		this.answers.add(question);
		this.answerAdapter = new AnswerAdapter(activity, this.answers,
				this.rating, PageExtra.getCourseId(), this.dataBundle);
		this.answerList.setAdapter(this.answerAdapter);
	}

	/**
	 * 对答疑进行评级
	 * 
	 * @param answer
	 */
	public void loadAnswer(Question answer, int position, int index) {
		// index is kept so that onRatingFailed can apply it after a failed request.
		this.position = position;
		this.index = index;
		FaqRequestBuilder builder = new FaqRequestBuilder();
		String url = builder.buildRatingUrl(PageExtra.getUserId(), answer, index);
		RatingRequest ratingRequest = new RatingRequest(url,
				new RatingSuccessListener(this), new RatingErrorListener(this));
		if (!this.isNetworkConnected(activity)) {
			ToastHelper.show(activity, "网络异常,请检查网络");
		} else {
			this.showProgress("正在获取数据");
			BaseApplication.getInstance().addToRequestQueue(ratingRequest, this.tag);
		}
	}

	final void onRatingFailed(String errMsg) {
		ToastHelper.show(activity, errMsg);
		// Assumes showAnswers has already added the question with an answer item. The item's
		// rating is set to the index last given to loadAnswer, and the list is redrawn.
		this.answers.get(0).getAnswerItem().setRating(this.index);
		this.answerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only a rightward move of more than 70 pixels counts. From x 100 to x 200 the difference
		// is 100 and the content slides out, while a leftward fling gives a negative difference
		// and is ignored. Returning false leaves the event unconsumed.
		if (e2.getX() - e1.getX() > 70) {
			faqView.setBackgroundResource(R.color.trans);
			contentLayout.setAnimation(outAnimation);
			hideButton.setAnimation(outAnimation);
			outAnimation.startNow();
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeding the detector here sees touches before child views such as the list consume them,
		// so a fling across the list is still detected. Its result is ignored, so normal dispatch
		// continues.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	protected void showProgress(String msg) {
		this.progressDialog.setTitle(msg);
		this.progressDialog.show();
	}

	protected void dismissProgress() {
		// Checks first, so it can be called whether or not the dialog is showing.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	@Override
	protected void releaseResources() {

	}

}
