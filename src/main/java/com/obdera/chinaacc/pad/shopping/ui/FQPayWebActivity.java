/*
 * Hosts the installment-payment page in a web view. init reads the order amount and course id from
 * the launching intent, getUrl adds them as request parameters to build the page address, and
 * loadUrl switches that address to https. The page reports completion through a script bridge, and
 * an "ok" result runs the shared pay-finished handling and closes the screen.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdera.baseui.BaseWebActivity;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.chinaacc.pad.shopping.data.api.ShopAction;
import com.obdera.chinaacc.pad.shopping.data.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.util.PayHelper;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.api.RequestAction;
import com.obdera.framework.util.StringUtil;

public class FQPayWebActivity extends BaseWebActivity {
	String orderMoney = "";
	String courseId = "";

	@Override
	public BaseLoadingView createLoadingView() {
		return null;
	}

	@Override
	public BaseErrorView createErrorView() {
		return null;
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return null;
	}

	@Override
	protected void init() {
		super.init();
		// getUrl reads both extras, so they must be set before the URL is built; a missing extra
		// yields null.
		orderMoney = getIntent().getStringExtra("orderMoneyStr");
		courseId = getIntent().getStringExtra("courseIDStr");
	}

	@Override
	protected void release() {

	}

	@Override
	public void setupWebView() {
		setTitleText("分期付款");
		JavaScriptInterface inter = new JavaScriptInterface();
		// Page script reaches fqPayFinished through the bridge name "JavaScriptInterface".
		webView.addJavascriptInterface(inter, "JavaScriptInterface");
	}

	@Override
	public String getUrl() {
		RequestAction param = ShopAction.FQpay;
		param.addParam("orderMoneyStr", orderMoney);
		param.addParam("courseIDStr", courseId);
		String url = ShopUrlFactory.getInstance().getUrl(param);
		return url;
	}

	@Override
	public void loadUrl(WebView view, String url) {
		view.loadUrl(UrlHelper.replaceHttp2Https(url));
	}
	public class JavaScriptInterface {

		// 由网页在分期付款完成后回调
		@JavascriptInterface
		public void fqPayFinished(String meg) {
			String request = meg;
			Logger.log("request", request);
			// Only the exact text "ok" counts as success. Any other message, including null or
			// empty, is logged and leaves the screen open.
			if (StringUtil.isNotNull(request) && "ok".equals(request)) {
				PayHelper.onPayFinished(FQPayWebActivity.this);
				FQPayWebActivity.this.finish();
			}
		}

	}
}
