/*
 * Runs queued downloads one at a time in a started, unbound service. A background thread takes
 * DownloadManager's current item, wraps it in a DownloadTask and starts it. The task reports back
 * through ProgressHandler on the main thread, which saves progress and completion to DownloadStore
 * and sends local "com.obdera.frame.downloadUpdate" broadcasts carrying a cmd code. When there is
 * no current item, or an item fails for an empty path or URL or for storage, moveOnLater returns
 * to the main thread, which either stops the service or starts a new thread for the next item.
 * Receivers cancel one task (cmd 4 on the local action) or all tasks (global
 * "pauseFileDownloader"), and onDestroy cancels everything before unregistering them.
 */
package com.obdera.classroom.cwarepackage.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.frame.cwarepackage.download.db.DownloadStore;
import com.obdera.download.core.DownloadIndex;
import com.obdera.frame.cwarepackage.download.entity.DownloadInfo;
import com.obdera.frame.player.paper.PaperPlayer;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.lib.widget.DownloadNotifier;
import com.obdera.res.Drawables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 该类是下载服务类。
 */

public class DownloadService extends Service {
	private TaskStopReceiver updateReceiver;
	/**
	 * Created with the service object, before onCreate; onDestroy unregisters it and sets it to
	 * null.
	 */
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	private CancelReceiver pauseReceiver;
	private DownloadNotifier notifier;
	private Context context;
	private String userId;
	private DownloadStore downloadStore;
	/**
	 * Display name of the item started last; ProgressHandler passes it to the notifier with each
	 * progress update.
	 */
	private String currentVideoId;
	/**
	 * Every task this instance started, added before start; entries leave only on a what 7
	 * message, so the cancel loops may also reach tasks that have already ended.
	 */
	List<DownloadTask> downloadTasks;

	/** 进度处理器 */
	private ProgressHandler progressHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		updateReceiver = new TaskStopReceiver();
		pauseReceiver = new CancelReceiver();
		// Created in onCreate on the main thread, so the handler is bound to the main looper, and
		// moveOnLater and every task message run there.
		progressHandler = new ProgressHandler();

		downloadTasks = new ArrayList<DownloadTask>();
		userId = AppUtil.getUserId(context);
		downloadStore = DownloadManager.getStore();
		notifier = DownloadNotifier.create(context, "下载", Drawables.ic_launcher);
		// 注册广播接收器
		registerReceivers();

