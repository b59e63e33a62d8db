/*
 * Logs the current user into, or out of, a mobile portal by loading a page in an off-screen
 * X5WebView, so that the portal's pages act on the shared cookie store. getBaseUrl picks the
 * portal host from the app's mail domain. Both load methods build a URL on that host, attach a
 * client that stops the view from following further links, and only print any load error.
 */
package com.obdera.chinaacc.pad.login;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.web.widget.X5WebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class LoginWebHelper {

	/**
	 * Falls back to the first portal host when the domain matches none of the listed suffixes, so
	 * a URL is always returned.
	 */
	private static String getBaseUrl() {

		if (ModelApplication.domain == "@chinaacc.com") {
			return "http://m.portal-a.example";
		} else if (ModelApplication.domain == "@jianshe99.com") {
			return "http://m.portal-b.example";
		} else if (ModelApplication.domain == "@med66.com") {
			return "http://m.portal-c.example";
		} else if (ModelApplication.domain == "@chinatat.com") {
			return "http://m.portal-d.example";
		} else if (ModelApplication.domain == "@for68.com") {
			return "http://m.portal-e.example";
		} else if (ModelApplication.domain == "@chinalawedu.com") {
			return "http://m.portal-f.example";
		} else {
			return "http://m.portal-a.example";
		}
	}

	/**
	 * 执行自动登录js
	 */
	public static void loadLoginDispose(Context context) {
		if (context != null) {
			X5WebView autWebView = new X5WebView(context);
			// User name, uid and sid are appended without escaping, and gotoURL is the bare host,
			// e.g. host + "/m_member/member/loginDispose.shtm?username=u&ssouid=1&sid=s&gotoURL="
			// + host.
			String autoLoginUrl = getBaseUrl()
					+ "/m_member/member/loginDispose.shtm?username="
					+ UserSession.getUserName() + "&ssouid=" + UserSession.getUid()
					+ "&sid=" + UserSession.getSid() + "&gotoURL=" + getBaseUrl();
			autWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The returned cookie string is discarded; the call only reads the cookie
					// store for the finished URL.
					CookieManager.getInstance().getCookie(url);
				}
			});
			// A failed load is only printed, so the caller gets no sign that login failed.
			try {
				autWebView.loadUrl(UrlHelper.formatUrl(autoLoginUrl));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 执行退出登录的方法
	 */
	public static void loadLogout(Context context) {
		if (context != null) {
			X5WebView logoutWebView = new X5WebView(context);
			// No user parameters are sent; only the fixed logout path on the chosen host is
			// requested.
			String logoutUrl = getBaseUrl()
					+ "/m_member/mycenter/logout.shtm";
			logoutWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					CookieManager.getInstance().getCookie(url);
				}
			});
			try {
				logoutWebView.loadUrl(UrlHelper.formatUrl(logoutUrl));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
