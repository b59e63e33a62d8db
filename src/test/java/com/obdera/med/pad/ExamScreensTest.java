/*
 * Runs the pharmacy exam screens. The first test seeds a two-question paper on the fake backend
 * and stores its center locally. It opens ExamActivity, checks the title and the first question
 * sent into the exam WebView, answers both questions, and hands in. It then checks the submitted
 * score and answers, and the local record. The second test stores one record and checks how
 * RecordActivity lists it.
 */
package com.obdera.med.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperCenter;
import com.obdera.chinaacc.pad.exam.newexam.net.request.ApiRequest;
import com.obdera.lib.util.TextEscapeUtils;
import com.obdera.med.pad.exam.task.ExamView;
import com.obdera.med.pad.exam.ui.ExamActivity;
import com.obdera.med.pad.exam.ui.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import backend.Backend;
import backend.ExamsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ExamScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aPaperIsShownAnsweredAndHandedIn() throws Exception {
		Backend backend = Backend.start();
		UserSession.setUid("1001");
		UserSession.setMajorId("149");
		UserSession.setLogin(true);
		UserSession.setPurchased(true);
		ExamsEndpoints.current.addPaper("149", "c1", "章节练习", "e1", "11", "第一章", "v1", 0);
		ExamsEndpoints.current.addQuestion("11", "1", "单选题", "q1", 1, "阴阳学说的基本内容", "A. 对立|B. 统一", "A");
		ExamsEndpoints.current.addQuestion("11", "2", "多选题", "q2", 2, "五脏包括", "A. 心|B. 胃|C. 肝", "AC");
		// Loading this center JSON stores paper 11 under center c1, so getCenterPapers("c1") below
		// can return it.
		ApiRequest.loadCenters("149", "{\"centers\":[{\"examID\":\"c1\",\"name\":\"章节练习\",\"papers\":[{\"examID\":\"e1\","
				+ "\"paperID\":\"11\",\"name\":\"第一章\",\"paperViewID\":\"v1\",\"maxAttempts\":0}]}]}");
		PaperCenter center = new PaperCenter();
		center.setChapterId("c1");
		center.setName("章节练习");
		center.setSubjectId("149");
		ExamActivity screen = Robolectric.buildActivity(ExamActivity.class, new Intent(app, ExamActivity.class)
				.putExtra("paper", ExamRecordDao.getCenterPapers("c1").get(0)).putExtra("center", center).putExtra("cmd", 0))
				.setup().get();
		ViewGroup options = screen.findViewById(R.id.question_opions_list);
		// The first question has two options, so two option views mean it is on screen.
		Looping.until(() -> options.getChildCount() == 2);
		assertEquals("第一章(章节练习)", ((TextView) screen.findViewById(R.id.titlebarTextView)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.loading_dialog).getVisibility());

		ExamView page = (ExamView) ((ViewGroup) screen.findViewById(R.id.exam_view_layout)).getChildAt(0);
		ShadowWebView browser = shadowOf(page);
		// The test WebView never finishes a page on its own, so onPageFinished is called by hand
		// to make the screen push the question into the page.
		browser.getWebViewClient().onPageFinished(page, browser.getLastLoadedUrl());
		Looping.until(() -> browser.getLastLoadedUrl().startsWith("javascript:setContent('"));
		// The regex strips the javascript:setContent('...') wrapper so only the escaped content is
		// unescaped and compared.
		String content = browser.getLastLoadedUrl().replaceAll("^javascript:setContent\\('(.*)'\\)$", "$1");
		assertEquals("1/2 单项选择题<br/>阴阳学说的基本内容", TextEscapeUtils.unescape(content));

		// The answers picked are q1 A, which is right, then q2 A and B, where the key is AC. So
		// the expected score is 1, and q2 is sent as "AB" with userScore 0.
		options.getChildAt(0).performClick();
		screen.findViewById(R.id.question_next).performClick();
		options.getChildAt(0).performClick();
		options.getChildAt(1).performClick();
		screen.findViewById(R.id.question_submit).performClick();
		// Handing in finishes the screen right away, and the submission reaches the backend later,
		// so the test waits for it.
		assertTrue(screen.isFinishing());

		Looping.until(() -> ExamsEndpoints.current.submitted.size() == 1);
		Map<String, String> submitted = ExamsEndpoints.current.submitted.get(0);
		assertEquals("v1", submitted.get("paperViewID"));
		assertEquals("1", submitted.get("score"));
		assertTrue(submitted.get("answers").contains("{\"questionID\":\"q2\",\"userAnswer\":\"AB\",\"userScore\":\"0\"}"));
		// The local record for subject 149 and user 1001 starts with the paper name.
		assertEquals("第一章", ExamRecordDao.getRecords("149", "1001").get(0)[0]);
		backend.stop();
	}

	@Test
	public void theCoursesRecordsAreListed() {
		UserSession.setUid("1001");
		UserSession.setMajorId("149");
		// The record has a score of 2.0 and a time of 65. The row reads "得分:2  用时:1分5秒", since 65
		// seconds is 1 minute 5 seconds.
		ExamRecordDao.insertExamRecord("e1", 0, "", "1001", 2.0F, 65, "第一章", "章节练习", "c1", "149");
		RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.examPaperRecordListView);
		Looping.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(((String) list.getAdapter().getItem(0)).startsWith("第一章  得分:2  用时:1分5秒"));
		// The loading overlay is hidden once the list is filled.
		assertEquals(View.GONE, screen.findViewById(R.id.loading_dialog).getVisibility());
	}
}
