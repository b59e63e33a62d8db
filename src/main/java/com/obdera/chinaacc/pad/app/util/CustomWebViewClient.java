/*
 * Reloads every navigation in the WebView through an https-converted URL, and for pages whose URL
 * contains the live portal host it copies the cookie string into Global.JSESSIONID.
 */
package com.obdera.chinaacc.pad.app.util;

import com.obdera.webcast.consts.Global;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 
 * @类描述: 自定义的WebViewClient，加载前转换链接并记录直播的COOKIE
 */
public class CustomWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 将加载的链接转化成https
		view.loadUrl(UrlHelper.replaceHttp2Https(url));
		// 获取直播的COOKIE

		String cookieStr = CookieManager.getInstance().getCookie(url);
		// The cookie is looked up for the URL as given, before conversion, and stored even when it
		// is null.
		if (url.indexOf("m.live-portal.example") != -1) {
			Global.JSESSIONID = cookieStr;
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
}
