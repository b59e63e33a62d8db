/*
 * Shows the courses of each topic under one tutor, starting from topics read from CourseCache and
 * filling them with course items fetched by CourseTopicLoader. The tutor and topic come from the
 * intent when ChooseTutoringActivty opened the page, otherwise from UserSession. A progress dialog
 * is shown before the request, hidden again when onSuccess gets a result or onFailure runs, and
 * the filled topics then back a ClassListAdapter. Helper listener and request classes receive this
 * activity and call its package-visible members such as requestCourseTips, hideProgress and
 * access$4500.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.log.Logger;
import com.obdera.baseui.widget.DialogFactory;
import com.obdera.framework.util.ToastHelper;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.shopping.adapter.ClassListAdapter;
import com.obdera.chinaacc.pad.shopping.api.CartApi;
import com.obdera.chinaacc.pad.shopping.loader.CourseTopicLoader;
import com.obdera.chinaacc.pad.shopping.entity.CartItem;
import com.obdera.chinaacc.pad.shopping.entity.Topic;
import com.obdera.chinaacc.pad.shopping.request.TopicRequest;
import com.obdera.chinaacc.pad.shopping.cache.CourseCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 选课中心页面
 * 
 */
public class ElectiveCenterActivity extends BaseActivity implements CourseTopicLoader.Callback {

	int tutorId;

	private int topicId;

	private String tutorName;

	private ProgressDialog progressDialog;

	/** 返回按钮 */
	private Button backButton;

	/** 完成按钮 */
	private Button completeButton;

	/** 选课中心专题课程课程列表 */
	private ListView classListView;

	private ClassListAdapter classAdapter;

	String requestParams = "";

	private String selectedIds = "";

	List<Topic> topics;

	TextView quantityView;

	TextView totalView;

	private TextView titleView;