		// The first item is started off the main thread, because startNextDownload reads the
		// store, creates directories and starts the task.
		new Thread(new Runnable() {
			@Override
			public void run() {
				startNextDownload();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		// Cancelling runs while the receivers are still registered. updateReceiver was registered
		// with LocalBroadcastManager, so it is unregistered there; the other two use the context's
		// global registration.
		cancelAllDownloads();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
		unregisterReceiver(pauseReceiver);
		unregisterReceiver(networkReceiver);
		updateReceiver = null;
		networkReceiver = null;
		notifier.cancel();
		super.onDestroy();
	}

	private void registerReceivers() {
		// 注册下载更新广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdera.frame.downloadUpdate");
		LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, filter);
		// 注册网络监听广播接收器
		filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, filter);

		// 注册暂停下载广播接收器
		filter = new IntentFilter();
		filter.addAction("pauseFileDownloader");
		registerReceiver(pauseReceiver, filter);

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can't be bound; it runs only while started and ends
		// itself through stopSelf in moveOn.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/** 开始下载视频 */
	final void startNextDownload() {

		// Only one download runs at a time, the current queue item.
		DownloadInfo info = DownloadManager.getCurrent();
		if (info != null) {
			DownloadIndex videoIndex = info.getIndex();
			String videoPath = info.getUrl();
			currentVideoId = info.getDisplayName();
			String path = downloadStore.getPath(info.getCwareId(), info.getVideoId());

			// A stored path containing videofile.dat is cut at its last slash, e.g.
			// ".../v1/videofile.dat" becomes ".../v1", because the task gets a directory and a
			// separate file name.
			if (path.contains("videofile.dat")) {
				int pos = path.lastIndexOf("/");
				path = path.substring(0, pos);
			}
			FileUtil.createDir(path);

			// An empty path or URL fails this item only, broadcasts cmd -1 and moves on to the next.
			if (StringUtil.isEmpty(path) || StringUtil.isEmpty(videoPath)) {
				notifyDownloadFailed(info.getCwareId(), info.getVideoId(), videoIndex, 14);
				DownloadManager.remove(videoIndex);
				progressHandler.post(moveOnLater);
				return;
			}

			/** 检测SD卡 */
			if (!FileValidator.checkStorage(context, path)) {
				// A storage failure aborts the whole queue, not only this item: tasks are flagged
				// canceled, the queue is cleared and cmd 0 is broadcast, and then moveOn runs.
				cancelAllDownloads();
				progressHandler.post(moveOnLater);
				return;
			}

			String name = "";
			if (videoPath.contains(".mp4")) {
				new PaperPlayer(context, info.getCwareId(), info.getCourseId(), info.getVideoId(), path, userId).start();
				
				name = "videofile.mp4";
			} else if (videoPath.contains(".zip")) {
				if (!videoPath.contains("http://")) {
					videoPath = "http://zip.courseware.example" + videoPath;
				}
				name = "videofile.zip";
			}

			DownloadTask downloadTask = new DownloadTask(videoIndex, info.getVideoName(), info.getCwareId(), info.getVideoId(), videoPath,
					path, name, 4, progressHandler, context, userId, downloadStore);
			// The task is listed before start so that the receivers and notifyDownloadFailed can
			// cancel it. If start throws, the task stays listed, is released and cmd -1 with error
			// type 13 is broadcast, and no moveOn is posted.
			downloadTasks.add(downloadTask);
			try {
				downloadTask.start();
			} catch (Exception e) {
				e.printStackTrace();
				if (downloadTask != null) {
					downloadTask.release();
				}
				notifyDownloadFailed(info.getCwareId(), info.getVideoId(), videoIndex, 13);
			}
		} else {
			// What the service was started for was paused before it began: it moves on as when a
			// task ends, so that it doesn't stay idle while later downloads are asked for.
			progressHandler.post(moveOnLater);
		}
	}

	/** Runs moveOn on the main thread, for the download thread. */
	private final Runnable moveOnLater = new Runnable() {
		@Override
		public void run() {
			moveOn();
		}
	};

	/** On the main thread: stops with an empty queue, else starts the queue's first download. */
	final void moveOn() {
		if (DownloadManager.getCurrent() == null) {
			stopSelf();
		} else {
			// Each next item gets a fresh thread, which keeps startNextDownload off the main
			// thread where moveOn runs.
			new Thread(new Runnable() {
				@Override
				public void run() {
					startNextDownload();
				}
			}).start();
		}
	}

	/** 取消全部下载任务 */
	final void cancelAllDownloads() {
		List<DownloadInfo> infos = DownloadManager.getQueue();
		// With a null or empty queue nothing happens, not even the cmd 0 broadcast. Tasks are
		// flagged only while a current item exists, and then every listed task is flagged.
		if (infos != null && infos.size() > 0) {
			if (DownloadManager.getCurrent() != null && downloadTasks != null) {
				for (DownloadTask task : downloadTasks) {
					task.setCanceled(true);
				}
			}
			DownloadManager.clear();
			Intent intent = new Intent();
			intent.setAction("com.obdera.frame.downloadUpdate");
			intent.putExtra("cmd", 0);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	/** 通知下载失败 */
	private void notifyDownloadFailed(String cwareId, String videoId, DownloadIndex videoIndex, int errorType) {
		// Flags every listed task whose cwareId and videoId both match, then drops the
		// notification and broadcasts cmd -1 with the error type.
		if (downloadTasks != null) {
			for (DownloadTask task : downloadTasks) {
				if (task.getCwareId().equals(cwareId) && task.videoId.equals(videoId)) {
					task.setCanceled(true);
				}
			}
		}

		notifier.cancel();
		Intent intent = new Intent();
		intent.setAction("com.obdera.frame.downloadUpdate");
		intent.putExtra("cmd", -1);
		intent.putExtra("cwareID", cwareId);
		intent.putExtra("downloadIndex", videoIndex);
		intent.putExtra("errorType", errorType);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Starts at 4 so the first progress message is written to the store: 4 becomes 5, passes the
	 * test and resets to 0. After that a write happens on every fifth message (counter values 1 to
	 * 4 skip, 5 writes), while a broadcast goes out for every message.
	 */
	private int updateCounter = 4;

	/**
	 * Each message carries a Map in obj holding cwareID, index and videoId; what selects the
	 * action, and unknown codes do nothing once the map has been read.
	 */
	private class ProgressHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			Intent intent = new Intent();
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			final String cwareID = (String) map.get("cwareID");
			final DownloadIndex videoIndex = (DownloadIndex) map.get("index");
			final String videoId = (String) map.get("videoId");
			switch (msg.what) {
			case 5:// 下载中
				int downloadSize = (Integer) (map.get("downloadSize"));
				int size = (Integer) (map.get("size"));
				int per = (Integer) (map.get("percent"));
				notifier.update(per, currentVideoId);

				// A progress message that reaches the full size is handled as completion: the
				// store marks the item finished and cmd 8 is broadcast, but unlike what 8 the
				// notification stays.
				if (downloadSize >= size) {// 下载已经完成
					downloadStore.setFinished(cwareID, videoId);
					intent.setAction("com.obdera.frame.downloadUpdate");
					intent.putExtra("cmd", 8);
					intent.putExtra("cwareID", cwareID);
					intent.putExtra("downloadIndex", videoIndex);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				} else {// 更新下载进度
					// The in-memory queue entry is updated on every message; only the store write
					// below is throttled.
					DownloadManager.getCurrent().setDownloadSize(downloadSize);
					updateCounter++;
					if (updateCounter > 4) {
						downloadStore.updateDownloadSize(cwareID, videoId, downloadSize);
						updateCounter = 0;
					}
					intent.setAction("com.obdera.frame.downloadUpdate");
					intent.putExtra("cmd", 5);
					intent.putExtra("cwareID", cwareID);
					intent.putExtra("downloadIndex", videoIndex);
					intent.putExtra("downloadSize", downloadSize);
					intent.putExtra("size", size);
					intent.putExtra("percent", per);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
				break;

			case -1:// 下载失败
				// errorType is read from the map as an Integer and passed on in the cmd -1
				// broadcast.
				notifyDownloadFailed(cwareID, videoId, videoIndex, (Integer) map.get("errorType"));
				break;

			// Passed through unchanged as a cmd 6 broadcast with the item's cwareID and index.
			case 6:
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 6);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("downloadIndex", videoIndex);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				break;

			case 8:// 该任务下载完毕
				downloadStore.setFinished(cwareID, videoId);
				notifier.cancel();
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 8);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("downloadIndex", videoIndex);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				break;

			case 7:// 移除该任务
				// Removes every listed task that matches both IDs; the iterator lets the list
				// shrink while it is walked.
				if (downloadTasks != null) {
					Iterator<DownloadTask> iterator = downloadTasks.iterator();
					while (iterator.hasNext()) {
						DownloadTask task = iterator.next();
						if (task.getCwareId().equals(cwareID) && task.videoId.equals(videoId)) {
							iterator.remove();
						}
					}
				}
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 7);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("downloadIndex", videoIndex);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				break;
			}
		}
	}

	/** "停止下载"广播接收器 */
	final class TaskStopReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This receiver also hears the service's own broadcasts on this action. Only cmd 4
			// acts, and a missing cmd reads as -1 and is ignored.
			int cmd = intent.getIntExtra("cmd", -1);
			if (cmd == 4) {
				String cwareID = intent.getStringExtra("cwareID");
				DownloadIndex videoIndex = (DownloadIndex) intent.getSerializableExtra("downloadIndex");

				if (downloadTasks != null) {
					for (DownloadTask task : downloadTasks) {
						if (task.getCwareId().equals(cwareID)) {
							// Matches by cwareID and download index, not by videoId, and flags
							// only the first matching task that is not yet canceled.
							if (task.getIndex().equals(videoIndex)) {
								if (!task.isCanceled()) {
									task.setCanceled(true);
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/** 取消下载广播监听器 */
	class CancelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "pauseFileDownloader" broadcast cancels the whole queue; the intent's extras are
			// not read.
			cancelAllDownloads();
		}
	}

}
