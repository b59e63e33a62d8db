/*
 * Shows a question in a WebView that loads a local HTML page with JavaScript enabled and exposes a
 * bridge object named "demo" to that page. loadContent and loadParent push text into the page by
 * calling its setContent and setParent functions through javascript: URLs, but only after
 * ExamPageClient has marked the page as loaded. A call made before that is sent to ExamViewHandler
 * as a message delayed by 100 ms. JavaScript alerts are confirmed at once, without a dialog.
 */
package com.obdera.med.pad.exam.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.lib.util.TextEscapeUtils;

public class ExamView extends WebView {

	/**
	 * Set only by onPageFinished, and it decides whether loadContent and loadParent run their
	 * script now or hand the text to the handler.
	 */
	private boolean pageLoaded = false;
	private JavaScriptInterface jsInterface;
	private Handler messageHandler = new ExamViewHandler(this);

	public ExamView(Context context) {
		super(context);
		init();
	}

	/** 初始化WebView */
	public void init() {
		WebSettings webseting = this.getSettings();// 处理webview
		webseting.setJavaScriptEnabled(true);
		webseting.setSaveFormData(false);// 不保留表格数据
		webseting.setSavePassword(false);// 不保留密码
		webseting.setSupportZoom(true);// 支持缩放
		this.setScrollBarStyle(0);
		this.setWebViewClient(new ExamPageClient());
		this.setWebChromeClient(new ExamChromeClient());
		jsInterface = new JavaScriptInterface();
		// Page scripts reach clickOnAndroid and unescape through this name.
		this.addJavascriptInterface(jsInterface, "demo");
		this.loadUrl("file:///android_asset/ExamView.html");
	}

	/** 加载题目内容 */
	public void loadContent(String content) {
		if (pageLoaded) {
			// The text is passed through TextEscapeUtils.escape before it goes inside a
			// single-quoted JavaScript argument, and the page can call the bridge's unescape to
			// turn it back.
			String script = "javascript:setContent('"
					+ TextEscapeUtils.escape(content) + "')";
			this.loadUrl(script);
		} else {
			// Message what 1 carries question content and what 2 carries analysis text, each
			// delivered to the handler 100 ms later.
			Message message = messageHandler
					.obtainMessage(1, content);
			messageHandler.sendMessageDelayed(message, 100);
		}
	}

	/** 加载题目解析 */
	public void loadParent(String parent) {
		if (pageLoaded) {
			String script = "javascript:setParent('"
					+ TextEscapeUtils.escape(parent) + "')";
			this.loadUrl(script);
		} else {
			Message message = messageHandler
					.obtainMessage(2, parent);
			messageHandler.sendMessageDelayed(message, 100);
		}
	}

	/** JavaScript监听 */
	final class JavaScriptInterface {
		@JavascriptInterface
		public void clickOnAndroid() {
			// Bridge methods are called on a WebView background thread, so the click work is
			// posted to the handler rather than run here.
			messageHandler.post(new JsClickTask(this));
		}
		@JavascriptInterface
		public String unescape(String str) {
			// Returns an empty string when unescaping throws, so the page always gets a string
			// back.
			String result = "";
			try {
				result = TextEscapeUtils.unescape(str);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}
	}

	/** 浏览器页面加载完成监听 */
	class ExamPageClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pageLoaded = true;
		}
	}

	/** JavaScript Alert监听 */
	final class ExamChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Confirming and returning true means no alert dialog appears and the page script
			// carries on straight away.
			result.confirm();
			return true;
		}
	}

}
