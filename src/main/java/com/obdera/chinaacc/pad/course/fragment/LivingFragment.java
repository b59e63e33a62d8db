/*
 * Hosts a web view that signs the user into a live-class web page and lets that page call back
 * into native code. onCreateView builds the web view, registers for event-bus events and calls
 * handlerMessage, which also reruns on "update_course" events and on refesh. handlerMessage shows
 * an inline message when offline or logged out; otherwise it fills Global.androidJsonStr, loads a
 * timestamp-signed login URL and exposes this fragment and JsToJava to page script. When the page
 * calls setUserInfo, Welcome opens only if a recomputed digest matches the page's key, and
 * onActivityResult turns Welcome's result codes into toasts. onResume and onPause add usage time
 * to Global.useTotalTime and shared preferences.
 */
package com.obdera.chinaacc.pad.course.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdera.chinaacc.pad.app.ui.fragment.BaseFragment;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.CustomWebViewClient;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.web.widget.X5WebView;
import com.obdera.webcast.activity.Welcome;
import com.obdera.webcast.consts.Global;
import com.obdera.webcast.consts.UrlDefine;
import com.obdera.webcast.md5.MD5;
import com.tencent.smtt.sdk.WebChromeClient;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 直播页
 *
 */
public class LivingFragment extends BaseFragment {

	private X5WebView webView;

	private String loginTime;
	private String domain;
	private String userName;
	private String sessionId;

	/**
	 * Appended to the digest input in handlerMessage, between the domain and the timestamp.
	 */
	private String signKey = "SIGN_KEY_PLACEHOLDER";

