package com.obdera.chinaacc.pad.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.DataRestorer;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.framework.util.StorageCardFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		String card = StorageCardFinder.getInstance(context).getPaths()[0];
		File downloaded = video(card + "/med66/download", "cw1", "v1");
		File appData = video(card + "/Android/data/" + context.getPackageName() + "/files", "cw2", "v2");
		new File(card + "/med66/download/cw1/v3").mkdirs();

		DataRestorer.recover(context);
		assertNull("nobody is logged in", CourseDownloadUtil.getVideoPath("cw1", "v1"));

		UserSession.setUid("u1");
		DataRestorer.recover(context);
		assertEquals(downloaded.getAbsolutePath(), CourseDownloadUtil.getVideoPath("cw1", "v1"));
		assertEquals(appData.getAbsolutePath(), CourseDownloadUtil.getVideoPath("cw2", "v2"));
		assertNull("a folder without its video", CourseDownloadUtil.getVideoPath("cw1", "v3"));
	}
}
