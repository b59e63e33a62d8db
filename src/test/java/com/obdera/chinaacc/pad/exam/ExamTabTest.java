/*
 * Exercises the exam tab against a fresh backend per test. User 1001 on subject 149 has center c1
 * holding papers 11 (view v1) and 12 (view v2). tab() opens the tab and waits for both the
 * on-device and the server center loads, and clickPaper clicks a row's title area. Tests cover the
 * listing, purchase and attempt-limit checks online and offline, and resuming an unfinished
 * attempt. They also cover the update service, a course row leading to a signed online exam page,
 * the wrong-question list and the record button.
 */
package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.ui.MainActivity;
import com.obdera.chinaacc.pad.exam.newexam.dao.AttemptDao;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Paper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionItem;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ResultCache;
import com.obdera.chinaacc.pad.exam.newexam.net.request.ApiRequest;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamUtil2;
import com.obdera.chinaacc.pad.exam.task.UpdateService;
import com.obdera.chinaacc.pad.exam.ui.CenterPaperActivity;
import com.obdera.chinaacc.pad.exam.ui.ExamWebActivity;
import com.obdera.framework.crypto.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import backend.ExamsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ExamTabTest {

	private Backend backend;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		UserSession.setUid("1001");
		UserSession.setMajorId("149");
		UserSession.setLogin(true);
		// The final arguments are 0 for v1 and 1 for v2; v2 is the paper later refused once one
		// attempt is on record.
		ExamsEndpoints.current.addPaper("149", "c1", "章节练习", "e1", "11", "第一章", "v1", 0);
		ExamsEndpoints.current.addPaper("149", "c1", "章节练习", "e2", "12", "第二章", "v2", 1);
	}

	@After
	public void stop() {
		backend.stop();
	}

	private static CenterPaperActivity tab() {
		CenterPaperActivity tab = Robolectric.buildActivity(CenterPaperActivity.class).setup().get();
		// the centers come from the device, then from the server: wait for both
		Looping.until(() -> ((ListView) tab.findViewById(R.id.examPaperListView)).getAdapter() != null
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("exam center")));
		// Loading counts as done when the adapter exists and no thread named "exam center" is
		// alive. idle() then runs any main-thread work still queued.
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	private static void clickPaper(CenterPaperActivity tab, int position) {
		ListView papers = tab.findViewById(R.id.examPaperListView);
		// Builds the row view straight from the adapter, with no recycled view, and clicks its
		// title area.
		papers.getAdapter().getView(position, null, papers).findViewById(R.id.title_layout).performClick();
	}

	@Test
	public void theTabListsTheSubjectsCentersAndTheCentersPapersWithDoneCounts() {
		CenterPaperActivity tab = tab();
		ListAdapter centers = ((ListView) tab.findViewById(R.id.examCenterListView)).getAdapter();
		// Item 1 is center c1, and two fixed entries sit at count-3 and count-2.
		assertEquals("章节练习", centers.getItem(1).toString());
		assertEquals("收藏题", centers.getItem(centers.getCount() - 3));
		assertEquals("错题集", centers.getItem(centers.getCount() - 2));
		ListAdapter papers = ((ListView) tab.findViewById(R.id.examPaperListView)).getAdapter();
		assertEquals(2, papers.getCount());
		assertEquals("第二章", ((Paper) papers.getItem(1)).getName());
		// The heading shows the center name, 2 papers in all and 0 done.
		assertEquals("章节练习  共2套，已做0套", ((TextView) tab.findViewById(R.id.questionListTitleTextView)).getText().toString());
	}

	@Test
	public void aFreePaperOpensToBeDoneAndALockedOneAsksToBuy() {
		CenterPaperActivity tab = tab();
		// The user has not purchased in this test. Paper 12 asks to buy and starts nothing, while
		// paper 11 opens the question screen with the paper and center as extras.
		clickPaper(tab, 1);
		assertEquals("您需要购买课程后才能使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(tab).getNextStartedActivity());

		clickPaper(tab, 0);
		Intent started = shadowOf(tab).getNextStartedActivity();
		assertEquals(DoQuestionNewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("第一章", ((Paper) started.getSerializableExtra("paper")).getName());
		assertEquals("c1", ((PaperCenter) started.getSerializableExtra("center")).getExamId());
	}

	@Test
	public void aPaperDoneAsOftenAsItAllowsIsRefused() {
		UserSession.setPurchased(true);
		Map<String, String> done = new HashMap<String, String>();
		done.put("userID", "1001");
		done.put("paperViewID", "v2");
		done.put("answers", "{}");
		// A submission of v2 by user 1001 already on the backend uses up v2's single allowed
		// attempt.
		ExamsEndpoints.current.submitted.add(done);
		CenterPaperActivity tab = tab();
		clickPaper(tab, 1);
		// The refusal toast comes after an asynchronous check, hence the wait.
		Looping.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("这套题只允许做1次", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void offlineTheAttemptsDoneOnTheDeviceCountAgainstTheLimit() throws Exception {
		UserSession.setPurchased(true);
		// Only paper 12 is stored here, so it is row 0. With no active network, the one attempt
		// counted on the device is enough to refuse it, and the toast is shown without waiting.
		ApiRequest.loadCenters("149", "{\"centers\":[{\"examID\":\"c1\",\"name\":\"章节练习\",\"papers\":[{\"examID\":\"e2\","
				+ "\"paperID\":\"12\",\"name\":\"第二章\",\"paperViewID\":\"v2\",\"maxAttempts\":1}]}]}");
		AttemptDao.setAttemptCount(12, "c1", 1);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CenterPaperActivity tab = tab();
		clickPaper(tab, 0);
		assertEquals("这套题只允许做1次", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void anUnfinishedAttemptIsOfferedAndDecliningStartsOver() {
		CenterPaperActivity tab = tab();
		ListView papers = tab.findViewById(R.id.examPaperListView);
		Paper paper = (Paper) papers.getAdapter().getItem(0);
		PaperCenter center = new PaperCenter();
		center.setChapterId("c1");
		center.setName("章节练习");
		ResultCache cache = new ResultCache();
		cache.setTotalCount(5);
		cache.getAnswers().put("q1", new com.obdera.chinaacc.pad.exam.newexam.data.entities.AnswerItem());
		// The cache for paper 11 has 5 questions and 1 answer, so the prompt reports 5 - 1 = 4
		// unfinished.
		ExamUtil2.saveResultCache(app, paper, center, cache);

		clickPaper(tab, 0);
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.getViews().messageView.getText().toString().endsWith("做\"全部\"题:有4道尚未完成,要继续做题吗?"));
		// Declining deletes the cache and opens the question screen from the start.
		dialog.getViews().cancelButton.performClick();
		assertNull(ExamUtil2.loadResultCache(app, center, paper));
		assertEquals(DoQuestionNewActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRenewButtonUpdatesABuyersQuestionBankAndShowsItsProgress() {
		CenterPaperActivity tab = tab();
		tab.findViewById(R.id.exam_renew_button).performClick();
		// Without a purchase, the renew button asks to buy and starts no service.
		assertEquals("您需要购买课程后才能使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(app).getNextStartedService());

		UserSession.setPurchased(true);
		tab.findViewById(R.id.exam_renew_button).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra("updateExam", false));

		// Progress arrives as an updatePaper broadcast with cmd 2, after updatingSubjectId is set
		// to the session's subject 149. The text shown is the course name after a fixed prefix.
		UpdateService.updatingSubjectId = "149";
		app.sendBroadcast(new Intent("updatePaper").putExtra("cmd", 2).putExtra("courseName", "章节练习:第一章"));
		Looping.until(() -> ((TextView) tab.findViewById(R.id.exam_progress_textview)).length() > 0);
		assertEquals("正在更新:章节练习:第一章", ((TextView) tab.findViewById(R.id.exam_progress_textview)).getText().toString());
	}

	@Test
	public void aCourseRowOpensItsOnlineExamOnTheCoursesSubject() {
		// The online exam URL's pkey is built from this private key, which is read from
		// app_config.
		app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("privateKey", backend.privateKey()).commit();
		UserSession.setSid(backend.session("1001"));
		UserSession.setPurchased(true);
		backend.addCourse("149", "cw1", "2025", "精讲班", "中医基础", "王老师", 0);
		backend.setBought("1001", "cw1", 0);
		// the course tab loads the subject's courses
		Robolectric.buildActivity(MainActivity.class).setup();
		// The wait ends once user 1001's courses for subject 149 are in CourseStore; the tab lists
		// them after its centers.
		Looping.until(() -> !CourseStore.getCourses("149", "1001").isEmpty());
		CenterPaperActivity tab = tab();
		ListView centers = tab.findViewById(R.id.examCenterListView);
		assertEquals("中医基础", ((Course) centers.getAdapter().getItem(2)).getName());
		// The bought course is row 2, right after center c1, and clicking it opens
		// ExamWebActivity.
		centers.performItemClick(null, 2, 2);
		Intent started = shadowOf(tab).getNextStartedActivity();
		assertEquals(ExamWebActivity.class.getName(), started.getComponent().getClassName());
		ExamWebActivity exam = Robolectric.buildActivity(ExamWebActivity.class, started).setup().get();
		Uri page = Uri.parse(shadowOf((WebView) exam.findViewById(R.id.exam_web_webview)).getLastLoadedUrl());
		assertEquals("149", page.getQueryParameter("eduSubjectID"));
		// pkey is the MD5 of the user id, the subject id, the constant "7", the page's version and
		// time parameters and the private key, concatenated in that order.
		assertEquals(Md5Util.md5("1001" + "149" + "7" + page.getQueryParameter("version") + page.getQueryParameter("time")
				+ backend.privateKey()), page.getQueryParameter("pkey"));
	}

	@Test
	public void theWrongQuestionsTabListsTheUsersWrongAnswers() {
		QuestionItem question = new QuestionItem();
		question.setQuestionId("q1");
		question.setContent("五脏包括");
		// q1 is stored with its content and logged as answered AB by user 1001 in exam e1.
		ExamRecordDao.saveQuestion("11", "1", "多选题", 0, question, 0);
		ExamRecordDao.insertErrorQuestion("e1", "149", "", "q1", "AB", "1001");
		CenterPaperActivity tab = tab();
		ListView centers = tab.findViewById(R.id.examCenterListView);
		// The row before last is the wrong-question set. Each of its rows shows the question
		// content followed by the user's answer in full-width brackets.
		centers.performItemClick(null, centers.getCount() - 2, 0);
		ListAdapter wrong = ((ListView) tab.findViewById(R.id.examPaperListView)).getAdapter();
		assertEquals(1, wrong.getCount());
		assertEquals("五脏包括（AB）", wrong.getItem(0));
		assertEquals("错题集", ((TextView) tab.findViewById(R.id.questionListTitleTextView)).getText().toString());
	}

	@Test
	public void theRecordButtonOpensTheRecordsOnlyWhenThereAreSome() {
		CenterPaperActivity tab = tab();
		tab.findViewById(R.id.exam_record_button).performClick();
		// With no records stored, the button only shows a toast.
		assertEquals("暂无做题记录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}
}
