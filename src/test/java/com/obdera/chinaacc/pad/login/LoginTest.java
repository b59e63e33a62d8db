package com.obdera.chinaacc.pad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.chinaacc.pad.login.view.RegisterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Backend backend;
	private Activity activity;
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
		backend = Backend.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		backend.stop();
	}

	private LoginDialog login(String account, String password) {
		LoginDialog dialog = new LoginDialog(activity, callback);
		dialog.show();
		((EditText) dialog.findViewById(R.id.login_account)).setText(account);
		((EditText) dialog.findViewById(R.id.login_password)).setText(password);
		dialog.findViewById(R.id.login_submit).performClick();
		return dialog;
	}

	private static String message(LoginDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.login_message)).getText().toString();
	}

	@Test
	public void theRightPasswordSignsInAndSavesTheUser() {
		String uid = backend.addUser("zhangsan", "secret1");
		LoginDialog dialog = login("zhangsan", "secret1");
		Looping.until(() -> returnCode != 99);

		assertEquals(1, returnCode);
		assertFalse(dialog.isShowing());
		assertTrue(UserSession.isLogin());
		assertEquals(uid, UserSession.getUid());
		assertEquals("zhangsan", UserSession.getUserName());
		assertFalse(UserSession.getSid().isEmpty());
		assertEquals("secret1", UserDao.getUser(uid).getPassword());
		assertEquals("com.obdera.chinaacc.phone.Login",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals(SyncService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordOrAnEmptyAccountIsRefused() {
		backend.addUser("zhangsan", "secret1");
		LoginDialog empty = login("", "secret1");
		assertEquals("请输入用户名", message(empty));
		assertEquals(99, returnCode);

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
		backend.bindDevice("zhangsan", "another-device");
		login("zhangsan", "secret1");
		Looping.until(() -> returnCode != 99);
		Intent reset = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ResetDeviceActivity.class.getName(), reset.getComponent().getClassName());
		assertEquals("zhangsan", reset.getStringExtra("userName"));

		ResetDeviceActivity page = Robolectric.buildActivity(ResetDeviceActivity.class, reset).setup().get();
		WebView web = page.findViewById(ResourceIds.IdRes.base_web_wenView);
		String url = shadowOf(web).getLastLoadedUrl();
		String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("JavaScriptInterface.clearDeviceSucess()"));
		assertNull(backend.boundDevice("zhangsan"));

		((ResetDeviceActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JavaScriptInterface"))
				.clearDeviceSucess();
		assertEquals("更换设备成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	@Test
	public void theRegisterPageLogsTheNewUserIn() {
		String uid = backend.addUser("lisi", "newpass1");
		RegisterDialog dialog = new RegisterDialog(activity, callback, RegisterDialog.MODE_REGISTER);
		dialog.show();
		WebView web = dialog.findViewById(R.id.register_web);
		assertEquals("http://127.0.0.1:18066/pages/register.html", shadowOf(web).getLastLoadedUrl());

		String pwd = Base64.encodeToString("newpass1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		((RegisterDialog.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JavaScriptInterface"))
				.registerFinished("{\"code\":\"0\",\"userName\":\"lisi\",\"pwd\":\"" + pwd
						+ "\",\"mobile\":\"\",\"ssouid\":\"" + uid + "\"}");
		Looping.until(() -> UserSession.isLogin());
		assertEquals(uid, UserSession.getUid());
		assertEquals("lisi", UserSession.getUserName());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals(1, returnCode);
		assertEquals(uid, returned.getUid());
		assertFalse(dialog.isShowing());
	}
}
