package com.obdera.chinaacc.pad.course.task;

import android.content.Context;

import com.obdera.download.core.DownloadIndex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Notes in the courseware's media file which folder holds each downloaded video (video id =
 * folder), so the downloads can be found again from the files.
 */
public class MediaInfoWriter {

	public MediaInfoWriter(Context context, String fileName, DownloadIndex index, String dir) {
		File file = new File(fileName);
		Properties media = new Properties();
		try {
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				// Loading the existing entries first lets each video add its line instead of
				// replacing the others.
				media.load(in);
				in.close();
			}
			media.setProperty(index.getVideoId(), dir);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			// The cware id becomes the file's comment line.
			media.store(out, index.getCwareId());
			out.close();
		} catch (Exception e) {
			// the download stands without its note
		}
	}
}
