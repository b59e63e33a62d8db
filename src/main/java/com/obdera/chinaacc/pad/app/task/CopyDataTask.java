/*
 * Copies each file in the app's databases folder into the external storage folder named by the
 * dbpath property. It does nothing without an SD card or when the folder can't be listed.
 */
package com.obdera.chinaacc.pad.app.task;

import android.content.Context;
import android.os.Environment;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's databases to the SD card's db folder (dbpath), where the other tools of the
 * site find them.
 */
public class CopyDataTask implements Runnable {

	private final Context context;

	public CopyDataTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// The parent of any database path is the databases folder, so the name passed only serves
		// to reach it.
		File[] files = context.getDatabasePath("x").getParentFile().listFiles();
		if (!StorageUtil.hasSdCard() || files == null) {
			return;
		}
		File target = new File(Environment.getExternalStorageDirectory(),
				ConfigLoader.getInstance().getProperties().getProperty("dbpath"));
		target.mkdirs();
		for (File file : files) {
			try (InputStream in = new FileInputStream(file);
					OutputStream out = new FileOutputStream(new File(target, file.getName()))) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} catch (Exception e) {
				// A failed copy is logged, and the loop goes on with the next file.
				Logger.error("CopyDataTask", e.toString());
			}
		}
	}
}
