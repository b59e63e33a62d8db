/*
 * Stacks an X5WebView that fills the layout and, above it, a horizontal ProgressBar 8 pixels high.
 * A chrome client feeds the page's load progress into the bar and hides the bar at 100.
 */
package com.obdera.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * An X5 web view (innerWebView) with a thin progress bar over its top while a page loads.
 */
public class X5ProgressWebView extends FrameLayout {

	public final X5WebView innerWebView;

	public X5ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		innerWebView = new X5WebView(context);
		addView(innerWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		final ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The height is 8 raw pixels, not dp; the bar is added after the web view, so it draws on
		// top.
		addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, 8));
		// Setting another chrome client on innerWebView later replaces this one, and the bar stops
		// updating.
		innerWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
				// Any value under 100 shows the bar again, so a new page load brings it back; for
				// example, 35 fills 35 of the bar's default maximum of 100.
				progress.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
			}
		});
	}
}
