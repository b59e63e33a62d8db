/*
 * Drives the course-history screen under Robolectric and checks four things: which records are
 * shown, how total learning time is summed, what is uploaded, and what tapping a row launches. The
 * records are written straight into the record table. The @Before method fixes the static user and
 * course ids and seeds four rows, of which only two match user u1 and course c1. Both tests read
 * that shared seed, and each sets the purchased flag itself because it is static session state.
 */
package com.obdera.med.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.app.config.AppConstants;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.db.VideoListDao;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.course.dao.RecordDao;
import com.obdera.med.pad.course.ui.HistoryActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.MedHistoryEndpoints;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void session() {
		UserSession.setUid("u1");
		PageExtra.setCourseId("c1");
		PageExtra.setCourseName("内科");
		record("u1", "c1", 12, "第一讲", 1800000);
		record("u1", "c1", 12, "第二讲", 1925000);
		record("u1", "c2", 13, "别的课", 60000);
		record("u2", "c1", 12, "第三讲", 60000);
	}

	/**
	 * Inserts one row by position, so the eight values must follow the table's column order. The
	 * cware id is stored both as "cw" plus the id and as the bare number, and learnTime is in
	 * milliseconds.
	 */
	private void record(String uid, String courseId, int cwareId, String lecture, int learnTime) {
		new RecordDao(app).getWritableDatabase().execSQL("INSERT INTO course_record VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { uid, courseId, "cw" + cwareId, cwareId, "内科精讲", "http://cware/" + cwareId, lecture, learnTime });
	}

	private HistoryActivity open() {
		return Robolectric.buildActivity(HistoryActivity.class, new Intent(app, HistoryActivity.class)).setup().get();
	}

	private static LectureItem lecture(String id, String name, int length) {
		LectureItem item = new LectureItem();
		item.setVideoId(id);
		item.setVideoName(name);
		item.setLength(length);
		return item;
	}

	@Test
	public void aBuyersPlayedLecturesShowWithTheirTimeGoToTheSiteSignedAndPlayFromTheLectureList() throws Exception {
		UserSession.setPurchased(true);
		Map<String, List<LectureItem>> parts = Collections.singletonMap("第一章",
				Arrays.asList(lecture("v1", "第一讲", 2400), lecture("v2", "第二讲", 2700)));
		// Keeps a lecture list for cware 12 under user u1 so that a row click can start the
		// player; the second test saves no such list and gets a toast instead.
		VideoListDao.saveVideos("12", AppConstants.VIDEO_TYPE, "u1", "s1", parts);
		Backend backend = Backend.start();
		try {
			HistoryActivity screen = open();
			GridView grid = (GridView) screen.findViewById(R.id.gridviewHistory);
			assertEquals("内科 听课记录", ((TextView) screen.findViewById(R.id.titlebarText)).getText().toString());
			// Only the two u1/c1 rows count: 1800000 + 1925000 = 3725000 ms, which is 62 minutes 5
			// seconds and shows as 1 hour 2 minutes with the seconds dropped. Whitespace is
			// stripped so layout spacing does not affect the check.
			assertEquals("此科目听课总时长1小时2分",
					((TextView) screen.findViewById(R.id.textviewLearnTime)).getText().toString().replaceAll("\\s", ""));
			assertEquals(2, grid.getAdapter().getCount());
			// The history upload does not finish synchronously, so the test waits for the backend
			// to record it; the sent JSON array holds the same two rows in the order shown.
			Looping.until(() -> !MedHistoryEndpoints.current.histories.isEmpty());
			JSONArray sent = new JSONArray(MedHistoryEndpoints.current.histories.get(0));
			assertEquals(2, sent.length());
			assertEquals("第二讲", sent.getJSONObject(1).getString("cwareName"));

			// Row 1 is the second lecture, so the player gets index 1, the kept length 2700 of v2,
			// and the whole two-item list.
			grid.performItemClick(null, 1, 1);
			Intent player = shadowOf(app).getNextStartedActivity();
			assertEquals(PlayController.class.getName(), player.getComponent().getClassName());
			assertEquals(1, player.getIntExtra("index", -1));
			assertEquals("cw12", player.getStringExtra("cwID"));
			assertEquals("12", player.getStringExtra("cwareID"));
			assertEquals(2700, player.getIntExtra("length", 0));
			assertEquals(2, ((ArrayList<?>) player.getSerializableExtra("videos")).size());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void withoutAPurchaseNoHistoryClosesTheScreenAndALectureWithNoKeptListSaysSo() {
		UserSession.setPurchased(false);
		// Course c9 has no seeded rows, so the screen toasts and finishes itself instead of
		// showing an empty grid.
		PageExtra.setCourseId("c9");
		HistoryActivity empty = open();
		assertEquals("没有听课记录", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());

		PageExtra.setCourseId("c1");
		// Course c1 has rows, but nothing was saved through VideoListDao in this test, so tapping
		// row 0 toasts the no-video message and starts no activity.
		HistoryActivity screen = open();
		((GridView) screen.findViewById(R.id.gridviewHistory)).performItemClick(null, 0, 0);
		assertEquals(app.getString(R.string.course_no_video), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
