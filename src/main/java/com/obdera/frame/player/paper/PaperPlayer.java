/*
 * A thread that, once started, asks the configured course API for the handout of one courseware
 * and video and copies the body into paper.html in the given folder; any failure ends the thread
 * quietly.
 */
package com.obdera.frame.player.paper;

import android.content.Context;

import com.obdera.framework.util.ConfigLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches a downloaded video's handout into its folder ("paper.html"), so that it reads offline.
 */
public class PaperPlayer extends Thread {

	private final String cwareId;
	private final String videoId;
	private final String path;

	public PaperPlayer(Context context, String cwareId, String courseId, String videoId, String path, String userId) {
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			// The ids are URL-encoded as UTF-8, so ids with spaces or symbols stay single query
			// parameters.
			String url = ConfigLoader.getInstance().getProperties().getProperty("courseapi")
					+ ConfigLoader.getInstance().getProperties().getProperty("COURSE_PAPER_INTERFACE")
					+ "?cwareID=" + URLEncoder.encode(cwareId, "UTF-8") + "&videoID=" + URLEncoder.encode(videoId, "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Only a 200 answer is written, and it overwrites any existing paper.html; any other
			// status leaves the folder untouched.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				// The folder must already exist; otherwise opening the file throws and the catch
				// ends the thread.
				OutputStream out = new FileOutputStream(new File(path, "paper.html"));
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.close();
				in.close();
			}
		} catch (Exception e) {
			// without the handout the video still plays
		}
	}
}
