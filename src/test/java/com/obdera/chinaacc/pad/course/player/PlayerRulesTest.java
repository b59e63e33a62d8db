/*
 * Checks the course player's rules under Robolectric, against a local backend started once for the
 * whole class. It covers playlist navigation, playback events and positions with a simulated media
 * player, error codes for unplayable lectures, handout timeline lookups with study-action ticks,
 * and the loading of timed practice tests. play() wires an Events recorder to a fresh
 * VitamioVideoPlayer, and the playback tests compare the recorder's list of event names.
 */
package com.obdera.chinaacc.pad.course.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.player.playlist.PlayList;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTestListener;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTestManager;
import com.obdera.chinaacc.pad.course.player.ui.VitamioVideoPlayer;
import com.obdera.classroom.cdelplayer.paper.PaperForClass;
import com.obdera.classroom.cdelplayer.paper.StudyAction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.PlayerEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

	/**
	 * Shared by all tests in the class: started once in startBackend and stopped once in
	 * stopBackend.
	 */
	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/**
	 * The URL is derived from the id on the loopback address: for example, v1 gives /media/v1.mp4
	 * on port 18066.
	 */
	private static LectureItem lecture(String videoId) {
		LectureItem item = new LectureItem();
		item.setCwareId("cw1");
		item.setVideoId(videoId);
		item.setVideoUrl("http://127.0.0.1:18066/media/" + videoId + ".mp4");
		return item;
	}

	@Test
	public void thePlaylistStepsOverChapterTitlesAndStopsAtTheLastLecture() {
		// Index 1 makes v1 current, and entries 0 and 2 are plain strings. So the next lecture is
		// v2 at index 3, moving back from 3 lands on v1, and select(2) is refused because index 2
		// holds no lecture.
		PlayList list = new PlayList(1, new ArrayList<Object>(Arrays.asList("第一章", lecture("v1"), "第二章",
				lecture("v2"))));
		assertFalse(list.isLast());
		assertEquals("v2", list.getNextItem().getVideoId());
		assertTrue(list.moveToNext());
		assertEquals(3, list.getCurrentIndex());
		assertTrue(list.isLast());
		assertFalse(list.moveToNext());
		assertNull(list.getNextItem());
		assertFalse(list.select(2));
		assertTrue(list.moveToPrevious());
		assertEquals("v1", list.getVideoId());
	}

	/** Records what the player tells its screen; on prepared it asks to start at 30 s, as resuming does. */
	private static class Events implements PlayerListener {
		final List<String> seen = new ArrayList<String>();
		/**
		 * Must be set before play() runs, because onPrepared and onResumeCheck call into it.
		 */
		VitamioVideoPlayer player;

		public void onPrepared() {
			seen.add("prepared");
			player.setStartPosition(30000);
		}

		public void onResumeCheck() {
			player.start();
		}

		public void onStarted() {
			seen.add("started");
		}

		public boolean onTick() {
			seen.add("tick");
			return false;
		}

		public void onBufferingChanged(int state) {
		}

		public void onCompletion() {
			seen.add("completion");
		}

		public boolean onError(int errorCode) {
			seen.add("error " + errorCode);
			return false;
		}
	}

	/**
	 * Each call builds its own activity, player and one-item playlist, and it registers the
	 * listener before play() so that the first callbacks are recorded.
	 */
	private static Events play(LectureItem item, boolean network) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Events events = new Events();
		events.player = new VitamioVideoPlayer(activity, 0, new PlayList(0, new ArrayList<Object>(Arrays.asList(item))));
		events.player.setPlayerListener(events);
		events.player.play(item, network, item.getVideoUrl(), "");
		return events;
	}

	@Test
	public void aLectureStartsWhereItWasLeftTicksWithTheClockAndCompletes() {
		// Robolectric's MediaInfo takes the duration and then the preparation delay: a 60 s clip
		// that becomes prepared 500 ms after preparation starts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 500));
		Events events = play(lecture("v1"), true);
		assertFalse(events.player.isPrepared());

		// 3600 ms is 500 ms of preparation plus 3100 ms of playback from the 30 s start set in
		// onPrepared. That gives about 33100 ms, within 200 of 33000, with three ticks in that
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
		assertEquals(Arrays.asList("prepared", "started", "tick", "tick", "tick"), events.seen);
		assertTrue(events.player.isPlaying());
		assertEquals(33000, events.player.getCurrentPosition(), 200);

		// Thirty more seconds outlast the roughly 27 s left of the 60 s clip. So completion is the
		// last event, and the position rests at the full duration.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("completion", events.seen.get(events.seen.size() - 1));
		assertTrue(events.player.isCompleted());
		assertEquals(60000, events.player.getCurrentPosition());
	}

	@Test
	public void aMissingUrlOrLocalFileIsReportedWithItsCode() throws Exception {
		LectureItem item = lecture("v1");
		item.setVideoUrl("");
		// An empty URL fails with -1 before any prepared event.
		assertEquals(Arrays.asList("error -1"), play(item, true).seen);

		// The same item is reused offline: a download path that does not exist gives -5, and an
		// existing but empty directory gives -6.
		item.setDownloadPath(new File("build-nowhere").getAbsolutePath());
		assertEquals(Arrays.asList("error -5"), play(item, false).seen);

		File folder = Files.createTempDirectory("lecture").toFile();
		item.setDownloadPath(folder.getPath());
		assertEquals(Arrays.asList("error -6"), play(item, false).seen);
	}

	@Test
	public void theHandoutFollowsItsTimelineAndCountsTheTicksOfEachPart() {
		// Handout rule-h1 has part d1 starting at 0 s and d2 at 60 s, so 59 s still falls in d1
		// and 65 s falls in d2.
		PlayerEndpoints.addTimelist("rule-h1", "d1", 0);
		PlayerEndpoints.addTimelist("rule-h1", "d2", 60);
		PaperForClass paper = new PaperForClass(Robolectric.buildActivity(Activity.class).setup().get());
		paper.init("cw1", "", "rule-h1", null);
		paper.loadPaper();
		// The timeline loads asynchronously, so lookups run only once hasTimeList holds.
		Looping.until(paper::hasTimeList);

		assertEquals("d1", paper.getTimelist().findDivId(59));
		assertEquals("d2", paper.getTimelist().findDivId(65));
		assertEquals(60, paper.getTimelist().findSeconds("d2"));
		assertNull(paper.getStudyAction(5, "1001", "video_local"));
		paper.syncPaper("d2");
		// After syncing d2, four ticks are added directly to the field, and the action built at 65
		// s reports d2 with ticks "4".
		paper.unsyncedTicks += 4;
		StudyAction action = paper.getStudyAction(65, "1001", "video_local");
		assertEquals("d2", action.getFields().get("divID"));
		assertEquals("4", action.getFields().get("ticks"));
	}

	@Test
	public void timedPracticeTestsOpenAtTheirSecondsAndAllAreListed() {
		// Test 101 opens at 30 s. Test 102 has -1 seconds, so it is counted in chapterTests but
		// has no entry in testSeconds or timedTests.
		PlayerEndpoints.addPointTest("rule-t1", "101", "知识点一", 30);
		PlayerEndpoints.addPointTest("rule-t1", "102", "章节练习", -1);
		PointTestManager manager = new PointTestManager(RuntimeEnvironment.getApplication(), "cw9", null);
		// A one-element array lets the anonymous listener set the flag, because locals it captures
		// must be effectively final.
		boolean[] loaded = { false };
		manager.setListener(new PointTestListener() {
			public void onLoaded() {
				loaded[0] = true;
			}

			public void onClose() {
			}
		});
		manager.load("cw1", "rule-t1");
		Looping.until(() -> loaded[0]);

		assertEquals(2, manager.chapterTests.size());
		assertEquals(Arrays.asList(30), manager.testSeconds);
		assertEquals("101", manager.timedTests.get(0).getTestId());
	}
}
