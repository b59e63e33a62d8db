/*
 * Checks the record list: it shows only the session user's records for the subject, last inserted
 * first, with name, score and time.
 */
package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.ui.ExamRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamRecordTest {

	@Test
	public void theRecordsOfTheUsersSubjectAreListedNewestFirst() {
		UserSession.setUid("1001");
		UserSession.setMajorId("149");
		ExamRecordDao.insertExamRecord("e1", 0, "", "1001", 1.0F, 65, "第一章", "章节练习", "c1", "149");
		ExamRecordDao.insertExamRecord("e2", 0, "", "1001", 2.0F, 30, "第二章", "章节练习", "c1", "149");
		// A record of user 1002, which the list must leave out; hence only 2 rows.
		ExamRecordDao.insertExamRecord("e3", 0, "", "1002", 3.0F, 30, "别人的", "章节练习", "c1", "149");

		ListView list = Robolectric.buildActivity(ExamRecordActivity.class).setup().get()
				.findViewById(R.id.examPaperRecordListView);
		assertEquals(2, list.getAdapter().getCount());
		// The 2.0F score shows as 2 and the 30 as seconds.
		assertTrue(((String) list.getAdapter().getItem(0)).startsWith("第二章  得分:2  用时:30秒"));
	}
}
