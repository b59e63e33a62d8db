/*
 * Shows a web page in a JavaScript-enabled WebView, loading the URL from the launching intent's
 * "Url" extra. Page events and progress go to two client objects that both receive this activity.
 * Back opens MsgActivity instead of stepping back through the page history.
 */
package com.obdera.med.pad.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obdera.med.pad.R;

public class WebActivity extends Activity {
	ProgressBar progressBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// A maximum of 100 lets the bar show load progress as a percentage.
		progressBar.setMax(100);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebProgressClient(this));
		Intent intent = getIntent();
		if (intent != null) {
			String url = intent.getStringExtra("Url");
			webView.loadUrl(url);
			Log.v("jpush", "web url is " + url);
		}
	}

	protected void onLoadDone() {

	}

	protected void onUrlReceived(String url) {

	}

	@Override
	public void onBackPressed() {
		// Back always leaves the page, even when the WebView has history to go back through.
		openMsgActivity();
	}

	public void openMsgActivity() {
		Intent intent = new Intent(this.getApplicationContext(),
				MsgActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing removes this activity, so returning to the task does not reopen the page.
		finish();
	}
}
