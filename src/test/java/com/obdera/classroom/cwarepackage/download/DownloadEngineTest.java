/*
 * Exercises DownloadManager and DownloadService against a fake backend. Setup listens for local
 * "com.obdera.frame.downloadUpdate" broadcasts and records completions through a callback that
 * neither handles files itself nor asks to pause. Each lecture is registered in the download
 * table, queued with start(), and then run by building DownloadService, because Robolectric only
 * records the start request. The tests cover a full download with its broadcasts and deletion, a
 * resume of a partly written file while a second entry stays paused, and a missing file reported
 * with an error type.
 */
package com.obdera.classroom.cwarepackage.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.download.core.DownloadCallback;
import com.obdera.download.core.DownloadIndex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

	private Backend backend;
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Intent> heard = new ArrayList<Intent>();
	private final List<DownloadIndex> completed = new ArrayList<DownloadIndex>();
	private DownloadManager manager;

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, new IntentFilter("com.obdera.frame.downloadUpdate"));
		// The callback only collects completed indexes. handleFile returns false and shouldPause
		// never asks to pause.
		manager = new DownloadManager(app, 2, Application.class, new DownloadCallback() {
			public void onDownloadSizeChanged(DownloadIndex index, int downloadSize) {
			}

			public void onSizeChanged(DownloadIndex index, int size) {
			}

			public void onComplete(DownloadIndex index) {
				completed.add(index);
			}

			public boolean handleFile(File file, DownloadIndex index) {
				return false;
			}

			public boolean shouldPause() {
				return false;
			}
		});
	}

	@After
	public void stop() {
		backend.stop();
	}

	private LectureItem lecture(String videoId, String url) {
		LectureItem item = new LectureItem();
		item.setCwareId("c1");
		item.setVideoId(videoId);
		item.setVideoName("第" + videoId + "讲");
		item.setDownloadUrl(url);
		String path = app.getFilesDir() + "/c1/" + videoId;
		// The lecture is saved in the download table first, so getDownloadState can report its
		// state after the run.
		CourseDownloadUtil.saveDownload("c1", videoId, 0, "u1", path, "");
		item.setPath(path);
		return item;
	}

	private Intent heard(int cmd) {
		for (Intent intent : heard) {
			// -2 is the default so that an intent without cmd never matches, including the error
			// cmd -1.
			if (intent.getIntExtra("cmd", -2) == cmd) {
				return intent;
			}
		}
		return null;
	}

	private void runService() {
		// start() must have asked for DownloadService, and since Robolectric does not run it, the
		// service is created here.
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(DownloadService.class).create();
	}

	@Test
	public void aLectureDownloadsIntoItsFolderAndTheScreensHearIt() throws Exception {
		LectureItem item = lecture("v1", "http://127.0.0.1:18066/course/download/c1/v1.mp4");
		manager.start(item);
		runService();
		// cmd 8 alone is not enough to wait on, so the test also waits for paper.html, the last
		// file written into the lecture folder.
		Looping.until(() -> heard(8) != null && new File(item.getPath(), "paper.html").exists());

		File file = new File(item.getPath(), "videofile.mp4");
		// The fake server sends 64 KiB for this video.
		assertEquals(64 * 1024, file.length());
		assertEquals(item.getIndex(), heard(8).getSerializableExtra("downloadIndex"));
		assertEquals(item.getIndex(), heard(5).getSerializableExtra("downloadIndex"));
		assertEquals(Arrays.asList(item.getIndex()), completed);
		// Once the download finishes, the table records state 1 and the manager holds no active
		// indexes.
		assertEquals(1, CourseDownloadUtil.getDownloadState("c1", "v1"));
		assertTrue(manager.getDownloadingIndexes().isEmpty());

		manager.delete(item);
		assertFalse(file.exists());
	}

	@Test
	public void aPausedDownloadGoesOnFromWhereItStopped() throws Exception {
		LectureItem first = lecture("v1", "http://127.0.0.1:18066/course/download/c1/v1.mp4");
		LectureItem paused = lecture("v2", "http://127.0.0.1:18066/course/download/c1/v2.mp4");
		new File(first.getPath()).mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(first.getPath(), "videofile.mp4"))) {
			// 1000 zero bytes are written first, so the download has to continue from offset 1000
			// rather than start over.
			out.write(new byte[1000]);
		}
		manager.start(first);
		manager.start(paused);
		manager.pause(paused);
		// Pausing a queued entry sets its status to 4.
		assertEquals(4, paused.getDownloadStatus());
		runService();
		Looping.until(() -> heard(7) != null && DownloadManager.getQueue().isEmpty());

		byte[] whole = Files.readAllBytes(new File(first.getPath(), "videofile.mp4").toPath());
		byte[] served = new byte[whole.length];
		// The server's body repeats the characters of "v1.mp4", so byte i is charAt(i % 6). For
		// example, byte 1000 is charAt(4), which is 'p'. If the tail from 1000 on matches, the
		// resumed data landed at the same offsets.
		for (int i = 0; i < served.length; i++) {
			served[i] = (byte) "v1.mp4".charAt(i % 6);
		}
		assertArrayEquals(Arrays.copyOfRange(served, 1000, served.length), Arrays.copyOfRange(whole, 1000, whole.length));
		// The paused lecture never wrote its video file.
		assertFalse(new File(paused.getPath(), "videofile.mp4").exists());
	}

	@Test
	public void aFileTheServerLacksFailsWithItsErrorType() {
		LectureItem item = lecture("v3", "http://127.0.0.1:18066/course/none/v3.mp4");
		manager.start(item);
		runService();
		Looping.until(() -> heard(-1) != null && DownloadManager.getQueue().isEmpty());

		// A URL the server does not serve gives cmd -1 with errorType 12 and the failing index.
		assertEquals(12, heard(-1).getSerializableExtra("errorType"));
		assertEquals(item.getIndex(), heard(-1).getSerializableExtra("downloadIndex"));
	}
}
