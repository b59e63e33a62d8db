/*
 * Keeps bitmaps on disk in the image loader's cache directory, one file per name, named by an MD5
 * hash of that name. save and load both go through getFile, so a given name maps to the same file
 * in both.
 */
package com.obdera.chinaacc.pad.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapManager {
	public static String TAG = "BitmapManager";
	private static final BitmapManager m = new BitmapManager();
	private int w = 100, h = 100;

	private BitmapManager() {
	}

	synchronized public static BitmapManager getInstance() {
		return m;
	}

	public void save(String name, Bitmap bitmap, Context context) {
		if (bitmap != null) {
			FileOutputStream out = null;
			try {
				File file = getFile(name, context);
				out = new FileOutputStream(file);
				// Quality 100 is the highest JPEG setting; any transparency is lost because JPEG
				// has no alpha channel.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public Bitmap load(String name, Context context) {
		Bitmap localBitmap = null;
		File file = getFile(name, context);
		if (file.exists()) {
			// decodeFile returns null when the file cannot be decoded, so callers get null both
			// for a missing file and for an unreadable one.
			localBitmap = BitmapFactory.decodeFile(file.toString());
		}
		return localBitmap;
	}

	public File getFile(String name, Context context) {
		String keyStr = name;
		if (TextUtils.isEmpty(keyStr)) {
			// Null and empty names all map to this one key, so they share a single cached file.
			keyStr = "default.jpg";
		}
		return new File(StorageUtils.getCacheDirectory(context),
				new Md5FileNameGenerator().generate(keyStr));
	}
}
