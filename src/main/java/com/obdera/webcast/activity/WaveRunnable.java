/*
 * Runnable that makes the activity's WebView call the page's wave() function by loading a
 * javascript: URL.
 */
package com.obdera.webcast.activity;

/**
 * Runs the page's wave() script
 */
class WaveRunnable implements Runnable {

	final AndroidJsInterface bridge;

	WaveRunnable(AndroidJsInterface bridge) {
		this.bridge = bridge;
	}

	@Override
	public void run() {
		bridge.activity.webView.loadUrl("javascript:wave()");
	}
}
