/*
 * Drives the login and registration dialogs against a local fake backend, under Robolectric; the
 * backend is started before each test and stopped after it. A test fills in and submits a dialog,
 * waits with Looping.until for the asynchronous answer, then checks the shared UserSession, the
 * saved user database, broadcasts, and started services and activities. The login callback stores
 * its code and user in fields that start at the sentinel 99, so a test can tell whether the
 * callback has run yet. Registration is reached through the course home screen, and the register
 * page's JavaScript bridge is called directly from the test.
 */
package com.obdera.chinaacc.pad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.basemodule.user.User;
import com.obdera.baseui.ResourceIds;
import com.obdera.basemodule.user.db.UserDao;
import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.chinaacc.pad.login.view.RegisterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Backend backend;
	private Activity activity;
	/**
	 * The sentinel 99 means the callback has not fired. These tests expect 1 or -1 once it does,
	 * and a dialog that refuses input before any request leaves it at 99.
	 */
	private int returnCode = 99;
	private User returned;
	private final LoginCallback callback = new LoginCallback() {
		@Override
		public void onResult(int code, User user) {
			returnCode = code;
			returned = user;
		}
	};

	@Before
	public void start() throws Exception {
		// The backend has to be running before any dialog sends a request. A fresh one per test
		// keeps users and device bindings from leaking between tests.
		backend = Backend.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		backend.stop();
	}

	/**
	 * Shared by the login tests. The dialog is shown first because a Dialog's content view is only
	 * created on show, so findViewById would return null before that. The submit click may finish
	 * on another thread, so callers wait on returnCode.
	 */
	private LoginDialog login(String account, String password) {
		LoginDialog dialog = new LoginDialog(activity, callback);
		dialog.show();
		((EditText) dialog.findViewById(R.id.login_account)).setText(account);
		((EditText) dialog.findViewById(R.id.login_password)).setText(password);
		dialog.findViewById(R.id.login_submit).performClick();
		return dialog;
	}

	/**
	 * Reads the inline error label, where the dialog reports refusals such as an empty account or
	 * a wrong password.
	 */
	private static String message(LoginDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.login_message)).getText().toString();
	}

	@Test
	public void theRightPasswordSignsInAndSavesTheUserAndTheLoginBroadcastResumesPush() {
		String uid = backend.addUser("zhangsan", "secret1");
		// Push is stopped first, so the later check that push is running proves the login
		// broadcast restarted it.
		JPushInterface.stopPush(activity);
		LoginDialog dialog = login("zhangsan", "secret1");
		Looping.until(() -> returnCode != 99);

		assertEquals(1, returnCode);
		assertFalse(dialog.isShowing());
		assertTrue(UserSession.isLogin());
		assertEquals(uid, UserSession.getUid());
		assertEquals("zhangsan", UserSession.getUserName());
		assertFalse(UserSession.getSid().isEmpty());
		// UserDao gives the plain password back while the raw column does not contain it, so the
		// password is transformed on write and reversed on read.
		assertEquals("secret1", UserDao.getUser(uid).getPassword());
		SQLiteDatabase saved = SQLiteDatabase.openDatabase(activity.getDatabasePath("user.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		assertFalse(DatabaseUtils.stringForQuery(saved, "SELECT password FROM user", null).contains("secret1"));
		saved.close();
		// The first broadcast the application sent during the test is expected to be the login
		// one.
		assertEquals("com.obdera.chinaacc.phone.Login",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertFalse(JPushInterface.isPushStopped(activity));
		// The package is set so the intent reaches the app's own receivers. Idling the main looper
		// then runs the receiver, which stops push and starts SyncService.
		activity.sendBroadcast(new Intent("com.obdera.chinaacc.phone.Logout").setPackage(activity.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(JPushInterface.isPushStopped(activity));
		assertEquals(SyncService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordOrAnEmptyAccountIsRefused() {
		backend.addUser("zhangsan", "secret1");
		// An empty account is refused locally. The message is set and the callback never runs, so
		// returnCode stays 99 and there is nothing to wait for.
		LoginDialog empty = login("", "secret1");
		assertEquals("请输入用户名", message(empty));
		assertEquals(99, returnCode);

		// A wrong password needs a server round trip. It reports -1, keeps the dialog open for a
		// retry, and leaves the session logged out with an empty uid.
		LoginDialog wrong = login("zhangsan", "secret2");
		Looping.until(() -> returnCode != 99);
		assertEquals(-1, returnCode);
		assertEquals("密码错误", message(wrong));
		assertTrue(wrong.isShowing());
		assertFalse(UserSession.isLogin());
		assertEquals("", UserSession.getUid());
	}

	@Test
	public void anAccountOnAnotherDeviceOpensTheSignedResetPageWhichUnbindsIt() throws Exception {
		backend.addUser("zhangsan", "secret1");
		// Binding the account to another device turns a correct login into a redirect to
		// ResetDeviceActivity, with the user name passed as an extra.
		backend.bindDevice("zhangsan", "another-device");
		login("zhangsan", "secret1");
		Looping.until(() -> returnCode != 99);
		Intent reset = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ResetDeviceActivity.class.getName(), reset.getComponent().getClassName());
		assertEquals("zhangsan", reset.getStringExtra("userName"));

		ResetDeviceActivity page = Robolectric.buildActivity(ResetDeviceActivity.class, reset).setup().get();
		WebView web = page.findViewById(ResourceIds.IdRes.base_web_wenView);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page the WebView was told to load is fetched over a real connection from the
		// backend, because Robolectric does not render it. It must call the bridge's
		// clearDeviceSucess.
		String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("JavaScriptInterface.clearDeviceSucess()"));
		// Serving the reset page already unbinds the device on the backend, before the bridge is
		// called.
		assertNull(backend.boundDevice("zhangsan"));

		((ResetDeviceActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JavaScriptInterface"))
				.clearDeviceSucess();
		assertEquals("更换设备成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	/**
	 * Set by registerFromTheHeader, so the registration test can read the header name after the
	 * new user logs in.
	 */
	private MajorActivity home;

	/** The course home's header opens the login dialog, and its link the register dialog. */
	private RegisterDialog registerFromTheHeader() {
		// Clicking the user name in the header opens the login dialog. Its register link then
		// opens a RegisterDialog, which becomes the latest shown dialog.
		home = Robolectric.buildActivity(MajorActivity.class).setup().get();
		home.findViewById(R.id.tv_username).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.login_register).performClick();
		return (RegisterDialog) ShadowDialog.getLatestDialog();
	}

	private static RegisterDialog.JavaScriptInterface bridge(RegisterDialog dialog) {
		WebView web = dialog.findViewById(R.id.register_web);
		return (RegisterDialog.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JavaScriptInterface");
	}

	/** Posts the register page's form, as the page does, and gives the site's answer. */
	private static JSONObject register(String userName) throws Exception {
		// Posts the form URL-encoded to the backend's register endpoint. A success answer carries
		// the new uid, and a refusal carries a msg.
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:18066/member/register").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("username=" + userName + "&password=newpass1&realname=Li&mobile=13800000000")
				.getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static String finished(String userName, String uid) {
		// Builds the JSON the page passes to registerFinished: code "0", the password Base64
		// encoded without line breaks, an empty mobile, and the uid as ssouid. The dialog logs in
		// with these values.
		String pwd = Base64.encodeToString("newpass1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		return "{\"code\":\"0\",\"userName\":\"" + userName + "\",\"pwd\":\"" + pwd + "\",\"mobile\":\"\",\"ssouid\":\""
				+ uid + "\"}";
	}

	@Test
	public void registeringFromTheHeaderLogsTheNewUserInAndATakenNameIsRefused() throws Exception {
		backend.addUser("zhangsan", "secret1");
		RegisterDialog dialog = registerFromTheHeader();
		WebView web = dialog.findViewById(R.id.register_web);
		assertEquals("http://127.0.0.1:18066/pages/register.html", shadowOf(web).getLastLoadedUrl());
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The served page must post to '/member/register' and hand its result to the bridge. The
		// test then does both steps itself.
		assertTrue(page, page.contains("'/member/register'") && page.contains("JavaScriptInterface.registerFinished("));
		assertEquals("用户名已存在", register("zhangsan").getString("msg"));

		String uid = register("lisi").getString("uid");
		// The bridge logs the new account in. The test waits for the session, then for the uid to
		// reach the backend's config endpoint, then for the header to show the new name.
		bridge(dialog).registerFinished(finished("lisi", uid));
		Looping.until(() -> UserSession.isLogin());
		assertEquals(uid, UserSession.getUid());
		Looping.until(() -> backend.configUids().contains(uid));
		assertEquals("lisi", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
		// The dialog closes on a delay, so the main looper clock is moved 1300 ms ahead before
		// checking that it is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aRegistrationWhoseLoginCantReachTheSiteSaysSo() {
		RegisterDialog dialog = registerFromTheHeader();
		// With the backend stopped, the login that registerFinished starts cannot connect. The
		// dialog reports this with a toast and no session is created.
		backend.stop();
		bridge(dialog).registerFinished(finished("lisi", ""));
		Looping.until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserSession.isLogin());
	}
}
