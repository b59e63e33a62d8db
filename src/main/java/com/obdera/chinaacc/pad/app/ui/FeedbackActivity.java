/*
 * A form where the user types a feedback message and a contact, phone or email, and submits them
 * through FeedbackSender. setContentView reads the content width from the "viewWidth" extra and
 * findViews applies it, so that order is required. On submit, the code checks the network, the
 * message length (6 to 300 characters after trimming) and the contact format in turn. The first
 * failure shows a warning toast, or a dialog when the contact is missing, and stops the
 * submission.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.util.MessageUtil;
import com.obdera.chinaacc.pad.common.dialog.TipDialogBuilder;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ViewUtil;
import com.obdera.startup.feedback.entity.FeedbackRequest;
import com.obdera.startup.feedback.sender.FeedbackSender;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity {
	private TextView titleText, backButton, submitButton;
	private EditText messageEdit, phoneEdit;
	/**
	 * Trimmed field values captured on each submit tap.
	 */
	private String messageContent, phoneNumber;
	private int viewWidth;
	private LinearLayout contentLayout;
	private View container;

	@Override
	public BaseErrorView createErrorView() {
		return null;
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return null;
	}

	@Override
	public BaseLoadingView createLoadingView() {
		return null;
	}

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checks run only when the network is available; otherwise a no-internet toast
				// is shown and the fields are not read.
				if (NetworkUtil.isNetworkAvailable(mContext)) {
					messageContent = messageEdit.getText().toString().trim();
					phoneNumber = phoneEdit.getText().toString().trim();

					// Length counts Java chars after trimming, so a 5-character message fails the
					// minimum of 6 and a 301-character one fails the maximum of 300.
					int len = messageContent.length();
					if ("".equals(messageContent)) {
						MessageUtil.showToastById(mContext,
								MessageUtil.MessageLevel.WARNING,
								R.string.setting_feedback_input_content);
					} else if (MAX_CONTENT_LEN < len) {
						MessageUtil.showToastById(mContext,
								MessageUtil.MessageLevel.WARNING,
								R.string.setting_feedback_max);
					} else if (MIN_CONTENT_LEN > len) {
						MessageUtil.showToastById(mContext,
								MessageUtil.MessageLevel.WARNING,
								R.string.setting_feedback_min);
					} else if ("".equals(phoneNumber)) {
						// An empty contact shows a dialog rather than a toast and blocks sending.
						showPhoneTipDialog(
								R.string.setting_feed_back_input_phone1,
								R.string.setting_feed_back_input_phone2);
					} else if (StringUtil.isNotEmpty(phoneNumber)
							&& !StringUtil.isEmail(phoneNumber)
							&& !StringUtil.isChinaMobile(phoneNumber)
							&&  !isValidPhone(phoneNumber)) {
							MessageUtil.showToastById(mContext,
									MessageUtil.MessageLevel.WARNING,
								    R.string.setting_feedback_input_email);
					} else {
						// A new sender is built for each submission, and the screen stays open
						// after sending.
						FeedbackSender newFeedBackSender = new FeedbackSender(
								mContext);
						FeedbackRequest feedbackRequest = new FeedbackRequest(
								messageContent, phoneNumber);
						newFeedBackSender.send(feedbackRequest);
					}
				} else {
					MessageUtil.showToastById(mContext, MessageUtil.MessageLevel.WARNING,
							R.string.global_no_internet);
				}
			}
		});
	}
	/**
	 * Example: "12345" passes, "01234" fails the leading-zero rule, and "12345678901" fails the
	 * 10-character maximum.
	 */
	private boolean isValidPhone(String phone) {
		return StringUtil.isNotEmpty(phone)
				&& phone.length() >= MIN_PHONE_LEN
				&& phone.length() <= MAX_PHONE_LEN
				&& !phone.startsWith("0")
				&& isDigitsOnly(phone);
	}

	/**
	 * matches() requires the whole string to be digits, so "12a" fails. An empty string passes
	 * here, but isValidPhone rules it out first.
	 */
	public boolean isDigitsOnly(String str) {
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/*
	 * 限制意见反馈最多300个字
	 */
	private static int MAX_CONTENT_LEN = 300;
	/*
	 * 限制意见反馈最少6个字
	 */
	private static int MIN_CONTENT_LEN = 6;

	/**
	 * Inclusive length bounds for a plain numeric phone number in isValidPhone.
	 */
	private static final int MIN_PHONE_LEN = 5;
	private static final int MAX_PHONE_LEN = 10;
	@Override
	protected void findViews() {
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		titleText.setText("填写意见");
		backButton = (TextView) findViewById(R.id.leftButton);
		container = findViewById(R.id.v_cantainer);
		ViewUtil.setTouchPadding(backButton, 100, 100, 100, 100);
		backButton.setVisibility(View.VISIBLE);
		messageEdit = (EditText) findViewById(R.id.feedbackMessageEditText);
		phoneEdit = (EditText) findViewById(R.id.feedbackPhoneEditText);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        // Uses viewWidth, which setContentView read from the extras, so setContentView must run
        // before this method.
        setContentWidth(viewWidth);
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)messageEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(messageEdit, 0);
		submitButton = (TextView) findViewById(R.id.feedbackConfirmButton);
		submitButton.setText("提交");
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.setting_feedback);

		// getExtras must be non-null here; a missing "viewWidth" key gives a width of 0.
		Bundle bundle = getIntent().getExtras();
		viewWidth = bundle.getInt("viewWidth");

	}

	@Override
	protected void init() {
	}

	@Override
	protected void handleMessage() {
	}

	@Override
	protected void release() {
	}

	public void showPhoneTipDialog(int titleRes, int messageRes) {
		TipDialogBuilder builder = new TipDialogBuilder(mContext);
		builder.setTitleRes(titleRes).setMessageRes(messageRes).show();
	}

	// 内容区域宽度
	public void setContentWidth(int width) {
		// The cast requires contentLayout's parent to be a RelativeLayout; setting the params
		// again requests a new layout pass with the pixel width.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();
		lp.width = width;
		contentLayout.setLayoutParams(lp);

	}
}
