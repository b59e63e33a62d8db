/*
 * Exercises the question-and-answer screens against the fake backend's MedFaqEndpoints. Before
 * each test, start() sets UserSession to logged-in user u1 with a purchase in subject s1 named 内科.
 * Tests seed questions, categories and answers through the endpoints, open screens with
 * Robolectric, and wait for adapters filled from the network. After each click they read the next
 * activity the application started and reopen it with its intent. Submission is checked through
 * the backend's upload list and recorded question fields, while drafts go through local storage
 * via FaqSubmitHelper and FaqDataProvider.
 */
package com.obdera.med.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.bean.FaqModel;
import com.obdera.chinaacc.pad.faqNew.service.FaqSubmitHelper;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.med.pad.faq.db.FaqDataProvider;
import com.obdera.med.pad.faq.entity.CategoryItem;
import com.obdera.med.pad.faq.entity.Question;
import com.obdera.med.pad.faq.ui.DraftActivity;
import com.obdera.med.pad.faq.ui.FaqAnswerActivity;
import com.obdera.med.pad.faq.ui.FaqAskActivity;
import com.obdera.med.pad.faq.ui.FaqCategoryActivity;
import com.obdera.med.pad.faq.ui.FaqFromActivity;
import com.obdera.med.pad.faq.ui.FaqMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.Backend;
import backend.MedFaqEndpoints;

@RunWith(RobolectricTestRunner.class)
public class FaqScreensTest {

