/*
 * Drives the lecture player activity against the test backend with Robolectric's fake media
 * player. It covers resume and study records, moving to the next lecture, seeking with handout
 * parts, speed, audio mode, purchase checks, notes, downloads and practice tests. Every media
 * source is reported as one minute long. play starts the activity, creates its surface by hand and
 * lets preparation finish, and the tests then advance the main looper's clock to simulate
 * watching. The backend is started once for the whole class and is not reset between tests.
 */
package com.obdera.chinaacc.pad.course.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.player.record.StudyRecorder;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.classroom.cdelplayer.paper.PaperForClass;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.PlayerEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PlayControllerTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void lecturesOfAMinute() {
		// Each source reports a duration of 60000 ms and a preparation delay of 300 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 300));
	}

	/**
	 * Builds a lecture of courseware cw1 whose video is served by the test backend; freeFlag is
	 * passed through as given.
	 */
	private static LectureItem lecture(String videoId, String name, String freeFlag) {
		LectureItem item = new LectureItem();
		item.setCwareId("cw1");
		item.setVideoId(videoId);
		item.setVideoName(name);
		item.setFreeFlag(freeFlag);
		item.setVideoUrl("http://127.0.0.1:18066/media/" + videoId + ".mp4");
		return item;
	}

	/** A user who bought the subject's course, so that studying it is recorded. */
	private static void buyer() {
		UserSession.setUid("1001");
		UserSession.setLogin(true);
		UserSession.setPurchased(true);
		Course course = new Course();
		course.setCwId("c1");
		course.setCwareTitle("2026");
		// Course c1 is stored under subject s1 and also as a video course of user 1001, matching
		// the cwID and subjectID extras that play sends.
		CourseStore.saveCourse("s1", course);
		CourseStore.saveVideoCourse("1001", "s1", "c1", "", "1", "", "");
	}

	/** Starts the player on the lecture at index as the lecture lists do, and lets it prepare. */
	private static PlayController play(int index, Object... lectures) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayController.class);
		intent.putExtra("cwID", "c1");
		intent.putExtra("cwareID", "cw1");
		intent.putExtra("cwareUrl", "");
		intent.putExtra("index", index);
		// The list may mix chapter-name strings with lectures, and index counts over that mixed
		// list.
		intent.putExtra("videos", new ArrayList<Object>(Arrays.asList(lectures)));
		intent.putExtra("subjectID", "s1");
		PlayController player = Robolectric.buildActivity(PlayController.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView);
		// The fake surface is not created on its own here, so each registered callback is told it
		// was created, which lets the player attach and start.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// One second covers the 300 ms preparation delay.
		idle(1000);
		return player;
	}

	private static void idle(long millis) {
		// Advances the main looper's clock by the given time and runs whatever falls due,
		// including the fake player's playback progress.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theChosenLectureResumesAtItsSavedPositionAndLeavingRecordsTheStudy() {
		buyer();
		Context app = RuntimeEnvironment.getApplication();
		new StudyRecorder(app, "1001", "cw1", "s1").savePosition("v2", 30000);
		// Index 2 skips the chapter string and the first lecture, so v2 plays.
		PlayController player = play(2, "第一章", lecture("v1", "第一讲", "0"), lecture("v2", "第二讲", "0"));
		assertEquals("第二讲", text(player, R.id.titleTextView));
		assertEquals(app.getString(R.string.player_tip_lastposition), ShadowToast.getTextOfLatestToast());
		idle(5000);
		// Resuming at 30000 ms and playing 5000 ms more gives 35 s of 60 s.
		assertTrue(text(player, R.id.progressTextView).startsWith("00:00:35/00:01:00"));

		// Back opens an exit popup instead of leaving at once, and its exit button finishes the
		// player.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		exit.getContentView().findViewById(R.id.bt_exit).performClick();
		assertTrue(player.isFinishing());
		// The stored position must be 35000 ms within one second, and the backend must then
		// receive a study record for v2.
		assertEquals(35000, new StudyRecorder(app, "1001", "cw1", "s1").getLastPosition("v2"), 1000);
		Looping.until(() -> PlayerEndpoints.studyRecords().stream().anyMatch(r -> "v2".equals(r.get("videoID"))));
	}

	@Test
	public void atTheEndTheNextLectureStartsButNotAfterTheLast() {
		buyer();
		PlayController player = play(0, lecture("v1", "第一讲", "0"), lecture("v2", "第二讲", "0"));
		// 60 s plays v1 to its end, which starts v2.
		idle(60000);
		assertEquals("第二讲", text(player, R.id.titleTextView));
		// Another 62 s outlasts v2 as well, but as the last lecture it stays on screen and only
		// shows the last-video toast.
		idle(62000);
		assertEquals("第二讲", text(player, R.id.titleTextView));
		assertEquals(player.getString(R.string.player_last_video), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seekingMovesThePositionAndTheHandoutsPart() {
		PlayerEndpoints.addTimelist("h1", "d1", 0);
		// Handout parts of h1: d1 from 0 s and d2 from 40 s.
		PlayerEndpoints.addTimelist("h1", "d2", 40);
		PlayController player = play(0, lecture("h1", "第一讲", "1"));
		Looping.until(() -> paper(player).hasTimeList());
		idle(1000);
		SeekBar bar = (SeekBar) player.findViewById(R.id.trackSeekbar);
		// Seeking to 45000 ms lands past 40 s, so d2 becomes the current part, and two more
		// seconds of play keep the clock between 40 and 49 s.
		bar.setProgress(45000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

		assertEquals("d2", paper(player).getDivID());
		idle(2000);
		assertTrue(text(player, R.id.progressTextView).startsWith("00:00:4"));
	}

	private static PaperForClass paper(PlayController player) {
		// The handout view is the first child of paperView.
		return (PaperForClass) ((ViewGroup) player.findViewById(R.id.paperView)).getChildAt(0);
	}

	@Test
	public void speedStepsThroughTheCodesValues() {
		// This is set before the player is built.
		AppConfig.getInstance().setVitamioInitialized(true);
		PlayController player = play(0, lecture("v1", "第一讲", "1"));
		player.findViewById(R.id.speed_btn).performClick();
		PopupWindow speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The fourth button gives 1.5x and stores speed index 4; the half button later gives 0.8x
		// with index 7.
		speeds.getContentView().findViewById(R.id.speed_btn_four).performClick();
		assertEquals("1.5x", text(player, R.id.speed_btn));
		assertEquals(4, AppConfig.getInstance().getSpeedIndex());

		player.findViewById(R.id.speed_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.speed_btn_half).performClick();
		assertEquals("0.8x", text(player, R.id.speed_btn));
		assertEquals(7, AppConfig.getInstance().getSpeedIndex());
	}

	@Test
	public void withAudioChosenInTheSettingsTheLecturesAudioPlays() {
		List<DataSource> played = new ArrayList<DataSource>();
		// This provider also records every source handed to the player, so the last one shows what
		// played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(60000, 300);
		});
		// With play mode 1 and an audio URL set, the player is expected to load the mp3 rather
		// than the mp4.
		AppConfig.getInstance().setPlayMode(1);
		LectureItem item = lecture("v1", "第一讲", "1");
		item.setAudioUrl("http://127.0.0.1:18066/media/v1.mp3");
		play(0, item);
		assertEquals(DataSource.toDataSource("http://127.0.0.1:18066/media/v1.mp3"), played.get(played.size() - 1));
	}

	@Test
	public void aLectureNotBoughtAndNotFreeAsksToLogIn() {
		// There is no buyer here and v2 has freeFlag 0, so moving to it is blocked with the
		// not-bought message and v1 stays on screen.
		PlayController player = play(0, lecture("v1", "第一讲", "1"), lecture("v2", "第二讲", "0"));
		player.findViewById(R.id.next_btn_layout).performClick();

		assertEquals(player.getString(R.string.not_buy_course_faq_download_exam),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("第一讲", text(player, R.id.titleTextView));
	}

	@Test
	public void aNoteIsSavedOnThePartBeingPlayed() {
		buyer();
		PlayerEndpoints.addTimelist("n1", "d1", 0);
		// The single part d1 starts at 0 s, so a note written at the start belongs to it.
		PlayController player = play(0, lecture("n1", "第一讲", "0"));
		Looping.until(() -> paper(player).hasTimeList());
		player.findViewById(R.id.note_btn).performClick();
		((EditText) player.findViewById(R.id.noteContent)).setText("资产=负债+所有者权益");
		player.findViewById(R.id.noteButton).performClick();
		// Waits for the upload-success toast; the backend's notes are then read from their last
		// entry, because the backend lives across tests.
		Looping.until(() -> player.getString(R.string.player_upload_note_success).equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("d1", PlayerEndpoints.notes().get(PlayerEndpoints.notes().size() - 1).get("divID"));
		assertEquals("n1", PlayerEndpoints.notes().get(PlayerEndpoints.notes().size() - 1).get("videoID"));
	}

	@Test
	public void downloadingALectureWaitsUntilTheCoursesDownloadsOpen() {
		buyer();
		PlayController player = play(0, lecture("v1", "第一讲", "0"));
		player.findViewById(R.id.download_btn).performClick();
		// The dialog appears asynchronously, so the test waits for it.
		Looping.until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

		String message = ((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().messageView.getText().toString();
		// The message must tell how many days are left before downloads open.
		assertTrue(message, message.contains("还有7日即可下载"));
	}

	@Test
	public void withPracticeTestsTheNextLectureWaitsOutTheCountdown() {
		buyer();
		// One practice test is added for p1, and its exam button must appear before timing starts.
		PlayerEndpoints.addPointTest("p1", "201", "知识点一", 50);
		PlayController player = play(0, lecture("p1", "第一讲", "0"), lecture("p2", "第二讲", "0"));
		Looping.until(() -> player.findViewById(R.id.exam_btn).getVisibility() == View.VISIBLE);
		// After 60 s the first lecture has ended but the next one is held back; 16 s later it has
		// started.
		idle(60000);
		assertEquals("第一讲", text(player, R.id.titleTextView));
		idle(16000);
		assertEquals("第二讲", text(player, R.id.titleTextView));
	}
}
