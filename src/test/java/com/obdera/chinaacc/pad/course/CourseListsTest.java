/*
 * Checks course lists fetched from a local test backend. It covers the free list parsed into
 * groups keyed by year, the adapter showing one selected group, and the user's bought courses with
 * their progress. Each test gets a fresh backend with three courses of subject s1 added in start,
 * and stop shuts it down, so nothing carries over between tests.
 */
package com.obdera.chinaacc.pad.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.data.CourseGroup;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.adapter.CourseAdapter;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.parser.CourseListParser;
import com.obdera.chinaacc.pad.course.parser.VideoCourseParser;
import com.obdera.chinaacc.pad.course.url.CourseApiType;
import com.obdera.chinaacc.pad.course.url.CourseUrlFactory;
import com.obdera.framework.net.request.http.UrlTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {

	private Backend backend;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		// The backend's private key is written to the app_config preferences before any fetch is
		// made, since every request below goes to this backend.
		app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("privateKey", backend.privateKey()).commit();
		UserSession.setMajorId("s1");
		backend.addCourse("s1", "c1", "2025", "精讲班", "方剂学", "王老师", 0);
		backend.addCourse("s1", "c2", "2026", "精讲班", "中药学", "", 0);
		backend.addCourse("s1", "c3", "2026", "冲刺班", "针灸学", "李老师", 2);
	}

	@After
	public void stop() {
		backend.stop();
	}

	/**
	 * Builds the URL for the given API type and loads it synchronously, returning the raw response
	 * text that a parser then reads.
	 */
	private static String fetch(CourseApiType type) throws Exception {
		return new UrlTask(CourseUrlFactory.getInstance().getUrl(type)).load();
	}

	@Test
	public void allCoursesOfTheSubjectAreListedByYearNewestFirst() throws Exception {
		// The parsers are given a null first argument and only the response text.
		List<CourseGroup> groups = new CourseListParser().parse(null, fetch(CourseApiType.CWARE_FREE));

		// Three courses span two years, so there are two groups, and 2026 must come before 2025.
		assertEquals(2, groups.size());
		assertEquals("2026", groups.get(0).getKey());
		assertEquals("2025", groups.get(1).getKey());
		Course first = groups.get(1).getCourses().get(0);
		assertEquals("方剂学", first.getName());
		assertEquals("王老师", first.getTeacherName());
		assertEquals("精讲班", first.getClassName());
		// c2 was added with an empty teacher, and the first 2026 course is expected to carry the
		// default teacher name instead.
		assertEquals("网校名师", groups.get(0).getCourses().get(0).getTeacherName());
	}

	@Test
	public void theAdapterShowsTheSelectedGroupsCoursesAndMarksClosedOnes() throws Exception {
		List<CourseGroup> groups = new CourseListParser().parse(null, fetch(CourseApiType.CWARE_FREE));
		// Marks the only 2025 course as closed before the adapter is filled.
		groups.get(1).getCourses().get(0).setMobileOpen("0");
		CourseAdapter adapter = new CourseAdapter(app);
		adapter.setItems(groups);
		// Group 1 is the 2025 group, so the adapter shows just its one course.
		adapter.selectPosition(1);

		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, new ListView(app));
		assertEquals("王老师", ((TextView) row.findViewById(R.id.teachername)).getText().toString());
		assertEquals("精讲班", ((TextView) row.findViewById(R.id.classname)).getText().toString());
		// The closed course shows the main_class_open marker, while the first course of the 2026
		// group was left open and hides it.
		assertEquals(View.VISIBLE, row.findViewById(R.id.main_class_open).getVisibility());
		adapter.selectPosition(0);
		assertEquals(View.GONE, adapter.getView(0, null, new ListView(app)).findViewById(R.id.main_class_open).getVisibility());
	}

	@Test
	public void myCoursesAreOnlyTheBoughtOnesWithTheirProgress() throws Exception {
		UserSession.setLogin(true);
		UserSession.setUid("1001");
		UserSession.setSid(backend.session("1001"));
		// Before anything is bought, the logged-in user's list is empty.
		assertTrue(new VideoCourseParser().parse(null, fetch(CourseApiType.CWARE)).isEmpty());

		backend.setBought("1001", "c1", 0.456);
		// c3 is bought too, yet the list below must hold c1 alone.
		backend.setBought("1001", "c3", 0.1);
		List<CourseGroup> mine = new VideoCourseParser().parse(null, fetch(CourseApiType.CWARE));
		assertEquals(1, mine.size());
		assertEquals(1, mine.get(0).getCourses().size());
		Course course = mine.get(0).getCourses().get(0);
		assertEquals("c1", course.getId());
		// A progress of 0.456 from the backend is expected back as 0.46, rounded to two decimal
		// places.
		assertEquals(0.46, course.getProgress(), 1e-9);
		assertEquals(1, course.getDownLoad());
	}
}