	private Backend backend;
	private MedFaqEndpoints faq;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		faq = MedFaqEndpoints.current;
		UserSession.setUid("u1");
		// The session id comes from the backend, so requests made for u1 are accepted.
		UserSession.setSid(backend.session("u1"));
		UserSession.setLogin(true);
		UserSession.setMajorId("s1");
		UserSession.setSubjectName("内科");
		UserSession.setPurchased(true);
	}

	@After
	public void stop() {
		backend.stop();
	}

	/**
	 * setClass keeps the caller's extras and points the intent at the screen being built. That
	 * lets an intent captured from one screen be replayed into the next.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
	}

	/**
	 * The adapter is set only once the network answer is in, so waiting for it means the list
	 * holds the loaded data.
	 */
	private static AdapterView<?> list(Activity screen, int id) {
		AdapterView<?> list = screen.findViewById(id);
		Looping.until(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Consumes the application's next started activity, so calls must come in the order the
	 * screens started.
	 */
	private Intent next(Class<?> screen) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theMainListShowsTheUsersQuestionsOfTheSubjectNewestFirst() {
		// Of three questions, q2 is in subject s2 and is filtered out, leaving 2. q3 was added
		// last and comes first.
		faq.addQuestion("u1", "s1", "q1", "舌诊", "舌苔发黄？");
		faq.addQuestion("u1", "s2", "q2", "别科的", "外科？");
		faq.addQuestion("u1", "s1", "q3", "脉诊", "脉浮？");
		FaqMainActivity main = open(FaqMainActivity.class, new Intent());
		AdapterView<?> grid = list(main, R.id.faq_main_grid);
		// The title is the subject name followed by 答疑.
		assertEquals("内科答疑", text(main, R.id.titlebarText));
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("脉诊", ((Question) grid.getAdapter().getItem(0)).getTitle());
		main.findViewById(R.id.faq_title_btn_draft).performClick();
		next(DraftActivity.class);
	}

	@Test
	public void withoutAPurchaseTheMainListOffersTheShop() {
		// Without a purchase, opening the main list shows an alert. Its negative button opens the
		// tutoring chooser and finishes the main screen.
		UserSession.setPurchased(false);
		FaqMainActivity main = open(FaqMainActivity.class, new Intent());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(ChooseTutoringActivty.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aCategoryOpensTheAskPageAndAPointListsItsQuestions() {
		faq.addCategory("s1", "7", "k1", "诊断学");
		FaqCategoryActivity categories = open(FaqCategoryActivity.class, new Intent());
		AdapterView<?> list = list(categories, R.id.faq_category_listview);
		assertEquals("诊断学", ((CategoryItem) list.getAdapter().getItem(0)).getName());
		// Clicking a category starts the ask page with a Question carrying the category id "7" and
		// site course "k1".
		list.performItemClick(null, 0, 0);
		Question asked = (Question) next(FaqAskActivity.class).getSerializableExtra("question");
		assertEquals("7", asked.getCategoryId());
		assertEquals("k1", asked.getSiteCourseId());

		// addQuestion returns the backend's own map for the question, so put adds fields it
		// serves. Only q5 matches site course k1 and QNo 3, so the list has one row.
		Map<String, String> atPoint = faq.addQuestion("u2", "s1", "q5", "第3题怎么做", "看不懂");
		atPoint.put("siteCourseID", "k1");
		atPoint.put("QNo", "3");
		faq.addQuestion("u2", "s1", "q6", "别的题", "...").put("QNo", "4");
		FaqFromActivity from = open(FaqFromActivity.class, new Intent().putExtra("siteCourseID", "k1").putExtra("QNo", "3"));
		AdapterView<?> questions = list(from, R.id.faq_from_list);
		assertEquals(1, questions.getAdapter().getCount());
		assertEquals("第3题怎么做", ((Question) questions.getAdapter().getItem(0)).getTitle());
		// the list's last row is on screen, so the next page is asked for: it is empty and ends the paging
		Looping.until(() -> "已加载完所有问题".equals(ShadowToast.getTextOfLatestToast()));
		// Asking from this screen passes the question number inside the "data" bundle.
		from.findViewById(R.id.faq_from_ask_button).performClick();
		assertEquals("3", next(FaqAskActivity.class).getBundleExtra("data").getString("QNo"));
	}

	@Test
	public void aQuestionWithAPictureIsSentAndAnEmptyOneIsRefused() throws Exception {
		Question question = new Question();
		question.setCategoryId("7");
		FaqAskActivity ask = open(FaqAskActivity.class, new Intent().putExtra("question", question).putExtra("type", 0));
		// With empty content the ask page refuses with a toast before sending anything.
		ask.findViewById(R.id.faq_ask_submit).performClick();
		assertEquals("请输入提问内容", ShadowToast.getTextOfLatestToast());

		ask.findViewById(R.id.faq_ask_photo).performClick();
		// The photo alert's negative button starts a picker for a result. The test answers with a
		// file URI to a 40×30 PNG written to the cache.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
		File picture = new File(app.getCacheDir(), "tongue.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		((EditText) ask.findViewById(R.id.faq_ask_content)).setText("舌苔发黄是什么原因？");
		ask.findViewById(R.id.faq_ask_submit).performClick();
		// Submitting uploads the picture, then sends the question, then finishes the page, so the
		// test waits for finishing before checking the backend.
		Looping.until(ask::isFinishing);

		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.uploads().size());
		Map<String, String> sent = faq.questions().get(0);
		assertEquals("舌苔发黄是什么原因？", sent.get("content"));
		assertEquals("7", sent.get("categoryID"));
		assertEquals("s1", sent.get("subjectID"));
		// The recorded question must point its imageUrl at the backend's file path for the upload,
		// along with the category and subject ids.
		assertTrue(sent.get("imageUrl"), sent.get("imageUrl").startsWith("http://127.0.0.1:18066/faq/files/"));
	}

	@Test
	public void aDraftOfTheAppsAskPageIsListedReopenedAndDeleted() {
		FaqModel model = new FaqModel();
		model.setTitle("中医基础");
		model.setContent("舌苔发白呢？");
		model.setBoardId(301);
		model.setCreateTime("2026-12-13 10:00:00");
		// Saves a draft for u1 through the app's helper, so the draft screen reads it from local
		// storage and not from the backend.
		FaqSubmitHelper.saveDraft(model, "u1");
		DraftActivity drafts = open(DraftActivity.class, new Intent());
		AdapterView<?> grid = list(drafts, R.id.faq_draft_grid);
		// The draft screen's title adds 草稿箱 after the main title.
		assertEquals("内科答疑 草稿箱", text(drafts, R.id.titlebarText));
		assertEquals(1, grid.getAdapter().getCount());

		// Outside edit mode a click reopens the draft in the ask page with its title and content.
		grid.performItemClick(null, 0, 0);
		FaqAskActivity ask = open(FaqAskActivity.class, next(FaqAskActivity.class));
		assertEquals("中医基础", text(ask, R.id.faq_from_title));
		assertEquals("舌苔发白呢？", text(ask, R.id.faq_ask_content));

		// In edit mode a click marks the draft, and delete removes it from both the grid and
		// storage. Idling the looper lets the deletion reach the adapter.
		drafts.findViewById(R.id.draft_edit).performClick();
		grid.performItemClick(null, 0, 0);
		drafts.findViewById(R.id.draft_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(new FaqDataProvider(app).loadDrafts("u1").isEmpty());
	}

	@Test
	public void anAnswerIsShownAndRated() {
		// The question's source is shown after the prefix 来源：.
		faq.addQuestion("u1", "s1", "q1", "舌诊", "舌苔发黄怎么看？").put("source", "诊断学 第3讲");
		faq.addAnswer("q1", "a1", "多为热证。");
		AdapterView<?> grid = list(open(FaqMainActivity.class, new Intent()), R.id.faq_main_grid);
		grid.performItemClick(null, 0, 0);
		FaqAnswerActivity answer = open(FaqAnswerActivity.class, next(FaqAnswerActivity.class));
		AdapterView<?> list = list(answer, R.id.question_answer_lv);
		assertEquals("舌诊", text(answer, R.id.question_title_qa));
		assertEquals("来源：诊断学 第3讲", text(answer, R.id.question_second_title));
		// getView builds the row directly, so no layout pass is needed to find its views.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("多为热证。", ((TextView) row.findViewById(R.id.faq_answer_content)).getText().toString());

		RatingBar rating = row.findViewById(R.id.faq_answer_rating);
		// Calls the listener with fromUser true, as a touch would. The rating is sent for answer
		// a1 and recorded as "4".
		rating.getOnRatingBarChangeListener().onRatingChanged(rating, 4, true);
		Looping.until(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", faq.ratings.get("a1"));
	}
}
