/*
 * Shows one of four settings pages in a single screen, chosen by the "setting" extra. The about
 * page shows static text with the app version; the other three load a WebView from a URL built
 * from a property: the user agreement, a feedback page, or common questions. findViews does all
 * the setup: it reads the extras, sizes the content area to the passed width, sets the title and
 * fills the content. setListeners closes the screen when the container is tapped. It also wires a
 * hidden six-tap gesture on an icon that turns off downloading and playback in the shared config
 * singletons.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.classroom.cdelplayer.PlayerConfig;
import com.obdera.classroom.cwarepackage.DownloadConfig;
import com.obdera.framework.util.ToastHelper;
import com.obdera.framework.util.VersionUtil;
import com.obdera.framework.util.ViewUtil;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity {
	private TextView versionText, leftButton, titleText;
	private TextView suggestText1, suggestText2, suggestText3, siteNameText,
			feedbackText;
	private LinearLayout webContainer;
	private String settingType;
	private ScrollView scrollView;
	private View container;
	private LinearLayout contentLayout;
	/**
	 * Content width in pixels passed by the caller in the "viewWidth" extra, and forwarded to
	 * FeedbackActivity so both screens use the same width; a missing key gives 0.
	 */
	private int viewWidth;
	private ImageView hideFunctionIcon;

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
	protected void setContentView() {
		setContentView(R.layout.setting_about_questions);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void findViews() {
		versionText = (TextView) findViewById(R.id.appcode);

		container = findViewById(R.id.v_cantainer);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		siteNameText = (TextView) findViewById(R.id.about_text1);
		suggestText1 = (TextView) findViewById(R.id.about_text2);
		suggestText2 = (TextView) findViewById(R.id.about_text3);
		suggestText3 = (TextView) findViewById(R.id.about_text4);
		webContainer = (LinearLayout) findViewById(R.id.about_linerlayout);
		scrollView = (ScrollView) findViewById(R.id.about_scrollview);
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		feedbackText = (TextView) findViewById(R.id.tv_feedback);
		leftButton = (TextView) findViewById(R.id.leftButton);
		hideFunctionIcon = (ImageView) findViewById(R.id.iv_hide_function);

		ViewUtil.setTouchPadding(leftButton, 100, 100, 100, 100);
		leftButton.setVisibility(View.GONE);
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		// getExtras and the "setting" value must both be non-null, because a switch on a null
		// String throws. A value matching none of the four cases leaves the title and content as
		// the layout defines them.
		Bundle bundle = getIntent().getExtras();
		settingType = bundle.getString("setting");
		viewWidth = bundle.getInt("viewWidth");
		setContentWidth(viewWidth);

		switch (settingType) {
		case "about":
			titleText.setText("关于我们");
			showAboutContent();
			break;
		case "register":
			titleText.setText("会计移动课堂用户使用协议");
			showProtocol();
			break;
		case "feedback":
			titleText.setText("意见反馈");
			showFeedbackForm();
			break;
		case "question":
			titleText.setText("常见问题");
			showQuestions();
			break;
		}
	}

	@Override
	protected void setListeners() {
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();

			}
		});

		hideFunctionIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shifts the last five tap times one slot left, dropping the oldest, so the array
				// holds the six most recent taps in time order.
				System.arraycopy(
						clickTimes,
						1,
						clickTimes,
						0,
						clickTimes.length - 1);//实现数组之间的复制
				clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
				//uptimeMillis()是相对于系统启动时长的时间
				//这里是一秒钟之内连续点击六次
				if (SystemClock.uptimeMillis() - clickTimes[0] <= 1000) {
					ToastHelper.showToast(mContext, "已开启隐藏功能");
					// Nothing on this screen turns these switches back on.
					DownloadConfig.getInstance().setDownloadEnabled(false);
					PlayerConfig.getInstance().setEnabled(false);
				}
			}
		});

	}

	@Override
	protected void handleMessage() {
	}

	@Override
	protected void release() {
	}

	private void showAboutContent() {
		siteNameText.setText(R.string.site_name);
		suggestText1.setText(R.string.about_suggest1);
		suggestText2.setText(R.string.about_suggest2);
		suggestText3.setText(R.string.about_suggest3);
		// Prefixes the package version name with "V" for display.
		String appVersionName = "V" + VersionUtil.getVersionName(mContext);
		versionText.setText(appVersionName);
	}

	/**
	 * 展示注册协议
	 */
	private void showProtocol() {
		// Hides the static about text so only the WebView added to webContainer shows; the URL
		// comes from the "protocol" property passed through UrlHelper.buildUrl.
		scrollView.setVisibility(View.GONE);
		WebView webView = new WebView(mContext);
		String protocolUrl = UrlHelper.buildUrl(property.getProperty("protocol"));
		webView.loadUrl(protocolUrl);
		webContainer.addView(webView);
	}

	/**
	 * 展示意见反馈界面
	 */
	private void showFeedbackForm() {
		// Only the feedback page shows the link to the native form, and it is the only one of the
		// three web pages with JavaScript enabled.
		feedbackText.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		WebView webView = new WebView(mContext);
		String feedbackUrl = UrlHelper
				.buildUrl(property.getProperty("feedBackUrl"));
		webView.loadUrl(feedbackUrl);
		webView.requestFocusFromTouch();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webContainer.addView(webView);

		feedbackText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the native feedback form with the same viewWidth so its content area
				// matches this one.
				Intent intent = new Intent(AboutActivity.this,
						FeedbackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("viewWidth", viewWidth);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void showQuestions() {
		// Same pattern as showProtocol, loading the URL built from the "flow" property.
		scrollView.setVisibility(View.GONE);
		WebView webView = new WebView(mContext);
		String questionUrl = UrlHelper.buildUrl(property
				.getProperty("flow"));
		webView.loadUrl(questionUrl);
		webContainer.addView(webView);
	}

	// 内容区域宽度
	public void setContentWidth(int width) {
		// The cast requires contentLayout's parent to be a RelativeLayout. Width is applied in
		// pixels to the existing params, and setting them again requests a new layout pass.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();
		lp.width = width;
		contentLayout.setLayoutParams(lp);

	}
	/**
	 * Uptime timestamps of the last six taps on the hidden icon, oldest first; all slots start at
	 * zero.
	 */
	long[] clickTimes = new long[6];
}
