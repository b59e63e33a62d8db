/*
 * Shows the question passed in the intent at once, then asks the server for its detail by id. On
 * success the server's title and content replace the shown ones and the answer area is filled. A
 * code other than "1", a malformed answer and a request error all keep the passed-in title and
 * content and show the failure text.
 */
package com.obdera.chinaacc.pad.faqNew.ui;

import android.view.View;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.bean.FaqModel;
import com.obdera.chinaacc.pad.faqNew.net.api.FaqApi;
import com.obdera.chinaacc.pad.faqNew.net.api.RequestBuilder;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.net.request.StringRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question ("faq") and its teacher's answer, which the server gives by the question's id.
 */
public class FaqDetailActivity extends BaseFaqActivity {

	private FaqModel faq;
	private TextView titleText, contentText, answerText;

	@Override
	protected void initContentView() {
		setContentLayout(R.layout.faq_detail_layout);
	}

	@Override
	protected void initData() {
		// The starting screen must put a FaqModel under "faq"; loadData reads it without a check.
		faq = (FaqModel) getIntent().getSerializableExtra("faq");
	}

	@Override
	protected void findViews() {
		titleText = (TextView) findViewById(R.id.faq_detail_title);
		contentText = (TextView) findViewById(R.id.faq_detail_content);
		answerText = (TextView) findViewById(R.id.faq_detail_answer);
		setTitleText("问题详情");
		getRightButton().setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void loadData() {
		titleText.setText(faq.getTitle());
		contentText.setText(faq.getContent());
		answerText.setText("正在加载...");
		// The request is named by the detail API and carries only the question's id.
		RequestParams detail = new RequestParams(FaqApi.FAQ_DETAIL.getName());
		detail.addParam("questionID", faq.getQuestionId());
		new StringRequestTask(0, new RequestBuilder().getQueryUrl(detail), null) {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject answer = new JSONObject(response);
					if (!"1".equals(answer.optString("code"))) {
						onError(answer.optString("msg"));
						return;
					}
					titleText.setText(answer.optString("title"));
					contentText.setText(answer.optString("content"));
					String reply = answer.optString("answer");
					// An empty answer means no teacher has replied yet, so a waiting notice shows
					// instead.
					answerText.setText(reply.isEmpty() ? "老师正在解答，请稍候" : reply);
				} catch (JSONException e) {
					onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				answerText.setText("加载失败，请检查网络");
			}
		}.start();
	}

	@Override
	public void release() {
	}

	@Override
	public void goBack() {
		finish();
	}
}
