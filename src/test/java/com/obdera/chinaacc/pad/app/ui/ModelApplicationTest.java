/*
 * Checks what ModelApplication sets up in onCreate: the site domain, the app key, the configured
 * course API address, the storage root and its folder tree, the image loader and a startup
 * preference. One test mounts external storage and calls onCreate again. The other relies on the
 * state the application was created in, where storage is reported removed; there the app keeps
 * files in its internal folder and logs a message.
 */
package com.obdera.chinaacc.pad.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.config.StorageConfig;
import com.obdera.framework.util.ConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelApplicationTest {

	@Test
	public void initialisesTheSiteStorageImagesAndStartup() {
		// Must come before onCreate, which runs a second time here so that it sees mounted storage
		// and builds its folders under the external directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ModelApplication app = (ModelApplication) RuntimeEnvironment.getApplication();
		app.onCreate();

		assertEquals("@med66.com", BaseApplication.domain);
		assertEquals("yxydkt7", BaseApplication.appKey);
		assertEquals("http://127.0.0.1:18066", ConfigLoader.getInstance().getProperties().getProperty("courseapi"));
		File sd = Environment.getExternalStorageDirectory();
		assertEquals(sd.getAbsolutePath(), StorageConfig.storagePath);
		// Each path must exist as a directory; the two .nomedia entries are made as folders too,
		// not as files.
		for (String dir : new String[] { "cdel", "cdel/db", "cdel/download", "cdel/image", "cdel/zip",
				"cdel/image/.nomedia", "cdel/download/.nomedia", "cdel/audio" }) {
			assertTrue(dir, new File(sd, dir).isDirectory());
		}
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals("yxydkt7", app.getSharedPreferences("startup", Context.MODE_PRIVATE).getString("appKey", null));
	}

	@Test
	public void withoutExternalStorageMakesNoFoldersAndKeepsFilesInternal() {
		ModelApplication app = (ModelApplication) RuntimeEnvironment.getApplication();

		// No storage state is set here, so the checks see what onCreate did when the test
		// application was created, with storage reported removed.
		assertEquals(Environment.MEDIA_REMOVED, Environment.getExternalStorageState());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "cdel").exists());
		assertEquals(app.getFilesDir().getAbsolutePath(), StorageConfig.storagePath);
		assertTrue(messages("BaseApplication").contains("没有SD卡!"));
	}

	/**
	 * Collects the message of every log entry under this tag, so a test can check that a given
	 * line was written.
	 */
	private static List<String> messages(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
