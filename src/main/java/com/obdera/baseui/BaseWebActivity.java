package com.obdera.baseui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.baseui.activity.BaseActivity;

/**
 * A screen that shows one web page: it loads getUrl() once the screen is set up, and every link
 * the page follows goes through loadUrl.
 */
public abstract class BaseWebActivity extends BaseActivity {

	protected WebView webView;

	@Override
	protected void setContentView() {
		setContentView(ResourceIds.LayoutRes.activity_baseweb_layout);
		webView = (WebView) findViewById(ResourceIds.IdRes.base_web_wenView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true stops the WebView's own loading; the page changes only when loadUrl calls
		// view.loadUrl.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadUrl(view, url);
				return true;
			}
		});
	}

	@Override
	protected void init() {
	}

	/** Sets the page up (bridges, title) once the screen has its views. */
	@Override
	protected void findViews() {
		setupWebView();
	}

	public void setupWebView() {
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void handleMessage() {
		// Runs last in BaseActivity.onCreate, after findViews has called setupWebView, so bridges
		// are set before the first load.
		loadUrl(webView, getUrl());
	}

	public abstract String getUrl();

	public void loadUrl(WebView view, String url) {
		view.loadUrl(url);
	}
}