	/**
	 * Millisecond timestamps; onPause adds the gap since the last onResume to the running total.
	 */
	private long pauseTime;
	private long resumeTime;
	private long savedTime = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) super.onCreateView(inflater,
				container, savedInstanceState);
		// Stays registered until onDestroy, so update() gets every "update_course" event for the
		// fragment's whole life.
		EventBus.getDefault().register(this);
		// The web view exists only when the fragment is attached; without it handlerMessage and
		// onResume have nothing to load or resume.
		if (this.getActivity() != null) {
			webView = new X5WebView(getActivity());
			view.addView(webView);
			handlerMessage();
		}
		return view;
	}

	/**
	 * The bundle is ignored; every event rebuilds and reloads the page from the current session.
	 */
	@Subscriber(tag = "update_course")
	public void update(Bundle bundle) {
		handlerMessage();
	}

	public void handlerMessage() {
		// The network check runs first, so an offline, logged-out user sees the network message.
		if (!NetworkUtil.isConnected(getActivity())) {
			webView.loadData("<center>页面请求失败,请检查网络是否异常!</center>", "text/html; charset=UTF-8", null);
			return;
		}
		if (!UserSession.isLogin()) {
			webView.loadData("<center>您尚未登录，请登录后重试</center>", "text/html; charset=UTF-8", null);
			return;
		}
		String platform = android.os.Build.MODEL;
		String OSVersion = Build.VERSION.RELEASE;
		String clientType = "1";
		String deviceID = "";
		String appName = "";
		String clientVersion = "";
		String OS = "android";
		// Hand-built JSON in which client_type is an unquoted number and appName, client_version
		// and deviceID are empty strings.
		Global.androidJsonStr = "{\"platform\":\"" + platform + "\",\"appName\":\"" + appName + "\",\"OS\":\"" + OS + "\",\"OS_version\":\""
				+ OSVersion + "\",\"client_type\":" + clientType + ",\"client_version\":\"" + clientVersion + "\",\"deviceID\":\"" + deviceID
				+ "\"}";
		webView.setWebChromeClient(new WebChromeClient());
		userName = UserSession.getUserName();
		sessionId = UserSession.getSid();
		// An empty livingDomain property falls back to "sampledomain".
		domain = ConfigLoader.getInstance().getProperty("livingDomain");
		if (StringUtil.isEmpty(domain)) {
			domain = "sampledomain";
		}

		webView.setWebViewClient(new CustomWebViewClient());
		// Exposes setUserInfo, getAppVer and startCall to page script under the name
		// "StartActivity".
		webView.addJavascriptInterface(LivingFragment.this, "StartActivity");
		// The same millisecond value t goes into the digest and the URL, so the receiver can
		// rebuild the key from userName, sid, domain and t.
		long t = new Date().getTime();
		String key = MD5.Md5(userName + sessionId + domain + signKey + t, 16);
		String url = "http://live.example/api/loginDispose.shtm?gotoURL=" + UrlDefine.gotoURL + "&userName="
				+ userName + "&t=" + t + "&domain=" + domain + "&sid=" + sessionId + "&key=" + key + "&device=Pad";
		webView.loadUrl(UrlHelper.buildUrl(url));
		webView.addJavascriptInterface(new Object() {
		}, "demo");
		// Lets page script make the web view go back through getExitValue.jsMethod.
		webView.addJavascriptInterface(new JsToJava(getActivity()), "getExitValue");
	}

    /**
     * The service starts and the Global fields change on every call; only the Welcome launch
     * depends on the digest check. An empty or null nick falls back to the user name.
     */
    @JavascriptInterface
	public void setUserInfo(String course_code, String userName, String userId, String userNick, String loginTime, String key, String sid) {
		// 开启服务
		initService();
		Global.userName = userName;
		Global.userNick = userNick;
		if (Global.userNick == null || Global.userNick.equals("")) {
			Global.userNick = Global.userName;
		}
		Global.userId = userId;
		Global.course_code = course_code;
		this.loginTime = loginTime;
		Global.sid = sid;

		// The digest input order is course_code, userId, loginTime, userName, the constant, then
		// sid. It must match the page's order or key never matches.
		String keyStr = MD5.Md5(Global.course_code + Global.userId + loginTime + Global.userName + "SIGN_KEY_PLACEHOLDER" + sid, 16);
		if (keyStr.equals(key)) {// 密钥相同则允许进入直播间
			Logger.debug("request", "Welcome");
			Intent intent = new Intent(getActivity(), Welcome.class);
			intent.putExtra("loginTime", loginTime);
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(intent, 1);

		}
	}

	/**
	 * 获取当前apk版本
	 *
	 * @return apk版本
	 */
    @JavascriptInterface
	public int getAppVer() {
		// A fixed value reported to page script.
		return 2;
	}

	private void initService() {
		Intent i2 = new Intent();
		i2.setAction("com.app.websocketServer");
		// Setting the package limits the start to this app's component for the action.
		i2.setPackage(getActivity().getPackageName());
		getActivity().startService(i2);
	}

	@JavascriptInterface
	public void startCall(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in. When CALL_PHONE is not granted,
		// nothing happens and the page is not told.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		if (getActivity().checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 2 to 5 each show a toast; any other code from Welcome shows nothing.
		if (requestCode == 1) {
			if (resultCode == 2) {
				Toast.makeText(getActivity(), "你被请出了该教室!!!", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 3) {
				Toast.makeText(getActivity(), "你的帐户在其他地方登录!!!", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 4) {
				Toast.makeText(getActivity(), "请求异常!!!", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 5) {
				Toast.makeText(getActivity(), "长连接连接异常!!!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseTime = new Date().getTime();
		// Integer division truncates to whole seconds. For example, resume at 1,000 ms and pause
		// at 62,500 ms adds 61.
		Global.useTotalTime = Global.useTotalTime + (pauseTime - resumeTime) / 1000L;
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(Global.sharePreferenceName, Context.MODE_PRIVATE).edit();
		editor.putString("totalTime", String.valueOf(Global.useTotalTime));
		System.out.println("初始界面的onPause方法____总时间：" + Global.useTotalTime);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Stored as run info, then "#", then the pause time at minute precision, for example
		// "…#2000-01-01 09:30".
		editor.putString("runSP", AppUtil.getRunInfo(getActivity()) + "#" + format.format(pauseTime));
		editor.commit();
		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeTime = new Date().getTime();
		// The null check covers a fragment whose view was created without an activity.
		if(webView != null) {
			webView.onResume();
		}
	}

	@Override
	protected void refesh() {
		handlerMessage();
	}


	private class JsToJava {
		Context context;

		public JsToJava(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void jsMethod(String value) {
			// Only the exact string "0" acts. goBack is posted because JavascriptInterface methods
			// run off the UI thread, and the web view must be driven from its own thread.
			if (value.equals("0")) {
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.goBack();
					}
				});
			}
		}
	}

}
