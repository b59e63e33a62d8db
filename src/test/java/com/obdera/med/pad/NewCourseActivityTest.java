/*
 * Checks the course update screen: it lists only the updates for the current course, newest first,
 * and counts the unread ones. After the backend is stopped, the screen still lists the kept
 * updates but with an unread count of zero.
 */
package com.obdera.med.pad;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.course.entity.CourseMessage;
import com.obdera.med.pad.course.ui.NewCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.RestEndpoints;

@RunWith(RobolectricTestRunner.class)
public class NewCourseActivityTest {

	private static NewCourseActivity open() {
		return Robolectric.buildActivity(NewCourseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewCourseActivity.class)).setup().get();
	}

	private static String text(NewCourseActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCourseUpdatesAndCountsOnlyTheUnreadOnes() throws Exception {
		PageExtra.setCourseId("c1");
		PageExtra.setCourseName("内科");
		Backend backend = Backend.start();
		RestEndpoints.current.addCourseUpdate("c1", "v1", "第一讲", "2026-12-01");
		RestEndpoints.current.addCourseUpdate("c1", "v2", "第二讲", "2026-12-05");
		// An update for another course, which must not appear in the list.
		RestEndpoints.current.addCourseUpdate("c2", "v9", "别的课", "2026-12-06");
		try {
			NewCourseActivity first = open();
			GridView grid = (GridView) first.findViewById(R.id.msgGridView);
			Looping.until(() -> grid.getAdapter() != null);
			assertEquals("内科 课件更新", text(first, R.id.title));
			assertEquals("2", text(first, R.id.number2));
			assertEquals(2, grid.getAdapter().getCount());
			// The later-dated update comes first.
			assertEquals("第二讲", ((CourseMessage) grid.getAdapter().getItem(0)).getTitle());
		} finally {
			backend.stop();
		}

		// The backend is stopped here, so this screen reads only what the first visit kept: both
		// items are still listed, but none counts as unread.
		NewCourseActivity offline = open();
		GridView grid = (GridView) offline.findViewById(R.id.msgGridView);
		Looping.until(() -> grid.getAdapter() != null);
		assertEquals("0", text(offline, R.id.number2));
		assertEquals(2, grid.getAdapter().getCount());
	}
}
