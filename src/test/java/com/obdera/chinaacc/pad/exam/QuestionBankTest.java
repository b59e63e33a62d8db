/*
 * Fills the question bank of the current subject from a fake backend and checks the progress
 * broadcasts along the way. Setup seeds two papers for subject 149 and one for subject 150, plus
 * two questions for paper p1. It also records every "updatePaper" broadcast as "cmd:courseName".
 * The first test runs UpdateService and reads the stored papers and questions back through
 * ExamRecordDao. The second sends a cancel and expects -1 in reply.
 */
package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionItem;
import com.obdera.chinaacc.pad.exam.task.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.ExamsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

	private Backend backend;
	private final Context app = RuntimeEnvironment.getApplication();
	private final List<String> progress = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		UserSession.setUid("1001");
		UserSession.setMajorId("149");
		ExamsEndpoints.current.addPaper("149", "c1", "章节练习", "e1", "p1", "第一章", "v1", 0);
		ExamsEndpoints.current.addPaper("149", "c1", "章节练习", "e2", "p2", "第二章", "v2", 2);
		// Subject 150 is not the user's major, so its paper must not appear in the progress list
		// below.
		ExamsEndpoints.current.addPaper("150", "c9", "别的科目", "e9", "p9", "其他", "v9", 0);
		ExamsEndpoints.current.addQuestion("p1", "1", "单选题", "q1", 1, "阴阳学说的基本内容", "A. 对立|B. 统一", "A");
		ExamsEndpoints.current.addQuestion("p1", "2", "判断题", "q2", 3, "五行相生", "A. 对|B. 错", "B");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing cmd would show as 9, and a missing course name shows as the text
				// "null".
				progress.add(intent.getIntExtra("cmd", 9) + ":" + intent.getStringExtra("courseName"));
			}
		}, new IntentFilter("updatePaper"));
	}

	@After
	public void stop() {
		backend.stop();
	}

	@Test
	public void theSubjectsQuestionBankComesOntoTheDevicePaperByPaper() {
		Robolectric.buildService(UpdateService.class, new Intent().putExtra("updateExam", true)).create().startCommand(0, 1);
		// "1:null" is the last broadcast of a full run, so waiting for it means every paper has
		// been handled.
		Looping.until(() -> progress.contains("1:null"));

		assertEquals("149", UpdateService.updatingSubjectId);
		// The expected order is 3 when the run starts, then one 2 per paper of subject 149 named
		// "center:paper", then 1 when the run ends.
		assertEquals("[3:null, 2:章节练习:第一章, 2:章节练习:第二章, 1:null]", progress.toString());
		assertEquals(2, ExamRecordDao.getCenterPapers("c1").size());
		List<QuestionItem> questions = ExamRecordDao.getQuestions("p1");
		assertEquals(2, questions.size());
		// Index 1 is q2, so the questions come back in the order they were added for p1.
		assertEquals("五行相生", questions.get(1).getContent());
		assertEquals("B", questions.get(1).getRightAnswer());
	}

	@Test
	public void aCancelIsAnsweredWithMinusOne() {
		Robolectric.buildService(UpdateService.class).create();
		// A "updatingPaper" broadcast with cmd 0 asks the running service to stop, and the service
		// answers on "updatePaper" with cmd -1.
		app.sendBroadcast(new Intent("updatingPaper").putExtra("cmd", 0));
		Looping.until(() -> progress.contains("-1:null"));
	}
}
