/*
 * Callers chain with, load (file and output name) and setCallback, then call start. start decodes
 * and saves on a worker thread and posts the outcome to the main looper, so the callback always
 * runs on the main thread. The copy's folder is the configured "imagepath" under the storage path.
 */
package com.obdera.chinaacc.pad.faqNew.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.obdera.chinaacc.pad.app.config.StorageConfig;
import com.obdera.framework.util.ConfigLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Readies a picture for a question, off the main thread: mode 1 keeps a copy in the app's image
 * folder, scaled to at most 1280 pixels a side and saved as JPEG, under the given name.
 */
public class UploadHelper {

	private final Context context;
	private File file;
	private String name;
	private UploadCallback callback;

	private UploadHelper(Context context) {
		this.context = context;
	}

	public static UploadHelper with(Context context) {
		return new UploadHelper(context);
	}

	public UploadHelper load(File file, String name) {
		this.file = file;
		this.name = name;
		return this;
	}

	public UploadHelper setMode(int mode) {
		return this;
	}

	public UploadHelper setCallback(UploadCallback callback) {
		this.callback = callback;
		return this;
	}

	public void start() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				// This first decode reads only the size, so the scale can be chosen without
				// loading the whole picture.
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), bounds);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				// The sample size doubles until the longer side fits: 4000×3000 gives 4000, then
				// 2000, then 1000, so inSampleSize ends at 4; an unreadable file reports size 0
				// and stays at 1.
				while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1280) {
					options.inSampleSize *= 2;
				}
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
				File folder = new File(StorageConfig.storagePath, ConfigLoader.getInstance().getProperties().getProperty("imagepath"));
				final File copy = new File(folder, name + ".jpg");
				boolean saved = false;
				// Nothing is written if the picture can't be decoded or the folder can't be made;
				// both cases lead to onFailure.
				if (bitmap != null && (folder.isDirectory() || folder.mkdirs())) {
					try (OutputStream out = new FileOutputStream(copy)) {
						saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					} catch (IOException e) {
						saved = false;
					}
				}
				final boolean ready = saved;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (ready) {
							callback.onSuccess(copy);
						} else {
							// On failure the bitmap is handed over, null when decoding failed,
							// with the path the copy would have had.
							callback.onFailure(copy.getPath(), bitmap);
						}
					}
				});
			}
		}, "UploadHelper").start();
	}
}
