/*
 * Splash screen that starts the player-plugin install and then decides which screen the app opens
 * on. When the splash ends, onSplashFinish creates the user, record and package services. With a
 * network it logs in with the stored account and reports the login time; without one it routes
 * straight from local data. Offline routing uses the stored uid and the latest course record to
 * fill PageExtra and open the major list, the subject list or the main course group. Login results
 * go to LoginResponseListener and LoginErrorListener, which are constructed with this activity.
 */
package com.obdera.med.pad.app.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseSplashActivity;
import com.obdera.frame.app.LoginRequest;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.service.LoginTimeService;
import com.obdera.lib.util.AppUtil;
import com.obdera.lib.util.DataUtil;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.config.AppSettings;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.app.entity.User;
import com.obdera.med.pad.app.plugin.PluginInstallThread;
import com.obdera.med.pad.app.service.PackageService;
import com.obdera.med.pad.app.service.StartupService;
import com.obdera.med.pad.app.service.UserService;
import com.obdera.med.pad.course.dao.RecordDao;
import com.obdera.med.pad.course.entity.CourseItem;
import com.obdera.med.pad.course.ui.MainGroupActivity;
import com.obdera.med.pad.course.ui.MajorActivity;
import com.obdera.med.pad.course.ui.MySubjectActivity;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

/**
 * @描述：主程序开始界面
 */

public class SplashActivity extends BaseSplashActivity {

	private RecordDao courseService;
	private PackageService accountService;
	private UserService userService;
	User userInfo;
	private ModelApplication appInstance;
	/**
	 * Both listeners are created once with the activity and passed to the LoginRequest that
	 * loginWithSavedAccount builds.
	 */
	private Response.Listener<ContentValues> responseListener = new LoginResponseListener(this);

	private Response.ErrorListener errorListener = new LoginErrorListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 设置布局
	 */
	@Override
	protected void setLayout() {
		setContentView(R.layout.splash_layout);
	}

	@Override
	protected void initData() {
		super.initData();
		// Plugin installation starts on a background thread here, before the startup service is
		// set.
		installVitamioPlugin();
		setStartupService(new StartupService(context));
	}

