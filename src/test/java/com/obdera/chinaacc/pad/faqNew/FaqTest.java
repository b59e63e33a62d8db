/*
 * Drives the question-and-answer screens against a fake backend for a signed-in user who has
 * bought a course. Setup seeds board 301 and one answered question. The helpers open the board,
 * open the ask screen from its right button, and write small PNG files to stand in for photos. The
 * tests cover several paths: reading an answer, the notice shown to users without a purchase,
 * sending a question with pictures and a voice note through FaqSubmitService, sending one without
 * a voice note, and refusing an empty question or keeping it as a draft.
 */
package com.obdera.chinaacc.pad.faqNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.faqNew.bean.AskInfo;
import com.obdera.chinaacc.pad.faqNew.service.FaqSubmitService;
import com.obdera.chinaacc.pad.faqNew.ui.FaqAskActivity;
import com.obdera.chinaacc.pad.faqNew.ui.FaqBoardActivity;
import com.obdera.chinaacc.pad.faqNew.ui.FaqDetailActivity;
import com.obdera.med.pad.faq.db.FaqDataProvider;
import com.obdera.med.pad.faq.entity.Question;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

	private Backend backend;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		UserSession.setUid("1001");
		UserSession.setSid("s-1");
		UserSession.setLogin(true);
		UserSession.setPurchased(true);
		// Board 301 is where new questions are filed, and the tests later check it as the sent
		// boardID and as the draft's category.
		backend.addBoard("1001", "301", "中医基础", "55", "12");
		// The question already has an answer, so the board lists it with the "（已回复）" suffix.
		backend.addQuestion("1001", "q1", "舌诊问题", "舌苔发黄怎么看？", "多为热证。");
	}

	@After
	public void stop() {
		backend.stop();
	}

	private static FaqBoardActivity board() {
		FaqBoardActivity board = Robolectric.buildActivity(FaqBoardActivity.class).setup().get();
		// The list gets its adapter only once the backend has replied, so callers can read rows
		// straight away.
		Looping.until(() -> ((ListView) board.findViewById(R.id.faq_board_list)).getAdapter() != null);
		return board;
	}

	private static FaqAskActivity ask(FaqBoardActivity board) {
		board.getRightButton().performClick();
		// The ask screen is built from the intent the board's right button started, so it gets the
		// same extras it would get on a device.
		FaqAskActivity ask = Robolectric.buildActivity(FaqAskActivity.class, shadowOf(board).getNextStartedActivity())
				.setup().get();
		// Robolectric does not move focus on its own, so the content field is made the current
		// focus as a user tap would.
		shadowOf(ask).setCurrentFocus(ask.findViewById(R.id.faq_ask_content));
		return ask;
	}

	private static void picture(File file) throws IOException {
		// The target folder may not exist yet in the test file system.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 40x30 PNG is written so that code which decodes the picture gets a valid
			// image.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void theBoardListsTheQuestionsAndOpensAnAnswer() {
		FaqBoardActivity board = board();
		ListView list = board.findViewById(R.id.faq_board_list);
		assertEquals("舌诊问题（已回复）", list.getAdapter().getItem(0));

		// Clicking row 0 starts the detail screen, which is then built from that started intent.
		list.performItemClick(null, 0, 0);
		FaqDetailActivity detail = Robolectric.buildActivity(FaqDetailActivity.class, shadowOf(board).getNextStartedActivity())
				.setup().get();
		TextView answer = detail.findViewById(R.id.faq_detail_answer);
		// The answer text arrives from the backend after setup, so the test waits for it.
		Looping.until(() -> answer.getText().toString().equals("多为热证。"));
		assertEquals("舌苔发黄怎么看？", ((TextView) detail.findViewById(R.id.faq_detail_content)).getText().toString());
	}

	@Test
	public void withoutABoughtCourseTheBoardAsksToBuy() {
		// Purchase is turned off before the board is built, so the board shows the buy notice and
		// hides the ask button.
		UserSession.setPurchased(false);
		FaqBoardActivity board = Robolectric.buildActivity(FaqBoardActivity.class).setup().get();
		assertEquals("购买课程后可以向老师提问", ((TextView) board.findViewById(R.id.faq_board_empty)).getText().toString());
		assertEquals(View.GONE, board.getRightButton().getVisibility());
	}

	@Test
	public void aQuestionWithTwoPicturesAndAVoiceNoteReachesTheServer() throws Exception {
		FaqAskActivity ask = ask(board());
		// The picture is written before the picker opens, so the picker's list includes it.
		picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tongue.png"));

		ask.findViewById(R.id.faq_local_pic_button).performClick();
		// The picker popup holds the file list at child 0 and the confirm button at child 1.
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.getChildAt(0)).setItemChecked(0, true);
		popup.getChildAt(1).performClick();
		ViewGroup images = ask.findViewById(R.id.faq_ask_image);
		Looping.until(() -> images.getChildCount() == 1);

		ask.findViewById(R.id.faq_camera_button).performClick();
		Intent camera = shadowOf(ask).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names the output file in EXTRA_OUTPUT. The test writes a PNG there
		// before returning RESULT_OK, as a camera app would.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
		Looping.until(() -> images.getChildCount() == 2);

		View record = ask.findViewById(R.id.faq_ask_record);
		Looping.until(() -> record.getVisibility() == View.VISIBLE);
		record.performLongClick();
		// The voice path chosen by the screen sits in the private askInfo field. A short AMR
		// header is written to it so the recording file exists with content before the touch-up
		// ends the recording.
		Field asked = FaqAskActivity.class.getDeclaredField("askInfo");
		asked.setAccessible(true);
		Files.write(new File(((AskInfo) asked.get(ask)).getVoicePath()).toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

		((EditText) ask.findViewById(R.id.faq_ask_content)).setText("舌苔发黄是什么原因？");
		ask.getRightButton().performClick();
		// Robolectric records started services without running them, so FaqSubmitService is built
		// from the recorded intent.
		Intent submit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(FaqSubmitService.class, submit).create().startCommand(0, 1);
		Looping.until(() -> ask.isFinishing());

		assertEquals("提问成功，专业老师会在12小时内答复您", ShadowToast.getTextOfLatestToast());
		// Three uploads means two pictures plus one voice file.
		assertEquals(3, backend.uploads().size());
		// Index 1 is used because index 0 is the question seeded in setup.
		Map<String, String> sent = backend.questions("1001").get(1);
		assertEquals("舌苔发黄是什么原因？", sent.get("content"));
		assertEquals("301", sent.get("boardID"));
		assertEquals(2, sent.get("imageUrls").split(",").length);
		// The assertion message is the URL itself, so a failure shows what was actually sent.
		assertTrue(sent.get("voiceUrl"), sent.get("voiceUrl").startsWith("http://127.0.0.1:18066/faq/files/"));
	}

	@Test
	public void aQuestionWithoutAVoiceNoteIsSentWithoutOne() {
		FaqAskActivity ask = ask(board());
		((EditText) ask.findViewById(R.id.faq_ask_content)).setText("舌苔发白呢？");
		ask.getRightButton().performClick();
		Intent submit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(FaqSubmitService.class, submit).create().startCommand(0, 1);
		Looping.until(() -> ask.isFinishing());
		assertEquals("", backend.questions("1001").get(1).get("voiceUrl"));
	}

	@Test
	public void anEmptyQuestionIsRefusedAndLeavingWithTextKeepsADraft() {
		FaqAskActivity ask = ask(board());
		// Sending with an empty content field only shows a toast and starts no service.
		ask.getRightButton().performClick();
		assertEquals("请输入提问内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		((EditText) ask.findViewById(R.id.faq_ask_content)).setText("舌苔发白呢？");
		// Leaving with text in the field asks whether to save a draft, and confirming stores it
		// for user 1001 under board 301.
		ask.goBack();
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否保存草稿？", dialog.getViews().messageView.getText().toString());
		dialog.getViews().confirmButton.performClick();
		assertTrue(ask.isFinishing());
		Question draft = new FaqDataProvider(app).loadDrafts("1001").get(0);
		assertEquals("舌苔发白呢？", draft.getContent());
		assertEquals("301", draft.getCategoryId());
	}
}
