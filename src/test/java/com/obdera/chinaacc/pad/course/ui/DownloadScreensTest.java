/*
 * Robolectric tests of the course download screens, run against a local backend that is started
 * before each test and stopped after it. Setup logs in user 1001 with major s1 and has the backend
 * serve lecture v1 for cw1. Most tests then open the download list of course c1, click lecture
 * rows and create DownloadService by hand, because Robolectric only records a startService call
 * and creates nothing. Downloads run on the service's own threads, so results are awaited with
 * Looping.until on a row's status text and an empty DownloadManager queue.
 */
package com.obdera.chinaacc.pad.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.ShadowSandboxAuthority;
import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.SettingMainActivity;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.classroom.cwarepackage.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadManager;
import com.obdera.classroom.cwarepackage.download.DownloadManagerFactory;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.classroom.cwarepackage.helper.DownloadStoragePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.DownloadsEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class DownloadScreensTest {

	/**
	 * A fresh backend for each test; stop() shuts it down so the next test starts empty.
	 */
	private Backend backend;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by openList; null in tests that never open the list.
	 */
	private DownLoadListActivity screen;
	private ListView list;

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		// A mounted state lets external-storage lookups, such as the StatFs figures of the storage
		// test, see an SD card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserSession.setLogin(true);
		UserSession.setUid("1001");
		// The uid and major id set here are the ones openList waits on in
		// CourseDownloadUtil.getDownloadStatus("s1", "1001").
		UserSession.setMajorId("s1");
		UserSession.setPurchased(true);
		DownloadsEndpoints.addLecture("cw1", "第一章", "v1", "第1讲", true);
		DownloadsEndpoints.openDownload("cw1");
	}

	@After
	public void stop() {
		// The queue is static and outlives the test, so leftover items would feed the next test's
		// DownloadService.
		DownloadManager.clear();
		backend.stop();
	}

	/**
	 * Returns the first recorded activity start for that class, or null when there is none;
	 * earlier starts for other classes are consumed and lost.
	 */
	private Intent nextStarted(Class<?> screen) {
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			if (intent.getComponent().getClassName().equals(screen.getName())) {
				return intent;
			}
		}
		return null;
	}

	/** The course's download list, as the download tab opens it, once its lectures are shown. */
	private void openList() {
		// The same extras the download tab sends: cwareID c1, cwid cw1, and a course URL on the
		// local backend.
		Intent intent = new Intent(app, DownLoadListActivity.class).putExtra("classTitle", "方剂学")
				.putExtra("cwareID", "c1").putExtra("cwareurl", "http://127.0.0.1:18066/c1").putExtra("cwid", "cw1");
		screen = Robolectric.buildActivity(DownLoadListActivity.class, intent).setup().get();
		list = (ListView) screen.findViewById(R.id.download_vedio_listview);
		// Loading is asynchronous, so this waits for more than one adapter row and the stored
		// download status 1; the lectures start at position 1, which is why the helpers default to
		// it.
		Looping.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
				&& CourseDownloadUtil.getDownloadStatus("s1", "1001") == 1);
	}

	private void clickLecture() {
		clickLecture(1);
	}

	private void clickLecture(int position) {
		// A freshly built row view is passed, with the position used as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private String lectureState() {
		return lectureState(1);
	}

	private String lectureState(int position) {
		// The row is rebuilt from the adapter on each call, so the text follows the adapter's
		// current data rather than a stale view.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.videoDownloadStatusTextView))
				.getText().toString();
	}

	private File lectureFile() {
		return lectureFile("v1");
	}

	private File lectureFile(String videoId) {
		// DownloadService names a file from an .mp4 URL videofile.mp4 inside the folder the store
		// gives for c1 and the video.
		return new File(DownloadStoragePath.getPath() + "/c1/" + videoId + "/videofile.mp4");
	}

	private void runDownloads() {
		// create() runs onCreate, which starts the current queue item on a new thread; the wait
		// ends when row 1 shows done and the queue is empty.
		Robolectric.buildService(DownloadService.class).create();
		Looping.until(() -> "已下载".equals(lectureState()) && DownloadManager.getQueue().isEmpty());
	}

	@Test
	public void theDownloadTabShowsTheStorageAndTheUsersCoursesAndOpensACoursesList() {
		// Robolectric's StatFs blocks are 4096 bytes, so 102400 blocks are 400 MiB, shown as 0.39
		// GiB, and 102400 minus 51200 free blocks are 200 MiB used, about 0.195 GiB, shown as 0.2.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 102400, 51200, 51200);
		Course course = new Course();
		course.setCwId("cw1");
		course.setWareId("c1");
		course.setName("方剂学");
		CourseStore.saveCourse("s1", course);
		CourseStore.saveVideoCourse("1001", "s1", "cw1", "", "1", "", "");
		// A single saved download record for c1, which the grid cell counts as 1.
		CourseDownloadUtil.saveDownloadRecord("c1", "v1", 1, "1001", 0, "/sd/c1/v1", 100, 100);
		MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		main.findViewById(R.id.main_nav_download_lay).performClick();

		DownloadDetailActivity tab = (DownloadDetailActivity) main.getLocalActivityManager().getActivity("download");
		// The tab's parent, which LocalActivityManager hands an activity on a device
		shadowOf(tab).setParent(main);
		assertEquals("0.39", ((TextView) tab.findViewById(R.id.sdcard_total_zise)).getText().toString());
		assertEquals("0.2", ((TextView) tab.findViewById(R.id.sdcard_used_zise)).getText().toString());
		GridView grid = (GridView) tab.findViewById(R.id.download_detail_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("方剂学", ((TextView) cell.findViewById(R.id.grid_title_text)).getText().toString());
		assertEquals("1", ((TextView) cell.findViewById(R.id.total_download_num)).getText().toString());
		cell.performClick();
		Intent opened = nextStarted(DownLoadListActivity.class);
		assertEquals("c1", opened.getStringExtra("cwareID"));
		assertEquals("cw1", opened.getStringExtra("cwid"));
	}

	@Test
	public void aLectureDownloadsEncryptedIntoItsFolderShowsDoneAndPlays() throws Exception {
		openList();
		clickLecture();
		runDownloads();

		// 64 KiB is the full size of a lecture file from the backend.
		assertEquals(64 * 1024, lectureFile().length());
		// The check that the saved bytes don't begin with the plain lecture text is how the test
		// tells the file was stored encrypted rather than as served.
		assertFalse(new String(Files.readAllBytes(lectureFile().toPath()), "ISO-8859-1").startsWith("v1.mp4v1.mp4"));
		// State 1 is the stored state of a finished download.
		assertEquals(1, CourseDownloadUtil.getDownloadState("c1", "v1"));
		assertEquals("1", ((TextView) screen.findViewById(R.id.total_class_haddownload_num)).getText().toString());
		clickLecture();
		Intent play = nextStarted(PlayController.class);
		assertEquals("c1", play.getStringExtra("cwareID"));
		assertEquals("cw1", play.getStringExtra("cwID"));
		// The play intent carries the clicked row's position as its index.
		assertEquals(1, play.getIntExtra("index", -1));
	}

	@Test
	public void aLectureDownloadsTheDefaultTypeChosenInTheDownloadSettings() {
		SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		settings.findViewById(R.id.ll_set_download).performClick();
		// Pending fragment work and main-looper messages are flushed so the download settings page
		// and its dialog exist before the clicks.
		settings.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.download_default).performClick();
		ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The second choice of the default-type dialog; the lecture item later reports type 1.
		choices.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		openList();
		clickLecture();
		assertEquals(1, ((LectureItem) list.getAdapter().getItem(1)).getDownloadType());
	}

	@Test
	public void aDownloadIsPausedAndResumedByClickingIt() {
		openList();
		clickLecture();
		// A second click before the service exists pauses the queued lecture.
		clickLecture();
		assertTrue(lectureState().startsWith("已暂停"));

		// A third click resumes it, and the service then downloads it in full.
		clickLecture();
		runDownloads();
		assertTrue(lectureFile().exists());
	}

	@Test
	public void aRunningDownloadPausedAndResumedAtOnceEndsDownloadedEachTime() throws Exception {
		// Ten rounds, each with the record and file removed first so every round downloads from
		// scratch.
		for (int i = 0; i < 10; i++) {
			CourseDownloadUtil.deleteDownload("c1", "v1");
			lectureFile().delete();
			openList();
			clickLecture();
			Robolectric.buildService(DownloadService.class).create();
			// each time a little later in the download's run, its messages waiting for the screen
			Thread.sleep(i * 4);
			clickLecture();
			// Pause and resume arrive back to back while the task's progress messages may still be
			// waiting on the main looper.
			clickLecture();
			Looping.until(() -> "已下载".equals(lectureState()) && DownloadManager.getQueue().isEmpty());
			// Every round must still end with the whole 64 KiB file, not a truncated one.
			assertEquals(64 * 1024, lectureFile().length());
		}
	}

	@Test
	public void aLecturePausedBeforeTheServiceBeganLeavesTheServiceFreeForTheNext() {
		DownloadsEndpoints.addLecture("cw1", "第一章", "v2", "第2讲", true);
		openList();
		clickLecture(1);
		// Queued then paused before the service is created, so DownloadManager.getCurrent() finds
		// nothing and moveOn stops the service.
		clickLecture(1);
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		Looping.until(() -> shadowOf(service.get()).isStoppedBySelf());
		// The stopped service is destroyed and the recorded starts cleared, so the next assertion
		// sees only the start caused by clicking lecture 2.
		service.destroy();
		shadowOf(app).clearStartedServices();

		clickLecture(2);
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(DownloadService.class).create();
		// Lecture 1 is resumed while the service created for lecture 2 is still running; both rows
		// must end done with full files.
		clickLecture(1);
		Looping.until(() -> "已下载".equals(lectureState(1)) && "已下载".equals(lectureState(2))
				&& DownloadManager.getQueue().isEmpty());
		assertEquals(64 * 1024, lectureFile("v2").length());
		assertEquals(64 * 1024, lectureFile("v1").length());
	}

	@Test
	public void aDownloadWithoutAWritableFolderLeavesTheServiceFreeForTheNext() throws Exception {
		lectureFile().getParentFile().getParentFile().mkdirs();
		// An empty file takes the place of v1's folder, so no folder can be made there for the
		// download.
		Files.write(lectureFile().getParentFile().toPath(), new byte[0]);
		openList();
		clickLecture();
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		Looping.until(() -> shadowOf(service.get()).isStoppedBySelf());
		// The queue ends empty, as cancelAllDownloads leaves it, and the service stops itself
		// through moveOn.
		assertTrue(DownloadManager.getQueue().isEmpty());
	}

	@Test
	public void aBackupChannelDownloadIsEncryptedForThePlayerAndOneThatCantBeKeepsItsVideo() throws Exception {
		DownloadsEndpoints.addLecture("cw1", "第一章", "v2", "第2讲", true);
		// Turns on the backup download channel for this test.
		DownloadConfig.getInstance().setUrlChecked(true);
		// A directory named videofile.dat in v2's folder is expected to make v2's finishing step
		// fail.
		new File(lectureFile("v2").getParentFile(), "videofile.dat").mkdirs();
		openList();
		clickLecture(1);
		runDownloads();
		assertEquals(64 * 1024, lectureFile().length());
		assertFalse(new String(Files.readAllBytes(lectureFile().toPath()), "ISO-8859-1").startsWith("v1.mp4v1.mp4"));

		clickLecture(2);
		Robolectric.buildService(DownloadService.class).create();
		Looping.until(() -> "下载完成处理异常，请尝试在【下载设置】中开启备用下载通道".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(64 * 1024, lectureFile("v2").length());
		// v2 keeps its full downloaded file but its row shows paused after the finishing error
		// toast.
		assertTrue(lectureState(2).startsWith("已暂停"));
	}

	@Test
	public void aQueuedLectureWithoutAnAddressIsSkippedForTheNext() {
		DownloadsEndpoints.addLecture("cw1", "第一章", "v2", "第2讲", true);
		openList();
		LectureItem broken = (LectureItem) list.getAdapter().getItem(2);
		broken.setDownloadUrl("");
		// The lecture with an empty URL is queued first, so it is current when the service starts;
		// startNextDownload fails it with error 14, removes it and moves on to lecture 1.
		DownloadManagerFactory.getInstance().start(broken);
		clickLecture(1);
		Robolectric.buildService(DownloadService.class).create();
		Looping.until(() -> "已下载".equals(lectureState(1)) && DownloadManager.getQueue().isEmpty());
		// The latest toast is the empty-address-or-path message for the skipped lecture.
		assertEquals("下载地址或存储路径为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCourseWithoutLecturesStopsLoadingAndItsCheckboxesWaitForTheList() {
		// Course c2 has no lectures on the backend.
		Intent intent = new Intent(app, DownLoadListActivity.class).putExtra("classTitle", "方剂学")
				.putExtra("cwareID", "c2").putExtra("cwareurl", "http://127.0.0.1:18066/c2").putExtra("cwid", "cw2");
		ActivityController<DownLoadListActivity> controller = Robolectric.buildActivity(DownLoadListActivity.class, intent).create();
		((CheckBox) controller.get().findViewById(R.id.check_all)).setChecked(true);
		controller.start().postCreate(null).resume().visible();
		// Loading must end with the loading view gone even though the course has no lectures.
		Looping.until(() -> controller.get().findViewById(R.id.loading_dialog).getVisibility() == View.GONE);
	}

	@Test
	public void deletingRemovesTheFileAndTheRecord() throws Exception {
		lectureFile().getParentFile().mkdirs();
		Files.write(lectureFile().toPath(), new byte[100]);
		// A finished record for a 100-byte file, with 100 of 100 bytes, pointing at the file's
		// folder.
		CourseDownloadUtil.saveDownloadRecord("c1", "v1", 1, "1001", 0, lectureFile().getParent(), 100, 100);
		openList();
		assertEquals("已下载", lectureState());

		((CheckBox) screen.findViewById(R.id.check_all)).setChecked(true);
		screen.findViewById(R.id.download_delete_button).performClick();
		Looping.until(() -> !lectureFile().exists() && "未下载".equals(lectureState()));
		// -1 is what the store returns for a lecture with no record left.
		assertEquals(-1, CourseDownloadUtil.getDownloadState("c1", "v1"));
	}
}
