/*
 * Checks that DataRestorer.recover rebuilds download records from video folders on an added
 * storage volume. video() creates root/cwareId/videoId/videofile.mp4 holding 1 KB of zeros and
 * returns the folder. The volume gets one video under cdel/download, one under the app's
 * Android/data files folder, and a v3 folder with no file in it.
 */
package com.obdera.chinaacc.pad.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.DataRestorer;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DataRestorerTest {

	private static File video(String root, String cwareId, String videoId) throws IOException {
		File dir = new File(root, cwareId + "/" + videoId);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "videofile.mp4"));
		out.write(new byte[1024]);
		out.close();
		return dir;
	}

	@Test
	public void recordsAreRebuiltFromTheVideoFilesOnEachCard() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// The card is a sibling folder of the emulated external storage, registered as a mounted
		// volume so recover finds it among the storage volumes.
		File sdcard = new File(Environment.getExternalStorageDirectory().getParentFile(), "sdcard1");
		shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
				new StorageVolumeBuilder("1", sdcard, "存储卡", UserHandle.CURRENT, Environment.MEDIA_MOUNTED).build());
		String card = sdcard.getPath();
		File downloaded = video(card + "/cdel/download", "cw1", "v1");
		File appData = video(card + "/Android/data/" + context.getPackageName() + "/files", "cw2", "v2");
		new File(card + "/cdel/download/cw1/v3").mkdirs();

		DataRestorer.recover(context);
		// With no uid in the session, recover records nothing.
		assertNull("nobody is logged in", CourseDownloadUtil.getVideoPath("cw1", "v1"));

		UserSession.setUid("u1");
		// Once a uid is set, both videos are recorded with their folder paths and state 1. Folder
		// v3 has no videofile.mp4 and gets no record.
		DataRestorer.recover(context);
		assertEquals(downloaded.getAbsolutePath(), CourseDownloadUtil.getVideoPath("cw1", "v1"));
		assertEquals("a restored lecture reads as downloaded", 1, CourseDownloadUtil.getDownloadState("cw1", "v1"));
		assertEquals(appData.getAbsolutePath(), CourseDownloadUtil.getVideoPath("cw2", "v2"));
		assertNull("a folder without its video", CourseDownloadUtil.getVideoPath("cw1", "v3"));
	}
}
