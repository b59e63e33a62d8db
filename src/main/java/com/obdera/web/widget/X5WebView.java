package com.obdera.web.widget;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view with the settings the app's pages need: JavaScript, DOM storage and pages
 * that fit the view.
 */
public class X5WebView extends WebView {

	public X5WebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Wide viewport plus overview mode zoom a page's declared width out to fit the view.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
}
