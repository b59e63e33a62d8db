/*
 * Covers app start-up and the course home and main screens. It checks where the splash leads for
 * different stored users, logging in and out from the header, the buy and tab gates, back-to-exit,
 * the kick-out notice and the course tab's badge. Each test gets a fresh backend, started in start
 * and stopped in stop, and sets login, purchase and uid state on UserSession directly before
 * building a screen. launch builds SplashActivity, waits until it finishes, and returns the class
 * it started; mainScreen and shown build the tabbed MainGroupActivity and report which child
 * activity it hosts.
 */
package com.obdera.chinaacc.pad.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdera.basemodule.user.User;
import com.obdera.basemodule.user.db.UserDao;
import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.Push;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.ShadowSandboxAuthority;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.app.view.NoticeDialog;
import com.obdera.chinaacc.pad.course.ui.DownloadDetailActivity;
import com.obdera.chinaacc.pad.course.ui.MainActivity;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.course.url.CourseApiType;
import com.obdera.chinaacc.pad.course.url.CourseUrlFactory;
import com.obdera.chinaacc.pad.exam.ui.CenterPaperActivity;
import com.obdera.chinaacc.pad.faqNew.ui.FaqBoardActivity;
import com.obdera.chinaacc.pad.jpush.MsgMainActivity;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.chinaacc.pad.shopping.ui.ElectiveCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class StartTest {

	private Backend backend;
	/**
	 * Started screens are read from the application's shadow, which records the intents started
	 * through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** Starts the app at its splash and returns the screen that the splash goes on to. */
	private String launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash does its start-up work before finishing, so the intent it started is read
		// only once it is finishing.
		Looping.until(() -> splash.isFinishing());
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Saves the user record and sets the session uid, which is the state a returning user has when
	 * the splash checks the stored password with the site.
	 */
	private static void storeUser(String uid, String userName, String password) {
		User user = new User();
		user.setUid(uid);
		user.setUserName(userName);
		user.setPassword(password);
		UserDao.save(user);
		UserSession.setUid(uid);
	}

	@Test
	public void aFreshInstallFetchesThePrivateKeyAndLandsOnTheCourseHome() {
		assertEquals(MajorActivity.class.getName(), launch());
		assertFalse(UserSession.isLogin());
		// The private key is fetched in the background after launch, so the test waits until it is
		// not empty before comparing it with the backend's.
		Looping.until(() -> !AppConfig.getInstance().getPrivateKey().isEmpty());
		assertEquals(backend.privateKey(), AppConfig.getInstance().getPrivateKey());
		// The major-list URL carries an ltime parameter equal to the stored last login time, which
		// must already be set.
		String ltime = Uri.parse(CourseUrlFactory.getInstance().getUrl(CourseApiType.MAJOR_LIST)).getQueryParameter("ltime");
		assertFalse(ltime.isEmpty());
		assertEquals(AppConfig.getInstance().getLastLoginTime(), ltime);

		MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
		TextView name = home.findViewById(R.id.tv_username);
		assertEquals("登录", name.getText().toString());
		// A logged-out header shows the login label and opens the login dialog.
		name.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
	}

	@Test
	public void aLoggedInUserLogsOutFromTheHeaderAfterConfirming() {
		// The session is set directly, so the header shows the user name without a real login.
		UserSession.setLogin(true);
		UserSession.setPurchased(true);
		UserSession.setUid("1001");
		UserSession.setUserName("zhangsan");
		MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
		TextView name = home.findViewById(R.id.tv_username);
		assertEquals("zhangsan", name.getText().toString());
		name.performClick();
		ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
		// Confirming logs the user out: the login and purchase flags are cleared, the uid becomes
		// empty, and the home screen is started again.
		confirm.getViews().confirmButton.performClick();
		assertFalse(UserSession.isLogin());
		assertFalse(UserSession.isPurchased());
		assertEquals("", UserSession.getUid());
		assertEquals(MajorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBuyButtonAsksALoggedOutUserToLogInAndOpensTheCoursesToBuy() {
		MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
		home.findViewById(R.id.tv_buy).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		// While logged out, no screen is started; after login is set, the same button starts the
		// tutoring course chooser.
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		UserSession.setLogin(true);
		home.findViewById(R.id.tv_buy).performClick();
		assertEquals(ChooseTutoringActivty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStoredUserThatTheSiteAcceptsIsLoggedInSilently() {
		String uid = backend.addUser("zhangsan", "secret1");
		// The stored password matches the backend user, so the silent login succeeds and the
		// splash lands on the course home.
		storeUser(uid, "zhangsan", "secret1");
		assertEquals(MajorActivity.class.getName(), launch());
		assertTrue(UserSession.isLogin());
		assertEquals("zhangsan", UserSession.getUserName());
	}

	@Test
	public void aStoredUserThatTheSiteRefusesLandsOnTheMainScreen() {
		String uid = backend.addUser("zhangsan", "secret1");
		// A wrong stored password makes the silent login fail, so the splash goes to the main
		// group screen with the user logged out.
		storeUser(uid, "zhangsan", "changed");
		assertEquals(MainGroupActivity.class.getName(), launch());
		assertFalse(UserSession.isLogin());
	}

	@Test
	public void aSavedUidWithNoStoredUserIsClearedAndALoggedInUserOfflineIsKept() {
		// A uid with no saved User record is treated as stale, so launch clears both the uid and
		// the name.
		UserSession.setUid("1000");
		UserSession.setUserName("zhangsan");
		assertEquals(MajorActivity.class.getName(), launch());
		assertEquals("", UserSession.getUid());
		assertEquals("", UserSession.getUserName());

		UserSession.setUid("1001");
		UserSession.setLogin(true);
		// With no active network, the splash keeps the logged-in session and its uid.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(MajorActivity.class.getName(), launch());
		assertTrue(UserSession.isLogin());
		assertEquals("1001", UserSession.getUid());
	}

	@Test
	public void pressingBackTwiceOnTheCourseHomeLeavesTheApp() {
		MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
		// The first back press only shows a toast; the second one finishes the activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void aKickOutLogsTheUserOutWithANotice() {
		UserSession.setLogin(true);
		UserSession.setUid("1001");
		MajorActivity home = Robolectric.buildActivity(MajorActivity.class,
				new Intent(app, MajorActivity.class).putExtra("KICK_LOGOUT", "1")).setup().get();
		assertFalse(UserSession.isLogin());
		assertEquals("", UserSession.getUid());
		NoticeDialog notice = (NoticeDialog) ShadowDialog.getLatestDialog();
		assertEquals("下线通知", shadowOf(notice).getTitle().toString());
		assertEquals("您的账号已在其它终端登录，当前终端即将下线。", notice.getViews().messageView.getText().toString());
		assertEquals("登录", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
	}

	private MainGroupActivity mainScreen() {
		return Robolectric.buildActivity(MainGroupActivity.class).setup().get();
	}

	private static Class<?> shown(MainGroupActivity main) {
		// The main screen hosts its tabs as child activities through LocalActivityManager; the
		// current child tells which tab is open.
		return main.getLocalActivityManager().getCurrentActivity().getClass();
	}

	@Test
	public void eachTabOfTheMainScreenOpensItsScreen() {
		UserSession.setLogin(true);
		UserSession.setPurchased(true);
		MainGroupActivity main = mainScreen();
		assertEquals(MainActivity.class, shown(main));
		// Tabs and expected screens are paired by index; the course tab comes last, so the loop
		// ends back on MainActivity.
		int[] tabs = { R.id.main_nav_faq_lay, R.id.main_nav_download_lay, R.id.main_nav_exam_lay, R.id.main_nav_msg_lay,
				R.id.main_nav_setting_lay, R.id.main_nav_course_lay };
		Class<?>[] screens = { FaqBoardActivity.class, DownloadDetailActivity.class, CenterPaperActivity.class,
				MsgMainActivity.class, SettingMainActivity.class, MainActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(screens[i], shown(main));
		}
	}

	@Test
	public void theFaqAndDownloadTabsAskForALoginAndTheDownloadTabForAPurchase() {
		MainGroupActivity main = mainScreen();
		// While logged out, both tabs show the login dialog, and the main screen stays on the
		// course tab.
		for (int tab : new int[] { R.id.main_nav_faq_lay, R.id.main_nav_download_lay }) {
			main.findViewById(tab).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
			assertEquals(MainActivity.class, shown(main));
		}

		UserSession.setLogin(true);
		main.findViewById(R.id.main_nav_download_lay).performClick();
		AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请先购买该课程,即可使用下载", shadowOf(buy).getMessage().toString());
		// Logged in but without a purchase, the download tab asks the user to buy; the negative
		// button opens the elective center once the looper runs its click handler.
		buy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ElectiveCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivity.class, shown(main));
	}

	@Test
	public void leavingTheExamTabOpensTheMainScreenOnTheCourseTabNextTime() {
		// With a purchase and the application state set to 2, the next main screen opens on the
		// exam tab.
		UserSession.setPurchased(true);
		((ModelApplication) app).setState(2);
		MainGroupActivity main = mainScreen();
		assertEquals(CenterPaperActivity.class, shown(main));
		Activity exam = main.getLocalActivityManager().getCurrentActivity();
		// Links the child activity to its host, so calls it makes on its parent reach the main
		// screen.
		shadowOf(exam).setParent(main);
		exam.findViewById(R.id.titleBarBack).performClick();
		// Leaving the exam tab starts the course home, and a newly built main screen then opens on
		// the course tab.
		assertEquals(MajorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivity.class, shown(mainScreen()));
	}

	@Test
	public void theCourseTabsBadgeCountsUnreadPushedPages() {
		MainGroupActivity main = mainScreen();
		TextView badge = main.findViewById(R.id.courseMsgCount);
		assertEquals(View.GONE, badge.getVisibility());
		// Push.deliver hands the app one pushed message whose extras ask for a web page; once the
		// looper has run, the course tab's badge shows 1.
		Push.deliver(app, "m1", "开课通知", "新课已开通", "{\"actionType\":\"command_action_web\","
				+ "\"actionUrl\":\"http://127.0.0.1:18066/news/1.html\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}
}