	ImageView helpImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntentExtras must precede loadClasses, which needs tutorId and tutorName, and
		// bindViews must precede it because loadClasses writes titleView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_center);
		this.initHeader();
		// 读取intent数据
		this.readIntentExtras();
		// 绑定对象
		this.bindViews();
		// 选课列表
		this.loadClasses();
		// 绑定页面监听器
		this.bindListeners();
	}

	private void initHeader() {
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A child started with request code 758 that returns result code 759 closes this page as
		// well; super is called in every case.
		case 758:
			switch (resultCode) {
			case 759:
				this.finish();
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 选课列表
	 */
	private void loadClasses() {
		// A null or empty tutor name leaves the layout's default title.
		if (tutorName != null && tutorName.length() > 0) {
			titleView.setText(tutorName + " " + this.getString(R.string.shopping_center_title));
		}
		// 获取缓存的数据
		this.topics = new ArrayList<Topic>();
		new CourseCache().loadTopics(topics, tutorId, tutorName);
		// 将选择的课程移动到list首位
		for (int i = 0; i < topics.size(); i++) {
			// Moves the chosen topic to the front; for example ids [3, 7, 9] with topicId 7 become
			// [7, 3, 9]. The loop breaks right after the move because the indices have shifted;
			// when no id matches, the order is kept.
			if (topics.get(i).getId() == this.topicId) {
				Topic topic = topics.get(i);
				this.topics.remove(i);
				this.topics.add(0, topic);
				break;
			}
		}
		// 请求的参数是topics的id
		StringBuilder builder = new StringBuilder();
		// Joins the ids with commas, so [7, 3, 9] gives "7,3,9"; an empty topic list gives an
		// empty string and the request is still sent.
		for (int i = 0; i < topics.size(); i++) {
			if (i == 0) {
				builder.append(topics.get(i).getId());
			} else {
				builder.append(",").append(topics.get(i).getId());
			}
		}
		showProgress(this.getString(R.string.shopping_wait_get_dialog_txt));
		requestCourses(builder.toString());
	}

	private void requestCourses(String topicIds) {
		// 请求专题下的课程列表
		CourseTopicLoader courseLoader = new CourseTopicLoader(new TopicRequest(topicIds));
		// 处理后台返回列表处理
		courseLoader.setCallback(this);
		// 开始加载
		courseLoader.load();
	}

	/** 读取intent数据 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		String from = intent.getStringExtra("FROM");
		// Extras missing from the intent fall back to -1 for both ids.
		if (from != null && from.equals("ChooseTutoringActivty")) {
			this.tutorId = intent.getIntExtra("TutorId", -1);
			this.tutorName = intent.getStringExtra("TutorName");
			topicId = intent.getIntExtra("TopicId", -1);
		} else {
			// Any parse failure is only printed; fields assigned before it keep their new values
			// and the rest keep their defaults (0 for ids, null for the name).
			try {
				tutorId = Integer.parseInt(UserSession.getTutorId());
				tutorName = UserSession.getTutorName();
				topicId = Integer.parseInt(UserSession.getTopicId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 绑定页面对象 */
	private void bindViews() {
		completeButton = (Button) this.findViewById(R.id.complete);
		backButton = (Button) this.findViewById(R.id.backButton);
		classListView = (ListView) this.findViewById(R.id.class_list);
		quantityView = (TextView) this.findViewById(R.id.quantity);
		totalView = (TextView) this.findViewById(R.id.total);
		titleView = (TextView) this.findViewById(R.id.shop_center_title);
		// An invisible footer still takes up space, so the last list row is not placed flush
		// against the bottom edge.
		View footView = new View(this);
		footView.setBackgroundResource(R.drawable.buy_bar_text);
		footView.setVisibility(View.INVISIBLE);
		classListView.addFooterView(footView);
		helpImageView = (ImageView) findViewById(R.id.helpImageView);
		helpImageView.setOnClickListener(new ElectiveHelpClickListener(this));
	}

	/** 绑定页面监听器 */
	private void bindListeners() {
		completeButton.setOnClickListener(completeClickListener);
		backButton.setOnClickListener(backClickListener);
	}

	/** 完成按钮点击事件监听器 */
	private View.OnClickListener completeClickListener = new ElectiveCompleteClickListener(this);

	/** 返回按钮点击事件监听器 */
	private View.OnClickListener backClickListener = new ElectiveBackClickListener(this);

	Response.Listener<String> responseListener = new ElectiveTipsResponseListener(this);

	/** 请求课程提示 */
	final void requestCourseTips() {
		Logger.info("ElectiveCenterActivity", "获取课程提示");
		// requestParams starts as an empty string, so the url uses whatever value the helper
		// classes have set by the time this is called.
		String url = CartApi.getCourseTipsUrl(this.requestParams);
		ElectiveTipsRequest request = new ElectiveTipsRequest(this, 0, url,
				this.responseListener, new ElectiveTipsErrorListener(this));
		// The request goes to the application's shared queue, and its result is delivered to
		// responseListener or to the error listener.
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	static void access$4500(ElectiveCenterActivity activity, String msg) {
		// Gives the helper classes access to the private showProgress.
		activity.showProgress(msg);
	}

	/** 展示进度条 */
	private void showProgress(String msg) {
		// A null message shows an empty dialog text; each call creates a new dialog and replaces
		// the field, so hideProgress only dismisses the latest one.
		progressDialog = DialogFactory.createProgressDialog(this, msg == null ? "" : msg);
		// Neither back nor an outside touch can close the dialog, so it stays until hideProgress
		// runs.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/** 隐藏进度条 */
	final void hideProgress() {
		// Does nothing when no dialog has been shown yet.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	@Override
	protected void initWindow() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	public void onSuccess(Object result) {
		if (result != null) {
			List<CartItem> items = (List<CartItem>) result;
			for (CartItem item : items) {
				String itemCourseId = item.getCourseId();
				// An item is marked selected when its course id occurs within the selectedIds
				// string.
				if (this.selectedIds.contains(itemCourseId)) {
					item.setSelected(true);
				}
				// Each item is attached to the topic whose id equals its topic id; items with no
				// matching topic are not shown.
				int courseId = item.getTopicId();
				for (Topic topic : this.topics) {
					if (topic.getId() == courseId) {
						topic.getItems().add(item);
						break;
					}
				}
			}
			// The adapter is rebuilt around the same topics list, now holding the attached items.
			this.classAdapter = new ClassListAdapter(topics);
			this.classAdapter.setClassSelectListener(classSelectListener);
			classListView.setAdapter(classAdapter);
			this.hideProgress();
		}
	}

	@Override
	public void onFailure(Object result) {
		// The dialog is hidden before the failure toast so the screen is not left blocked.
		this.hideProgress();
		ToastHelper.showToast(this, R.string.shopping_get_courses_fail);
	}

	private ClassListAdapter.ClassSelectListener classSelectListener = new ElectiveClassSelectListener(this);

}
