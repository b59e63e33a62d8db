/*
 * Drives the question screen end to end against a fresh backend per test, with logged-in,
 * purchasing user 1001 on subject 149. Setup serves paper 11 in center c1 with two questions: q1
 * is single choice with answer A, and q2 is multiple choice with answer AC. The center list is
 * stored as the exam tab would store it, so the questions are fetched only when the screen opens.
 * The tests answer by clicking option rows. They then check what reaches the backend, the local
 * attempt count, the exam record and the saved cache of unfinished answers.
 */
package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTest;
import com.obdera.chinaacc.pad.exam.newexam.dao.AttemptDao;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Paper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ResultCache;
import com.obdera.chinaacc.pad.exam.newexam.net.request.ApiRequest;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamUtil2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import backend.Backend;
import backend.ExamsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class DoQuestionTest {

	private Backend backend;
	private final Context app = RuntimeEnvironment.getApplication();
	private final PaperCenter center = new PaperCenter();
	private Paper paper;

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		UserSession.setUid("1001");
		UserSession.setMajorId("149");
		UserSession.setLogin(true);
		UserSession.setPurchased(true);
		ExamsEndpoints exams = ExamsEndpoints.current;
		exams.addPaper("149", "c1", "章节练习", "e1", "11", "第一章", "v1", 2);
		exams.addQuestion("11", "1", "单选题", "q1", 1, "阴阳学说的基本内容", "A. 对立|B. 统一", "A");
		exams.addQuestion("11", "2", "多选题", "q2", 2, "五脏包括", "A. 心|B. 胃|C. 肝", "AC");
		// The centers as the exam tab brought them (the papers' questions are not on the device yet).
		ApiRequest.loadCenters("149", "{\"centers\":[{\"examID\":\"c1\",\"name\":\"章节练习\",\"papers\":[{\"examID\":\"e1\","
				+ "\"paperID\":\"11\",\"name\":\"第一章\",\"paperViewID\":\"v1\",\"maxAttempts\":2}]}]}");
		// The paper is read back from the store that loadCenters filled, so it carries view id v1,
		// paper id 11 and the two attempts given in the JSON.
		paper = ExamRecordDao.getCenterPapers("c1").get(0);
		// The center mirrors c1 from the JSON; the result cache is looked up by this center
		// together with the paper.
		center.setChapterId("c1");
		center.setName("章节练习");
		center.setSubjectId("149");
	}

	@After
	public void stop() {
		backend.stop();
	}

	private ActivityController<DoQuestionNewActivity> open(Intent intent) {
		ActivityController<DoQuestionNewActivity> screen = Robolectric.buildActivity(DoQuestionNewActivity.class, intent).setup();
		// The screen counts as ready once the first question's text is shown, which needs the
		// questions fetched from the backend.
		Looping.until(() -> ((TextView) screen.get().findViewById(R.id.question_content)).length() > 0);
		return screen;
	}

	private ActivityController<DoQuestionNewActivity> openPaper() {
		return open(new Intent(app, DoQuestionNewActivity.class).putExtra("center", center).putExtra("paper", paper)
				.putExtra("cmd", 0));
	}

	private static void pick(DoQuestionNewActivity screen, int... options) {
		// Clicks the option rows at the given indexes, in the order given.
		for (int option : options) {
			((LinearLayout) screen.findViewById(R.id.question_opions_list)).getChildAt(option).performClick();
		}
	}

	@Test
	public void aPaperIsBroughtAnsweredAndHandedIn() {
		DoQuestionNewActivity screen = openPaper().get();
		// The title is the paper name followed by the current position and the total.
		assertEquals("第一章 1/2", ((TextView) screen.findViewById(R.id.question_title_bar)).getText().toString());
		// On single-choice q1 the later click wins: B then A leaves A, which the score of 1 below
		// requires.
		pick(screen, 1, 0);
		screen.findViewById(R.id.question_next).performClick();
		assertEquals("多项选择题", ((TextView) screen.findViewById(R.id.tv_questionType)).getText().toString());
		pick(screen, 0, 1);
		screen.findViewById(R.id.question_submit).performClick();
		// The screen finishes on submit, while submission and upload complete in the background,
		// hence the wait.
		assertTrue(screen.isFinishing());

		Looping.until(() -> ExamsEndpoints.current.submitted.size() == 1 && ExamsEndpoints.current.uploads.size() == 1);
		Map<String, String> submitted = ExamsEndpoints.current.submitted.get(0);
		assertEquals("v1", submitted.get("paperViewID"));
		// Only q1 scores. q2 was answered AB instead of AC, so it scores 0 and is sent among the
		// error questions.
		assertEquals("1", submitted.get("score"));
		assertTrue(submitted.get("answers").contains("{\"questionID\":\"q2\",\"userAnswer\":\"AB\",\"userScore\":\"0\"}"));
		assertTrue(ExamsEndpoints.current.uploads.get(0).get("errorQuestions").contains("\"questionID\":\"q2\""));
		// The attempt is counted both by the backend, per user and view id, and on the device, for
		// paper 11 in c1.
		assertEquals(1, ExamsEndpoints.current.attempts("1001", "v1"));
		assertEquals(1, AttemptDao.getAttemptCount(11, "c1"));
		assertTrue(new ExamRecordDao(app).hasRecord("149", "1001"));
		// A handed-in paper leaves no unfinished cache behind.
		assertNull(ExamUtil2.loadResultCache(app, center, paper));
	}

	@Test
	public void anUnfinishedPaperIsKeptAndResumedWhereItWasLeft() {
		ActivityController<DoQuestionNewActivity> first = openPaper();
		pick(first.get(), 0);
		first.get().findViewById(R.id.question_next).performClick();
		// Leaving the screen after one answer keeps a cache with 2 questions, 1 of them done.
		first.pause().stop().destroy();
		ResultCache cache = ExamUtil2.loadResultCache(app, center, paper);
		assertEquals(2, cache.getTotalCount());
		assertEquals(1, cache.getDoneCount());
		Paper other = ExamRecordDao.getCenterPapers("c1").get(0);
		other.setPaperId("12");
		// Saving the same cache under paper id 12 leaves paper 11's cache loadable with its done
		// count.
		ExamUtil2.saveResultCache(app, other, center, cache);
		assertEquals(1, ExamUtil2.loadResultCache(app, center, paper).getDoneCount());

		DoQuestionNewActivity again = openPaper().get();
		// Reopening resumes on the second question, and going back shows the earlier choice of
		// option 0 still checked.
		assertEquals("第一章 2/2", ((TextView) again.findViewById(R.id.question_title_bar)).getText().toString());
		again.findViewById(R.id.questionBack).performClick();
		assertTrue(((CheckBox) ((LinearLayout) again.findViewById(R.id.question_opions_list)).getChildAt(0)).isChecked());
		assertFalse(((CheckBox) ((LinearLayout) again.findViewById(R.id.question_opions_list)).getChildAt(1)).isChecked());
	}

	@Test
	public void aPointTestSendsItsResultsAndWrongAnswers() {
		PointTest test = new PointTest();
		test.setTestId("11");
		test.setCwId("cw1");
		test.setSiteCourseId("sc1");
		test.setBizType(3);
		// cmd 9 carries a point test instead of a center and paper. Its test id 11 matches the
		// paper id, so the same questions are shown.
		DoQuestionNewActivity screen = open(new Intent(app, DoQuestionNewActivity.class).putExtra("pointTest", test)
				.putExtra("cmd", 9)).get();
		// Option 1 (B) is wrong for q1, so both uploads carry q1. One holds the user's and the
		// right answer with bizType=3, and the other lists errors with site course sc1.
		pick(screen, 1);
		screen.findViewById(R.id.question_submit).performClick();

		Looping.until(() -> ExamsEndpoints.current.uploads.size() == 2);
		String uploads = ExamsEndpoints.current.uploads.toString();
		assertTrue(uploads.contains("\"questionID\":\"q1\",\"userAnswer\":\"B\",\"rightAnswer\":\"A\""));
		assertTrue(uploads.contains("bizType=3"));
		assertTrue(uploads.contains("{\"errors\":[{\"siteCourseID\":\"sc1\",\"questionID\":\"q1\""));
		// A point test writes no exam record.
		assertFalse(new ExamRecordDao(app).hasRecord("149", "1001"));
	}
}
