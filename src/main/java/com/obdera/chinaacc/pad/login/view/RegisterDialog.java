/*
 * Hosts a WebView that shows either a registration page or a password-reset page, chosen by the
 * mode passed to the constructor. In register mode the page's script calls registerFinished with a
 * JSON result. On code "0" it stores the credentials and posts message 101 to loginHandler, which
 * runs login and a LoginTask with this dialog as listener. A successful onLoginResult fills
 * UserSession, starts config polling, sync and push, then resultHandler dismisses after 1300 ms.
 * The callback receives 0 when closed, -1 on failure and 1 with the LoginResult on success.
 */
package com.obdera.chinaacc.pad.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.analytics.RegisterTracker;
import com.obdera.basemodule.login.LoginResult;
import com.obdera.basemodule.login.listener.LoginListener;
import com.obdera.basemodule.login.task.LoginTask;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.service.LoginStateNotifier;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.api.LoginConfig;
import com.obdera.chinaacc.pad.login.api.LoginUrlProvider;
import com.obdera.chinaacc.pad.login.api.LoginUrlType;
import com.obdera.chinaacc.pad.login.parser.LoginResultParser;
import com.obdera.framework.crypto.CodecUtil;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.framework.util.ViewUtil;
import com.obdera.jpush.manager.JPushManager;
import com.obdera.startup.service.ConfigService;
import com.obdera.startup.service.stat.RegisterStat;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterDialog extends Dialog implements LoginListener {

	/**
	 * Mode values are compared with ==; any other value makes the constructor load no page and
	 * makes the WebViewClient swallow every link.
	 */
	public static int MODE_REGISTER = 0;
	public static int MODE_RESET_PASSWORD = 1;

	/**
	 * May be null; every use checks it first.
	 */
	private LoginCallback callback;
	private int mode;
	/**
	 * These four are written by registerFinished and read later by login, so they hold the last
	 * successful registration.
	 */
	private String userName;
	private String password;
	private String ssoUid;
	private String mobile;
	private TextView loadingText, leftText, titleText;
	private View rootView;
	private RelativeLayout registerRoot;
	private Context context;
	private WebView webView;

	private LoginUrlProvider urlProvider;

	/**
	 * Closing reports result 0 with no LoginResult.
	 */
	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			RegisterDialog.this.dismiss();
			if (callback != null) {
				callback.onResult(0, null);
			}
		}
	};

	/**
	 * 返回按钮的点击事件
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		// While the page has history, it goes back and restores the "登录" label in register mode,
		// which the agreement page clears; on the first page it replaces this dialog with a
		// LoginDialog that shares the same callback.
		public void onClick(View v) {
			if (webView.canGoBack()) {
				if (mode == MODE_REGISTER) {
					leftText.setText("登录");
				}
				webView.goBack();
			} else {
				RegisterDialog.this.dismiss();
				new LoginDialog(getContext(), callback).show();
			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (mode == MODE_REGISTER) {
				// URLs containing "xieyi" clear the left label, so back shows no text there.
				if (!url.contains("xieyi")) {
					leftText.setText("登录");
				} else {
					leftText.setText("");
				}
				view.loadUrl(UrlHelper.formatUrl(url));
			} else if (mode == MODE_RESET_PASSWORD) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					context.startActivity(intent);
				} else if (url.contains("updatePasswordSuccess")) {
					RegisterDialog.this.dismiss();
				} else {
					leftText.setText("");
					view.loadUrl(UrlHelper.formatUrl(url));
				}
			}
			return true;
		}
	};

	public RegisterDialog(Context context, LoginCallback callback, int mode) {
		super(context, R.style.dialog_login);
		this.callback = callback;
		this.mode = mode;
		this.context = context;
		// Not cancelable, so only the left and right buttons or a login result close the dialog.
		setCancelable(false);
		setContentView(R.layout.dialog_register);
		rootView = findViewById(R.id.main);
		registerRoot = (RelativeLayout) findViewById(R.id.register_root);
		if (mode == RegisterDialog.MODE_RESET_PASSWORD) {
			// Reset mode fixes the content area at 200dp high instead of the layout's height.
			int height = DisplayUtil.dpToPx(200);
			registerRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
		leftText = (TextView) findViewById(R.id.left);
		leftText.setOnClickListener(backClickListener);
		titleText = (TextView) findViewById(R.id.title);
		loadingText = (TextView) findViewById(R.id.loading);
		View rightView = findViewById(R.id.right);
		ViewUtil.setTouchPadding(rightView, 0, 0, 100, 0);
		rightView.setOnClickListener(closeClickListener);

		webView = (WebView) findViewById(R.id.register_web);
		webView.clearMatches();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); // 取消滚动条白边效果
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the loading text is hidden and the title is taken from the loaded page.
				if (newProgress == 100) {
					loadingText.setVisibility(View.GONE);
					titleText.setText(view.getTitle());
				} else {
					loadingText.setText("正在加载....");
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		urlProvider = new LoginUrlProvider(context);

		// When offline, nothing is loaded and nothing retries; the dialog only shows a network
		// message and a title for its mode.
		if (NetworkUtil.isConnected(context)) {
			webView.setVisibility(View.VISIBLE);
			if (mode == RegisterDialog.MODE_REGISTER) {
				leftText.setText("登录");
				webView.loadUrl(UrlHelper.formatUrl(urlProvider.getUrl(LoginUrlType.REGIESTER_WEB)));
				// The script bridge is added only in register mode, under the name
				// "JavaScriptInterface".
				webView.addJavascriptInterface(new JavaScriptInterface(),
						"JavaScriptInterface");
			} else if (mode == RegisterDialog.MODE_RESET_PASSWORD) {
				webView.loadUrl(UrlHelper.formatUrl(urlProvider.getUrl(LoginUrlType.REBACKPSW)));
			}
		} else {
			leftText.setText("");
			loadingText.setText("请连接网络");
			webView.setVisibility(View.GONE);
			if (mode == RegisterDialog.MODE_REGISTER) {
				titleText.setText("注册");
			} else if (mode == RegisterDialog.MODE_RESET_PASSWORD) {
				titleText.setText("找回密码");
			}
		}
	}

	/**
	 * js注册结果回调
	 */
	public class JavaScriptInterface {

		@JavascriptInterface
		public void registerFinished(String jsonStr) {
			CodecUtil.decode(jsonStr);
			if (!"".equals(jsonStr) && jsonStr != null) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					if (json.optString("code").equals("0")) {
						userName = json.optString("userName");
						// pwd and mobile arrive encoded and are decoded; userName and ssouid are
						// used as sent.
						password = CodecUtil.decode(json.optString("pwd"));
						mobile = CodecUtil.decode(json.optString("mobile"));
						ssoUid = json.optString("ssouid");
						loginHandler.sendEmptyMessage(101);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}



			} else {
				ToastHelper.showToast(getContext(),
						"自动登录失败，没有返回值类型！");
			}
		}
	}

	/**
	 * Created with the constructing thread's looper, so message 101 is handled on the dialog's
	 * thread.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				login(userName, password);
				break;

			default:
				break;
			}
		}
	};

	protected void login(String userName, String password) {
		try {
			// Tracking failures are swallowed so they never stop the login.
			RegisterTracker.track(ssoUid, mobile, userName);
			new RegisterStat(ssoUid, userName);
		} catch (Exception e) {

		}
		webView.setVisibility(View.GONE);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText("正在登录....");
		// The task reports back through onLoginResult or onLoginFailed.
		new LoginTask(this, new LoginConfig(context), new LoginResultParser())
				.login(userName, password);
	}

	/**
	 * 设置推送
	 */
	protected void setPushAlias(String userName) {
		// An empty name sets nothing. Otherwise it adds one tag built from the version code, so
		// code 57 gives "VersionCode_57".
		if (!TextUtils.isEmpty(userName)) {
			Set<String> set = new HashSet<String>();
			set.add(String.format("VersionCode_%d", AppUtil.getVersionCode(getContext())));
			JPushManager.getInstance().setAliasAndTags(getContext(), userName, set);
		}
	}

	@Override
	public void onLoginResult(LoginResult object) {
		String resultCode = object.getCode();
		// Only "0" acts; any other code leaves "正在登录...." showing and never calls the callback.
		if ("0".equals(resultCode)) {
			// 开启登录成功的网络请求
			ConfigService configService = ((ModelApplication) BaseApplication.getInstance())
					.getConfig();
			// Config polling runs every 120000 ms, which is two minutes.
			configService.setInterval(120000L);
			configService.setUid(object.getUid());
			configService.start();

			UserSession.setLogin(true);

			UserSession.setSid(object.getSid());

			UserSession.setUid(object.getUid());

			UserSession.setUserName(object.getUserName());
			// Reads the uid back from UserSession, so it must come after setUid above.
			AppConfig.getInstance().setUid(UserSession.getUid());

			if (NetworkUtil.isConnected(getContext())) {
				Intent intent = new Intent(getContext(), SyncService.class);
				getContext().startService(intent);
			}

			// The uid, not the user name, becomes the push alias.
			setPushAlias(object.getUid());
			LoginStateNotifier.notifyLogin();
			// 登录成功跳转
			Message targetIntent = Message.obtain();
			targetIntent.obj = object;
			targetIntent.what = 1;
			// Success is reported 1300 ms later through resultHandler with what = 1.
			resultHandler.sendMessageDelayed(targetIntent, 1300);
		} else if ("-4".equals(resultCode)) {

		}
	}

	@Override
	public void onLoginFailed(int resultCode) {
		// Failure reports -1 but leaves the dialog open with the loading text shown.
		if (callback != null) {
			callback.onResult(-1, null);
		}
	}



	/**
	 * Message 1 carries the LoginResult in obj; it dismisses first and then passes it to the
	 * callback.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 登录成功
				RegisterDialog.this.dismiss();
				if (callback != null) {
					callback.onResult(1, (LoginResult) msg.obj);
				}
				break;

			default:
				break;
			}
		}
	};

}
