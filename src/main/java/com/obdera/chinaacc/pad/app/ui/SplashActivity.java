/*
 * Splash screen that prepares the app and then routes the user onward. Start-up work sets the app
 * code and the pad platform, copies data on a background thread, starts CdelDataService when
 * online and loads KeyUtil. startUp refreshes the private key when online and KeyUtil reports a
 * need, uploads offline use time, and then checkLoginState picks the next screen, in one branch
 * after a silent login with the stored user. Both destinations call finish(), so the splash leaves
 * the back stack.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdera.basemodule.user.User;
import com.obdera.basemodule.user.db.UserDao;
import com.obdera.baseui.activity.BaseSplashActivity;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.data.parser.PrivateKeyParser;
import com.obdera.chinaacc.pad.app.net.url.AppUrlFactory;
import com.obdera.chinaacc.pad.app.net.url.UrlKey;
import com.obdera.chinaacc.pad.app.login.LoginSuccessHandler;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.app.task.CopyDataTask;
import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.chinaacc.pad.course.manager.CourseManager;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.LoginProcess;
import com.obdera.core.PlatformConfig;
import com.obdera.core.type.PlatformType;
import com.obdera.datamanager.CdelDataService;
import com.obdera.framework.data.net.request.ResponseListener;
import com.obdera.framework.data.net.request.StringRequest;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.thread.SafeRunnable;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.KeyUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.startup.manager.StartupManager;
import com.obdera.startup.service.request.ConfigManager;
import com.obdera.startup.service.request.UploadUseTimeRequest;
import com.obdera.startup.util.StartupPreference;

public class SplashActivity extends BaseSplashActivity {
	private User loginUser;
	private CourseManager courseManager;
	private ModelApplication app;

	@Override
	protected void handleMessage() {

	}

	@Override
	protected void release() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setAppCode("7", mContext);
		delayMillis = 1000;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.splash_layout);
	}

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
	protected void init() {
		super.init();
		// initApp gets the same "7" that is passed to setAppCode and syncConfig.
		initApp("7");
		PlatformConfig.setPlatform(PlatformType.ANDROID_PAD);
		CopyDataTask copyDataToSDCard = new CopyDataTask(
				mContext);
		// Runs off the UI thread, wrapped in SafeRunnable.
		new Thread(new SafeRunnable(copyDataToSDCard)).start();
		startDataService();
	}

	@Override
	protected void findViews() {
		TextView appcode = (TextView) findViewById(R.id.appcode);
		appcode.setText("版本号 " + VersionUtil.getVersionName(mContext));
		app = (ModelApplication) this.getApplication();
	}

	@Override
	protected void setListeners() {
		initKeyUtil();
	}

	public void initKeyUtil() {
		// Failures are printed and ignored, so start-up carries on.
		try {
			KeyUtil.init(mContext);
			KeyUtil.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startDataService() {
		try {
			// Started only when online; any exception is swallowed.
			if (NetworkUtil.isNetworkAvailable(SplashActivity.this)) {
				Intent intent = new Intent(SplashActivity.this,
						CdelDataService.class);
				startService(intent);
			}
		} catch (Exception e) {
		}
	}

	public String hashConcat(String leftStr, String rightStr) {
		// With an empty right side, as startUp passes it, this is the hash of leftStr alone.
		return HashUtil.hash(leftStr + rightStr);
	}

	@Override
	protected void startUp() {
		// Overwrites "offline_use_time" in StartupPreference with a fixed value on every start.
		StartupPreference.getInstance().putLong("offline_use_time", 43200L);
		ConfigManager.getInstance().init();
		// appKey is the hash of the private-key URL; KeyUtil.needUpdate checks it, and
		// requestPrivateKey saves it through KeyUtil.save after a valid reply.
		String appKey = AppUrlFactory.getInstance().buildUrl(
						UrlKey.PRIVATE_KEY);
		appKey = hashConcat(appKey, "");
		if (NetworkUtil.isNetworkAvailable(SplashActivity.this)
				&& KeyUtil.needUpdate(0, appKey)) {
			requestPrivateKey(appKey);
			StartupManager.syncConfig(this, "7");
		}
		initCourseManager();
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			uploadUseTime();
		}
		checkLoginState();
		UrlHelper.loadAllowDomains();
	}

	/**
	 * Resets the session to logged out with empty credentials, for when no stored user can be
	 * restored.
	 */
	private void clearLoginInfo(){
		com.obdera.chinaacc.pad.app.session.UserSession.setLogin(false);
		com.obdera.chinaacc.pad.app.session.UserSession.setSessionId("");
		com.obdera.chinaacc.pad.app.session.UserSession.setAccount("");
		com.obdera.chinaacc.pad.app.session.UserSession.setPassword("");
		com.obdera.chinaacc.pad.app.session.UserSession.setUid("");
		com.obdera.chinaacc.pad.app.session.UserSession.setUserName("");
		com.obdera.chinaacc.pad.app.session.UserSession.setAutoLogin(false);
	}
	private void initCourseManager() {
		courseManager = new CourseManager();
	}

	private void requestPrivateKey(final String appKey) {
		StringRequest requst = new StringRequest(
				AppUrlFactory.getInstance().buildUrl(
								UrlKey.PRIVATE_KEY));
		requst.setResponseListener(new ResponseListener() {
			@Override
			public void onSuccess(String responese) {
				Logger.info("SplashActivity", "SplashActivity 请求私有key成功");
				// The key is stored only for a non-empty response with code 1 and a non-empty
				// privateKey, together with "longtime" as the last login time. Parse errors are
				// only logged.
				if (!StringUtil.isEmpty(responese)) {
					PrivateKeyParser action = new PrivateKeyParser();
					try {
						ContentValues cv = action.parse(responese);
						if (cv != null
								&& cv.getAsInteger("code").intValue() == 1) {
							String privateKey = cv.getAsString("privateKey");
							if (StringUtil.isNotEmpty(privateKey)) {
								com.obdera.chinaacc.pad.app.config.AppConfig.getInstance().setPrivateKey(privateKey);
								com.obdera.chinaacc.pad.app.config.AppConfig.getInstance().setLastLoginTime(cv.getAsString("longtime"));
								KeyUtil.save(appKey);
							}
						}
					} catch (Exception e) {
						Logger.error("SplashActivity", e.toString());
					}
				}
			}

			@Override
			public void onError(String error) {
				Logger.error("SplashActivity", "SplashActivity 请求私有key失败 response "
						+ error);

			}
		});
		ModelApplication.getInstance().addToRequestQueue(requst);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void uploadUseTime() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// The launch time is saved before the offline time is read; a value of zero or less
			// sends nothing.
			com.obdera.chinaacc.pad.app.config.AppConfig.getInstance().saveLaunchTime(System.currentTimeMillis());
			long offline_use_time = com.obdera.chinaacc.pad.app.config.AppConfig.getInstance()
					.getOfflineUseTime();
			if (offline_use_time > 0) {
				new UploadUseTimeRequest(String.valueOf(offline_use_time))
						.send();
			}
		}
	}

	private void checkLoginState() {
		// Logged in but offline: go straight on and keep the session. No stored uid, or a uid with
		// no user in UserDao: clear the session first. Otherwise try a silent login.
		String lastUserId = com.obdera.chinaacc.pad.app.session.UserSession.getUid();
		if (com.obdera.chinaacc.pad.app.session.UserSession.isLogin()
				&& !NetworkUtil.isNetworkAvailable(mContext)) {
			goToMajor();
		} else if (StringUtil.isEmpty(lastUserId)) {
			clearLoginInfo();
			goToMajor();
		} else {
			loginUser = UserDao.getUser(lastUserId);
			if (loginUser != null) {
				loginSilently();
			} else {
				clearLoginInfo();
				goToMajor();
			}
		}
	}

	private void loginSilently() {
		LoginProcess process = new LoginProcess();
		process.login(this, loginUser, new LoginCallback() {

			@Override
			public void onResult(int returnCode, User userInfo) {
				// Success starts SyncService when the session has synced and a network exists.
				// Failure goes to MajorActivity if the session still reads as logged in, otherwise
				// to MainGroupActivity.
				if (returnCode == 1) {
					LoginSuccessHandler.handle();
					if (com.obdera.chinaacc.pad.app.session.UserSession.hasSynced()
							&& NetworkUtil.isNetworkAvailable(mContext)) {
						Intent intent = new Intent(mContext, SyncService.class);
						mContext.startService(intent);
						goToMajor();
					} else {
						goToMajor();
					}
				} else {
					if (com.obdera.chinaacc.pad.app.session.UserSession.isLogin()) {
						goToMajor();
					} else {
						goToMainGroup();
					}
				}
			}
			
		});
	}
/**
 *  进入专业选择
 */
	private void goToMajor() {
		Intent intent = new Intent();
		intent.setClass(this, MajorActivity.class);
		startActivity(intent);
		finish();
	}

	private void goToMainGroup() {
		Intent intent = new Intent();
		intent.setClass(this, MainGroupActivity.class);
		startActivity(intent);
		finish();
	}
}
