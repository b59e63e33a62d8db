/*
 * Downloads one lecture file on its own thread and reports through the service's handler. start
 * marks the task as DownloadManager's running download before the thread exists. run resumes from
 * the length of any file already in the folder and streams into it while the canceled flag set by
 * release stays false, then hands the file to the callback. Every run ends by posting to the
 * handler, which clears the running mark, lets the manager drop or keep the queue entry and
 * advances the service.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.download.core.DownloadCallback;
import com.obdera.download.core.DownloadIndex;
import com.obdera.frame.cwarepackage.download.db.DownloadStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one lecture's file into its folder, going on from what a paused download left, and
 * reports to the service's handler: 5 progress, 8 done, -1 failed (errorType 11 the file could
 * not be handled, 12 the server has no such file, 13 the transfer broke off), 7 finished.
 */
public class DownloadTask implements Runnable {

	private final DownloadIndex index;
	private final String videoName;
	private final String cwareId;
	final String videoId;
	private final String url;
	private final String path;
	private final String name;
	private final Handler handler;
	private final Context context;
	private volatile boolean canceled;

	public DownloadTask(DownloadIndex index, String videoName, String cwareId, String videoId, String url, String path,
			String name, int threadCount, Handler handler, Context context, String userId, DownloadStore store) {
		this.index = index;
		this.videoName = videoName;
		this.cwareId = cwareId;
		this.videoId = videoId;
		// The native channel's addresses come encoded.
		this.url = url.contains("://") ? url : URLDecoder.decode(url);
		this.path = path;
		// With no name given, the file takes the address's last segment without its query:
		// .../a/b.mp4?k=1 gives b.mp4.
		this.name = name.length() > 0 ? name : this.url.substring(this.url.lastIndexOf('/') + 1).replaceAll("\\?.*", "");
		this.handler = handler;
		this.context = context;
	}

	public void start() {
		// Running from now on, so that a pause before the thread runs stops this task.
		DownloadManager.setRunning(index);
		new Thread(this, "download " + videoName).start();
	}

	public void release() {
		canceled = true;
	}

	public String getCwareId() {
		return cwareId;
	}

	public DownloadIndex getIndex() {
		return index;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	@Override
	public void run() {
		DownloadCallback callback = DownloadManager.getCallback();
		int errorType = 0;
		boolean paused = false;
		File file = new File(path, name);
		try {
			// Bytes already on disk from an earlier, paused run; a non-zero count asks the server
			// for the rest through a Range header.
			long done = file.exists() ? file.length() : 0;
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				errorType = 12;
			} else {
				// A 200 means the server ignored the range and sends the whole file, so writing
				// restarts at offset zero.
				if (code == HttpURLConnection.HTTP_OK) {
					done = 0;
				}
				// Full size is what's on disk plus what's coming: 1000 kept and 4000 sent give
				// 5000.
				int size = (int) (done + connection.getContentLength());
				if (callback != null) {
					callback.onSizeChanged(index, size);
				}
				InputStream in = connection.getInputStream();
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				try {
					// Truncating to the resume point drops any stale tail when a 200 restarts the
					// file at zero.
					out.setLength(done);
					out.seek(done);
					byte[] buffer = new byte[8192];
					int read;
					int lastPercent = -1;
					while (!canceled && (read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						done += read;
						// Progress goes out only when the whole percent changes and the file isn't
						// complete yet: done 2500 of size 5000 sends 50 once; the finished state
						// is message 8.
						int percent = size > 0 ? (int) (done * 100 / size) : 0;
						if (percent != lastPercent && done < size) {
							lastPercent = percent;
							if (callback != null) {
								callback.onDownloadSizeChanged(index, (int) done);
							}
							Map<String, Object> map = progress();
							map.put("downloadSize", (int) done);
							map.put("size", size);
							map.put("percent", percent);
							send(5, map);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// A canceled loop counts as a pause: the partial file stays for the next resume
				// and neither handleFile nor completion runs.
				paused = canceled;
				if (!paused) {
					// handleFile returning true marks the file as unhandled (errorType 11) and
					// completion isn't reported.
					if (callback != null && callback.handleFile(file, index)) {
						errorType = 11;
					} else {
						if (callback != null) {
							callback.onComplete(index);
						}
						send(8, progress());
					}
				}
			}
		} catch (IOException e) {
			errorType = 13;
		}
		// A task stopped by cancel reports no failure, even if the transfer broke off.
		if (errorType != 0 && !canceled) {
			Map<String, Object> map = progress();
			map.put("errorType", errorType);
			send(-1, map);
		}
		// Message 7 goes out on every path, after any progress, done or failure message.
		send(7, progress());
		// The queue moves on once the service has handled this task's messages.
		final boolean stopped = paused;
		handler.post(new Runnable() {
			@Override
			public void run() {
				DownloadManager.setRunning(null);
				DownloadManager.ended(index, stopped);
				// Only a task started by DownloadService advances the queue; with another context
				// the next download waits.
				if (!(context instanceof DownloadService)) {
					return;
				}
				((DownloadService) context).moveOn();
			}
		});
	}

	private Map<String, Object> progress() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cwareID", cwareId);
		map.put("index", index);
		map.put("videoId", videoId);
		return map;
	}

	private void send(int what, Map<String, Object> map) {
		handler.sendMessage(Message.obtain(handler, what, map));
	}
}
