package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.download.core.DownloadCallback;
import com.obdera.download.core.DownloadIndex;
import com.obdera.frame.cwarepackage.download.db.DownloadStore;
import com.obdera.frame.cwarepackage.download.entity.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download queue. Downloads run one at a time in DownloadService, the first of the queue;
 * the screen that made the manager last gets its callbacks.
 */
public class DownloadManager {

	private static final List<DownloadInfo> queue = new ArrayList<DownloadInfo>();
	private static final DownloadStore store = new DownloadStore();
	private static DownloadCallback callback;
	/** The download a task runs now; it leaves the queue when its task ends. */
	private static DownloadIndex running;
	private static int threadCount = 2;
	private final Context context;

	public DownloadManager(Context context, int threadCount, Class<?> noticeTarget, DownloadCallback callback) {
		this.context = context.getApplicationContext();
		DownloadManager.threadCount = threadCount;
		DownloadManager.callback = callback;
		// Each new manager replaces the shared callback and thread count and becomes the factory's
		// instance. The queue and the store stay shared across managers.
		DownloadManagerFactory.instance = this;
	}

	public static DownloadStore getStore() {
		return store;
	}

	static DownloadCallback getCallback() {
		return callback;
	}

	static int getThreadCount() {
		return threadCount;
	}

	/** The download that runs now, null when the queue is empty. */
	public static synchronized DownloadInfo getCurrent() {
		return queue.isEmpty() ? null : queue.get(0);
	}

	public static synchronized List<DownloadInfo> getQueue() {
		return new ArrayList<DownloadInfo>(queue);
	}

	/** Empties the queue (the running download leaves it when its task ends); all stand paused. */
	public static synchronized void clear() {
		// This iterates over a copy so entries can be removed. The running entry stays queued with
		// status 4, so that ended removes it.
		for (DownloadInfo info : getQueue()) {
			info.setDownloadStatus(4);
			if (!info.getIndex().equals(running)) {
				queue.remove(info);
			}
		}
	}

	static synchronized void setRunning(DownloadIndex index) {
		running = index;
	}

	/** The queue's entry of the download, null when it isn't queued (the queue holds one at most). */
	private static DownloadInfo queued(DownloadIndex index) {
		for (DownloadInfo info : queue) {
			if (info.getIndex().equals(index)) {
				return info;
			}
		}
		return null;
	}

	static synchronized void remove(DownloadIndex index) {
		queue.remove(queued(index));
	}

	/**
	 * A task has ended: its download leaves the queue, unless the task was paused and the download
	 * has been resumed since (status 2 again), which the next task then runs.
	 */
	static synchronized void ended(DownloadIndex index, boolean paused) {
		DownloadInfo info = queued(index);
		if (info != null && !(paused && info.getDownloadStatus() == 2)) {
			queue.remove(info);
		}
	}

	/** The downloads queued to run; one paused while its task ends isn't among them. */
	public synchronized List<DownloadIndex> getDownloadingIndexes() {
		List<DownloadIndex> indexes = new ArrayList<DownloadIndex>();
		for (DownloadInfo info : queue) {
			// An entry with status 4 is the running one, paused; it stays queued until its task
			// ends.
			if (info.getDownloadStatus() != 4) {
				indexes.add(info.getIndex());
			}
		}
		return indexes;
	}

	public List<DownloadIndex> getTasks() {
		return getDownloadingIndexes();
	}

	/** Queues the download; the service starts with the first one. */
	public void start(DownloadInfo info) {
		boolean first;
		synchronized (DownloadManager.class) {
			// Status 2 is set on both the queued entry and the caller's object, since they may be
			// different instances with the same index.
			DownloadInfo queued = queued(info.getIndex());
			if (queued != null) {
				// Queued already, or paused while its task ends: it runs once that task has ended.
				queued.setDownloadStatus(2);
				info.setDownloadStatus(2);
				return;
			}
			info.setDownloadStatus(2);
			queue.add(info);
			// Only the first entry starts the service; later ones wait in the queue.
			first = queue.size() == 1;
		}
		if (first) {
			context.startService(new Intent(context, DownloadService.class));
		}
	}

	public void addTask(DownloadInfo info) {
		start(info);
	}

	/** Takes the download off the queue; the running one is stopped by the service. */
	public void pause(DownloadInfo info) {
		DownloadIndex index = info.getIndex();
		boolean isRunning;
		synchronized (DownloadManager.class) {
			// A download that is not running leaves the queue at once. The running one keeps its
			// entry, marked 4, until its task ends.
			isRunning = index.equals(running);
			if (!isRunning) {
				remove(index);
			}
			DownloadInfo queued = queued(index);
			if (queued != null) {
				queued.setDownloadStatus(4);
			}
		}
		info.setDownloadStatus(4);
		if (isRunning) {
			// The running task is stopped by a local broadcast carrying cmd 4 and the download's
			// index.
			Intent intent = new Intent("com.obdera.frame.downloadUpdate");
			intent.putExtra("cmd", 4);
			intent.putExtra("cwareID", index.getCwareId());
			intent.putExtra("downloadIndex", index);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	public void remove(DownloadInfo info) {
		pause(info);
	}

	/** Stops the download and deletes its folder. */
	public void delete(DownloadInfo info) {
		pause(info);
		// A null or empty path deletes nothing. Otherwise the folder goes children first, since
		// File.delete removes only empty folders.
		if (info.getPath() != null && info.getPath().length() > 0) {
			deleteAll(new File(info.getPath()));
		}
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file or an unreadable folder, which is then deleted
		// directly.
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
