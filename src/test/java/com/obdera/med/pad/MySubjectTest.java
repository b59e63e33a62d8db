/*
 * Drives the subject list screen against a test backend that each test starts, with a logged-in
 * user and a backend session set in @Before. The first test follows the online path, where bought
 * subjects are listed, the purchased flag is set and close times are posted. It then follows the
 * offline path, where the kept list is shown again and an import dialog is offered. The second
 * test covers the screen with no subjects and no network, its buttons, and the double-back exit.
 */
package com.obdera.med.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.activate.ActivationActivity;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.course.ui.MySubjectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.SubjectEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MySubjectTest {

	private Backend backend;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		UserSession.setUid("u1");
		UserSession.setUserName("zhangsan");
		UserSession.setLogin(true);
		UserSession.setSid(backend.session("u1"));
		// PageExtra is static, so clearing the course id keeps one test's value out of the next;
		// with it null, the first test expects the continue button to be hidden.
		PageExtra.setCourseId(null);
	}

	@After
	public void stop() {
		backend.stop();
	}

	private MySubjectActivity open() {
		return Robolectric.buildActivity(MySubjectActivity.class, new Intent(app, MySubjectActivity.class)).setup().get();
	}

	private static ListView list(MySubjectActivity screen) {
		return (ListView) screen.findViewById(R.id.mySubjectListView);
	}

	private String nextScreen() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void theBoughtSubjectsAreListedKeptAndOpenTheCourseClosedOnesSendTheirCloseTimeAndImportIsOffered() {
		SubjectEndpoints.current.addCourse("u1", "c1", "p1", "内科学", "");
		SubjectEndpoints.current.addCourse("u1", "c2", "p2", "外科学", "2026-01-02 03:04:05");
		MySubjectActivity screen = open();
		// The list arrives from the backend asynchronously, and the adapter is set only once it
		// has arrived.
		Looping.until(() -> list(screen).getAdapter() != null);
		assertEquals(2, list(screen).getAdapter().getCount());
		assertTrue(UserSession.isPurchased());
		assertEquals("Hi , zhangsan", ((TextView) screen.findViewById(R.id.loginName)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.contiueButton).getVisibility());
		// Only a course with a non-empty close time is posted, so the JSON names c2 alone and
		// leaves out c1 with its empty close time.
		Looping.until(() -> SubjectEndpoints.current.closeTimes.containsKey("u1"));
		assertEquals("{\"courseIDs\":[{\"courseID\":\"c2\",\"closeTime\":\"2026-01-02 03:04:05\"}]}",
				SubjectEndpoints.current.closeTimes.get("u1"));

		// Dropping the network and mounting external storage make the next open fall back to the
		// kept list and raise the dialog; its positive button leads to ActivationActivity.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MySubjectActivity again = open();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivationActivity.class.getName(), nextScreen());
		ListView kept = list(again);
		assertEquals(2, kept.getAdapter().getCount());
		// Clicking row 1 selects the second subject: its id, package id and name go into static
		// session state, the course screen opens, and the list screen finishes.
		kept.getAdapter().getView(1, null, kept).performClick();
		assertEquals("c2", UserSession.getSubjectId());
		assertEquals("p2", PageExtra.getPackageId());
		assertEquals("外科学", UserSession.getSubjectName());
		assertEquals(MainGroupActivity.class.getName(), nextScreen());
		assertTrue(again.isFinishing());
	}

	@Test
	public void withoutSubjectsOrNetworkTheListHidesTheButtonsOpenTheMajorsAndTheShopAndBackTwiceLeaves() {
		// With no network and no kept subjects, the list is hidden and a connect-to-network toast
		// appears, while the continue button shows because a course id is set.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PageExtra.setCourseId("c1");
		MySubjectActivity screen = open();
		assertEquals(View.GONE, list(screen).getVisibility());
		assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.contiueButton).getVisibility());

		// The shop opens on top of this screen, which stays open; the majors button instead
		// finishes it.
		screen.findViewById(R.id.buyButton).performClick();
		assertEquals(ChooseTutoringActivty.class.getName(), nextScreen());
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.majorButton).performClick();
		assertEquals(MajorActivity.class.getName(), nextScreen());
		assertTrue(screen.isFinishing());

		MySubjectActivity leaving = open();
		// The first back press only toasts a warning; the second, right after it, finishes the
		// screen.
		leaving.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(leaving.isFinishing());
		leaving.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(leaving.isFinishing());
	}
}
