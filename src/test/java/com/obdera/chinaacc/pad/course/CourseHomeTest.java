package com.obdera.chinaacc.pad.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.activate.ActivationActivity;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.chinaacc.pad.course.ui.MainActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.DownloadsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CourseHomeTest {

	private Backend backend;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("privateKey", backend.privateKey()).commit();
		UserSession.setMajorId("s1");
		backend.addCourse("s1", "c1", "2025", "精讲班", "方剂学", "王老师", 0);
		backend.addCourse("s1", "c2", "2025", "冲刺班", "中药学", "李老师", 0);
	}

	@After
	public void stop() {
		backend.stop();
	}

	private static void find(View view, Class<?> type, List<View> found) {
		if (type.isInstance(view) && view.isShown()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** The course list in the view, once it has loaded. */
	private static ListView courses(View view) {
		List<View> lists = new ArrayList<View>();
		Looping.until(() -> {
			lists.clear();
			find(view, ListView.class, lists);
			return !lists.isEmpty() && ((ListView) lists.get(0)).getCount() > 0;
		});
		return (ListView) lists.get(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theCourseHomeListsAllCoursesOfTheSubjectWithTeacherAndClass() {
		ListView list = courses(Robolectric.buildActivity(MajorActivity.class).setup().get().getWindow().getDecorView());
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王老师", text(row, R.id.teachername));
		assertEquals("精讲班", text(row, R.id.classname));
	}

	@Test
	public void aLoggedInUsersOwnCoursesAreTheBoughtOnesWithTheirProgress() {
		UserSession.setLogin(true);
		UserSession.setUid("1001");
		UserSession.setSid(backend.session("1001"));
		backend.setBought("1001", "c2", 0.5);
		MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
		home.selectPage(1);
		ListView list = courses(home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView());
		assertEquals(1, list.getCount());
		Course course = (Course) list.getAdapter().getItem(0);
		assertEquals("中药学", course.getName());
		assertEquals(0.5, course.getProgress(), 1e-9);
	}

	@Test
	public void anErrorAnswerOrNoNetworkShowsTheErrorView() {
		app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("privateKey", "another").commit();
		MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
		List<View> texts = new ArrayList<View>();
		Looping.until(() -> {
			texts.clear();
			find(home.getWindow().getDecorView(), TextView.class, texts);
			return texts.stream().anyMatch(t -> "暂无课程".equals(((TextView) t).getText().toString()));
		});

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MajorActivity offline = Robolectric.buildActivity(MajorActivity.class).setup().get();
		texts.clear();
		find(offline.getWindow().getDecorView(), TextView.class, texts);
		assertEquals(true, texts.stream().anyMatch(t -> "网络未连接，请检查网络".equals(((TextView) t).getText().toString())));
	}

	@Test
	public void pickingACourseOnTheCourseTabListsItsLecturesAndALectureOpensThePlayer() {
		DownloadsEndpoints.addLecture("c2", "第一章", "v1", "绪论", true);
		MainActivity tab = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = courses(tab.findViewById(R.id.cware_container));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		List<View> texts = new ArrayList<View>();
		find(tab.findViewById(R.id.video_container), TextView.class, texts);
		assertEquals("中药学\n李老师  冲刺班", ((TextView) texts.get(0)).getText().toString());
		ListView lectures = courses(tab.findViewById(R.id.video_container));
		assertEquals("绪论", lectures.getAdapter().getItem(0));

		lectures.performItemClick(lectures.getAdapter().getView(0, null, lectures), 0, 0);
		Intent play = shadowOf(tab).getNextStartedActivity();
		assertEquals(PlayController.class.getName(), play.getComponent().getClassName());
		assertEquals("c2", play.getStringExtra("cwID"));
		assertEquals("v1", ((List<LectureItem>) play.getSerializableExtra("videos")).get(0).getVideoId());
	}

	@Test
	public void theCourseTabAsksToActivateTheImportedCoursesAgainOnceTheirTimeHasPassed() {
		app.getSharedPreferences("activation", Context.MODE_PRIVATE).edit().putLong("time_", 1).commit();
		MainActivity tab = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivationActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}
}
