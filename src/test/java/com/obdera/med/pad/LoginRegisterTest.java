/*
 * Exercises login and registration against a local test backend that each test starts and stops,
 * typing into the real form fields and reading the error text view. A successful login is checked
 * end to end: the session flag, the next screen, and the account saved in AccountStore with its
 * password encrypted under the key from KeyUtil. It also checks the prefilled fields on the next
 * login screen and an offline login that is checked only against that saved account.
 */
package com.obdera.med.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.framework.crypto.CryptoUtil;
import com.obdera.framework.util.KeyUtil;
import com.obdera.med.pad.app.service.AccountStore;
import com.obdera.med.pad.course.ui.MySubjectActivity;
import com.obdera.med.pad.app.ui.LoginActivity;
import com.obdera.med.pad.app.ui.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	private Backend backend;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
	}

	@After
	public void stop() {
		backend.stop();
	}

	private <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String error(Activity screen) {
		return ((TextView) screen.findViewById(R.id.lin_text)).getText().toString();
	}

	/**
	 * Opens a fresh login screen on every call, so typed values never carry over between attempts.
	 */
	private void logIn(String userName, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.userNameEditText, userName);
		type(login, R.id.pswEditText, password);
		login.findViewById(R.id.login_btn_submit).performClick();
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so each launch is seen only once;
	 * inside Looping.until, launches of other screens are consumed and skipped.
	 */
	private String nextScreen() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void aLoginOpensTheSubjectListAndKeepsTheAccountUnderTheDevicesKeyForTheNextStartAndOffline() throws Exception {
		backend.addUser("zhangsan", "secret1");
		logIn("zhangsan", "secret1");
		Looping.until(() -> UserSession.isLogin());
		Looping.until(() -> MySubjectActivity.class.getName().equals(nextScreen()));
		assertEquals("zhangsan", new AccountStore(app).getLastUserName());
		// The stored password is ciphertext; decrypting it with the device key must give back the
		// typed password.
		try (Cursor kept = new AccountStore(app).getReadableDatabase().rawQuery("SELECT password FROM account", null)) {
			kept.moveToFirst();
			assertEquals("secret1", CryptoUtil.decrypt(KeyUtil.getKey(app), kept.getString(0)));
		}

		LoginActivity again = open(LoginActivity.class);
		assertEquals("zhangsan", ((EditText) again.findViewById(R.id.userNameEditText)).getText().toString());
		assertEquals("secret1", ((EditText) again.findViewById(R.id.pswEditText)).getText().toString());

		// The static login flag is still true from the online login, so it is cleared and the
		// network removed to force the offline path.
		UserSession.setLogin(false);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no network, the wrong password must fail against the saved account, and the right
		// one must succeed at once without waiting for the backend.
		logIn("zhangsan", "wrong");
		assertFalse(UserSession.isLogin());
		logIn("zhangsan", "secret1");
		assertTrue(UserSession.isLogin());
		assertEquals(MySubjectActivity.class.getName(), nextScreen());
	}

	@Test
	public void aRefusedOrEmptyLoginShowsWhyAndTheLinkOpensRegistration() {
		backend.addUser("zhangsan", "secret1");
		LoginActivity login = open(LoginActivity.class);
		// Submitting with both fields empty is caught before any request, so the error is checked
		// without waiting.
		login.findViewById(R.id.login_btn_submit).performClick();
		assertEquals("请输入用户名", error(login));

		type(login, R.id.userNameEditText, "zhangsan");
		type(login, R.id.pswEditText, "wrong");
		login.findViewById(R.id.login_btn_submit).performClick();
		// The backend's refusal is not applied synchronously, so the test waits for the error text
		// before checking the rest of the state.
		Looping.until(() -> "密码错误".equals(error(login)));
		assertEquals(View.VISIBLE, login.findViewById(R.id.lin0).getVisibility());
		assertFalse(UserSession.isLogin());

		// The register link replaces the login screen rather than stacking on top of it.
		login.findViewById(R.id.login_btn_register).performClick();
		assertEquals(RegisterActivity.class.getName(), nextScreen());
		assertTrue(login.isFinishing());
	}

	@Test
	public void registeringLogsTheNewAccountInAndATakenNameIsRefused() {
		backend.addUser("zhangsan", "secret1");
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.userNameEditText, "zhangsan");
		((EditText) register.findViewById(R.id.userPasswordEditText).findViewById(R.id.edittext)).setText("secret2");
		type(register, R.id.realnameEditText, "张三");
		type(register, R.id.callPhoneEditText, "13800000000");
		register.findViewById(R.id.register_btn).performClick();
		// The name registered in setup already exists on the backend, so registration is refused
		// with the taken-name error and no login happens.
		Looping.until(() -> "用户名已存在".equals(error(register)));

		type(register, R.id.userNameEditText, "lisi");
		register.findViewById(R.id.register_btn).performClick();
		// After a successful registration the new account is logged in, MajorActivity opens, and
		// the new name becomes the last user name in AccountStore.
		Looping.until(() -> UserSession.isLogin());
		Looping.until(() -> MajorActivity.class.getName().equals(nextScreen()));
		assertEquals("lisi", UserSession.getUserName());
		assertEquals("lisi", new AccountStore(app).getLastUserName());
	}
}
