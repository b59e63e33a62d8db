/*
 * Extracts every entry of a zip file under a target folder and reports the result as 1 or 0
 * instead of throwing.
 */
package com.obdera.classroom.cwarepackage.zip;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded courseware package.
 */
public class ZipUtil {

	/** Unpacks the zip into the folder; 1 on success, 0 when it failed. */
	public static int unzip(Context context, String srcFile, String tarFile, String key) {
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(srcFile));
			try {
				File root = new File(tarFile);
				byte[] buffer = new byte[8192];
				// Comparing canonical paths keeps each entry inside the folder: a name like ../x
				// resolves outside, throws, and the unzip returns 0.
				String rootPath = root.getCanonicalPath();
				for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
					File file = new File(root, entry.getName());
					String path = file.getCanonicalPath();
					if (!path.equals(rootPath) && !path.startsWith(rootPath + File.separator)) {
						throw new IOException("Entry outside target folder: " + entry.getName());
					}
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					// Parent folders are made here because a zip may list a file without its
					// folder entries.
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						for (int read; (read = in.read(buffer)) != -1;) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				in.close();
			}
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}
}
