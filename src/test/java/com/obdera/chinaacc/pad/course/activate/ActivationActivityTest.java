/*
 * Checks the import of offline course packages. ActivationActivity reads zip files placed in
 * cdel/zip on external storage and checks them against the classes the user bought on the test
 * backend. It then unpacks them as downloaded lectures and activates them there. Later tests cover
 * the reactivation deadline kept in the activation preferences and the dialog MainActivity shows
 * once it has passed. Every test first starts a backend where user 1001 owns cls1 and mounts
 * external storage.
 */
package com.obdera.chinaacc.pad.course.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConstants;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.chinaacc.pad.course.db.VideoListDao;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.ui.MainActivity;
import com.obdera.classroom.cwarepackage.activation.ActivationChecker;
import com.obdera.startup.util.StartupPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Backend;
import backend.DownloadsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

	private Backend backend;
	private final File sd = Environment.getExternalStorageDirectory();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		// External storage is mounted so that the import folder can be written and read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserSession.setLogin(true);
		UserSession.setUid("1001");
		UserSession.setMajorId("s1");
		DownloadsEndpoints.buyClass("1001", "cls1");
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** A course package of one lecture of the class, as the import folder holds them. */
	private void placePackage(String name, String classId, String videoId, String mediaUrl) throws Exception {
		// The folder is created first so that the zip can be written into it.
		File dir = new File(sd, "cdel/zip");
		dir.mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, name)))) {
			zip.putNextEntry(new ZipEntry("course.json"));
			// course.json describes one lecture: courseware 101, the given class, the video id as
			// courseId and the given media address, which may be empty.
			zip.write(("[{\"subjectName\":\"中药学\",\"className\":\"精讲班\",\"classId\":\"" + classId + "\",\"courseId\":\""
					+ videoId + "\",\"cwareId\":\"101\",\"cwareName\":\"第9讲\",\"mediaType\":0,\"mediaUrl\":\"" + mediaUrl
					+ "\",\"version\":1}]").getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("101/" + videoId + "/videofile.mp4"));
			// The video entry lies under 101/videoId/ and holds 2048 zero bytes; only its
			// extraction is checked.
			zip.write(new byte[2048]);
		}
	}

	private ActivationActivity importAll() {
		ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
		// The activity imports on its own, and the test waits for the importing flag to clear
		// before checking counts.
		Looping.until(() -> !activity.importing);
		return activity;
	}

	@Test
	public void aPackageOfABoughtClassIsImportedAsADownloadedLecture() throws Exception {
		placePackage("a.zip", "cls1", "v9", "http://127.0.0.1:18066/course/download/101/v9.mp4");

		ActivationActivity activity = importAll();

		assertEquals(1, activity.completedCount);
		// The lecture is recorded as downloaded under courseware 101, and its video file is
		// unpacked into that lecture's video path.
		assertEquals(1, CourseDownloadUtil.getDownloadState("101", "v9"));
		assertTrue(new File(CourseDownloadUtil.getVideoPath("101", "v9"), "videofile.mp4").exists());
		List<Object> videos = VideoListDao.getVideos("101", AppConstants.VIDEO_TYPE, "1001", "s1");
		// Imported lectures are listed under the class name as their header, read for user 1001
		// and subject s1.
		assertEquals("精讲班", videos.get(0));
		assertEquals("第9讲", ((LectureItem) videos.get(1)).getVideoName());
		// Importing also activates the class for the user on the backend.
		assertTrue(DownloadsEndpoints.isActivated("1001", "cls1"));
		TextView status = (TextView) ((ListView) activity.findViewById(R.id.activationList)).getAdapter()
				.getView(0, null, null).findViewById(R.id.import_item_status);
		assertEquals("导入成功", status.getText().toString());
	}

	@Test
	public void importedCoursesNeedReactivatingOnceTheOfflineTimeHasPassed() throws Exception {
		// With no activation stamp, and again right after an import, no reactivation is needed.
		StartupPreference.getInstance().putLong("offline_use_time", 43200L);
		assertFalse(ActivationChecker.needReactivate(app, false));
		placePackage("a.zip", "cls1", "v9", "http://127.0.0.1:18066/course/download/101/v9.mp4");
		importAll();
		assertFalse(ActivationChecker.needReactivate(app, false));

		// Backdating time_1001 by 31 days must trigger reactivation. The 31L keeps the product in
		// long arithmetic: 31*24*3600*1000 = 2,678,400,000 ms, which would overflow an int.
		app.getSharedPreferences("activation", Context.MODE_PRIVATE).edit()
				.putLong("time_1001", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();
		assertTrue(ActivationChecker.needReactivate(app, false));
	}

	@Test
	public void theCourseScreenAsksForReactivationAndOpensTheImport() {
		StartupPreference.getInstance().putLong("offline_use_time", 43200L);
		app.getSharedPreferences("activation", Context.MODE_PRIVATE).edit()
				.putLong("time_1001", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();
		// Only setup is needed, because the dialog is raised while MainActivity starts.
		Robolectric.buildActivity(MainActivity.class).setup();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已下载的课程需要重新激活，是否现在激活？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so that work posted by the button click runs before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPackageOfAClassNotBoughtIsRefused() throws Exception {
		// cls2 was never bought, so this package is refused.
		placePackage("b.zip", "cls2", "v8", "");

		ActivationActivity activity = importAll();

		assertEquals(0, activity.completedCount);
		// The refused lecture is expected to have download state -1, and the class must not be
		// activated.
		assertEquals(-1, CourseDownloadUtil.getDownloadState("101", "v8"));
		assertFalse(DownloadsEndpoints.isActivated("1001", "cls2"));
	}

	@Test
	public void aLectureWithoutItsAddressIsImportedOnceTheCourseDetailComes() throws Exception {
		DownloadsEndpoints.buyClass("1001", "cls3");
		// cls3 is bought, but its package has an empty media address; the import is still expected
		// to complete and activate the class.
		placePackage("c.zip", "cls3", "v7", "");

		assertEquals(1, importAll().completedCount);
		assertTrue(DownloadsEndpoints.isActivated("1001", "cls3"));
	}
}