	/**
	 * 初始化组件
	 */
	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.appcode)).setText("版本号 "
				+ AppUtil.getVersionName(context));
		// The cast requires the application class to be ModelApplication; anything else throws
		// ClassCastException.
		appInstance = ((ModelApplication) this.getApplication());
	}

	@Override
	protected void initListeners() {
	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void initHandler() {
		handler = new SplashHandler(this);
	}

	@Override
	protected void onSplashFinish() {
		// Services are created first because autoLogin, loadSubjectData and isRequestSuccessful
		// all use them.
		initServices();
		// 当有网络时
		if (NetUtil.isNetworkAvailable(context)) {
			autoLogin();
			updateLoginTime();
		} else {
			// 无网络直接进入主页面
			loadSubjectData();
		}
	}

	private void initServices() {
		userService = new UserService(context);
		courseService = new RecordDao(context);
		accountService = new PackageService(context);
	}

	/**
	 * Checks the same four conditions as the settings screen's installer. Here the thread is
	 * started without changing the system-player setting.
	 */
	private void installVitamioPlugin() {
		if (!Vitamio.hasLibPlayer(context) && Vitamio.hasLibARM(context)
				&& ConfigManager.getInstance()
						.getProperties().getProperty("hasVitamio").equals("true")
				&&CPUUtils.isVitamioSupport()) {
			new PluginInstallThread(context).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Acts only on a network that is not Wi-Fi. It stores the current time as the login time, then
	 * submits the value getLastLoginTime returns when that value is positive.
	 */
	private void updateLoginTime() {
		if (NetUtil.isNetworkAvailable(context)) {
			if (!NetUtil.isWifiConnected(context)) {
				// 更新登录时间
				AppSettings.getInstance().setLoginTime(System.currentTimeMillis());
				// 从本地读取
				long lastUpdateTime = AppSettings.getInstance().getLastLoginTime();
				if (lastUpdateTime > 0) {
					new LoginTimeService(context).submit(String.valueOf(lastUpdateTime));
				}
			}
		}
	}

	/**
	 * Returns null when no latest course exists for the uid held in PageExtra. PageExtra.setUid
	 * must therefore be called first, as loadSubjectData does.
	 */
	final ContentValues buildSubjectValues() {
		ContentValues values = null;
		String latestCatid = PageExtra.getUid();
		CourseItem item = courseService.getLatestCourse(latestCatid);
		if (item != null) {
			values = new ContentValues();
			values.put("subjectid", item.getSubjectId());
			values.put("courseid", item.getSubjectId());
			values.put("boardid", item.getBoardId());
			values.put("subjectname", item.getSubjectName());
		}
		return values;
	}

	/**
	 * Without a saved uid or a matching stored user, it opens the major list. Otherwise it sends
	 * the login request, and navigation is left to the listeners.
	 */
	private void autoLogin() {

		String name = appInstance.getUid();
		if (StringUtil.isNull(name)) {
			gotoMajor();
		} else {
			userInfo = userService.getUser(name);
			if (userInfo == null) {
				gotoMajor();
			} else {
				loginWithSavedAccount();

			}
		}
	}

	private void loadSubjectData() {

		String username = appInstance.getUid();
		if (StringUtil.isNotNull(username)) {
			userInfo = userService.getUser(username);
			if (userInfo == null) {
				gotoMajor();
				return;
			}
			// The uid is set before buildSubjectValues because that method reads it from
			// PageExtra.
			PageExtra.setUid(username);
			ContentValues subject = buildSubjectValues();
			PageExtra.setLogin(true);
			PageExtra.setUserName(userInfo.getUserName());
			if (subject != null) {
				String subjectValue = subject.getAsString("subjectid");
				String boardId = subject.getAsString("boardid");
				String subjectname = subject.getAsString("subjectname");
				// Opening the main group needs both a subject id and a board id. For example, a
				// course with a subject id but no board id goes to the subject list.
				if (StringUtil.isNotNull(subjectValue) && StringUtil.isNotNull(boardId)) {

					PackageService packageService = new PackageService(context);
					PageExtra.setPackageId(packageService.getPackageId(subjectValue, username));
					PageExtra.setSubjectId(subjectValue);
					PageExtra.setBoardId(boardId);
					PageExtra.setSubjectName(subjectname);
					gotoMainGroup();
				} else {
					gotoMySubject();
				}
			} else {
				gotoMySubject();
			}
		} else {
			gotoMajor();
		}
	}

	/**
	 * True only when parseLoginResult returns non-empty values for this username.
	 */
	final boolean isRequestSuccessful(String username, String requestResult) {
		boolean result = false;
		ContentValues values = accountService.parseLoginResult(username, requestResult);
		if (!DataUtil.isEmpty(values)) {
			result = true;
		}

		return result;
	}

	private void loginWithSavedAccount() {
		String userName = userInfo.getUserName();
		String password = userInfo.getPassword();
		LoginRequest mlogin = new LoginRequest(context, userName, password, errorListener,
				responseListener);
		// The request is queued under the activity's tag, and the response or error listener
		// continues the flow.
		BaseApplication.getInstance().addToRequestQueue(mlogin, tag);
	}

	/**
	 * Each goto method finishes the splash after starting its target, so Back does not return
	 * here.
	 */
	final void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	final void gotoMajor() {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, MajorActivity.class);
		startActivity(intent);
		finish();
	}

	final void gotoMainGroup() {
		// Marks the application as logged in before opening the main group; the other targets
		// leave that flag unchanged.
		appInstance.setLoggedIn(true);
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, MainGroupActivity.class);
		startActivity(intent);
		finish();
	}

	final void gotoMySubject() {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, MySubjectActivity.class);
		startActivity(intent);
		finish();
	}
}
