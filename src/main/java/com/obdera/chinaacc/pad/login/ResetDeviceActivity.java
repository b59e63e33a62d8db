/*
 * Shows a web page that resets the device bound to a user's account, and closes itself when the
 * page reports success. init reads the user name from the intent and registers a JavaScript
 * bridge. getUrl builds a signed reset URL that needs that name. The page calls clearDeviceSucess
 * through the bridge to show a toast and finish the activity.
 */
package com.obdera.chinaacc.pad.login;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdera.baseui.BaseWebActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.framework.crypto.Md5Util;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.PhoneUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ResetDeviceActivity extends BaseWebActivity {
	
	private String userName;

	@Override
	public BaseTitleBar createTitleBar() {
		return null;
	}

	@Override
	public BaseErrorView createErrorView() {
		return null;
	}

	@Override
	public BaseLoadingView createLoadingView() {
		return null;
	}

	@Override
	protected void release() {

	}

	@Override
	public void init() {
		// Throws if the intent has no extras, so callers must pass a "userName" extra.
		userName = getIntent().getExtras().getString("userName");
		JavaScriptInterface jsi = new JavaScriptInterface();
		webView.addJavascriptInterface(jsi, "JavaScriptInterface");
	}

	@Override
	public String getUrl() {
		return buildResetDeviceUrl();
	}

	@Override
	public void loadUrl(WebView view, String url) {
		view.loadUrl(UrlHelper.formatUrl(url));
	}

	private String buildResetDeviceUrl() {

		Map<String, String> map = new HashMap<String, String>();
		String appVersion = PhoneUtil.getVersionName(this);
		String time = DateUtil.format(new Date());
		// The signature is the MD5 of user name, platform code "7", app version, timestamp and the
		// PERSONAL_KEY3 property, in that order; the same time and version strings are sent below.
		String pkey = Md5Util.md5(userName
				+ "7" + appVersion
				+ time + property.getProperty("PERSONAL_KEY3"));
		map.put("appname", BaseApplication.appName);
		map.put("memberkey", "YOUR_MEMBER_KEY");
		map.put("memberlevel", "android");
		map.put("mid", PhoneUtil.getDeviceId(this));
		map.put("mname", PhoneUtil.getDeviceModel(mContext));
		map.put("pkey", pkey);
		// Must stay equal to the "7" hashed into pkey.
		map.put("platformSource", "7");
		map.put("time", time);
		map.put("username", userName);
		map.put("version", appVersion);
		// The endpoint is the courseapi base plus the USER_RESET_DEVICE path, and
		// StringUtil.buildUrl turns the map into query parameters.
		return StringUtil.buildUrl(property.getProperty("courseapi")
				+ property.getProperty("USER_RESET_DEVICE"), map);
	}
	
	public class JavaScriptInterface {
		
		/**
		 * Called from page JavaScript, so the method name, spelling included, must match what the
		 * page calls.
		 */
		@JavascriptInterface
		public void clearDeviceSucess(){
			ToastHelper.showToast(ResetDeviceActivity.this, "更换设备成功，请重新登录");
			// Closes the reset screen after the toast, so the user logs in again.
			finish();
		}
		
	}

}
