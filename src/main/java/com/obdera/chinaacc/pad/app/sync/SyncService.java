/*
 * Runs background sync for the signed-in session as an Android service. onCreate builds the
 * handler and registers a connectivity receiver, and every start command spawns a SyncRunnable
 * thread until isDone is set. The history and behavior syncers receive the handler. The handler's
 * messages 1 and 2 each set one completion flag; once both are set, checkFinished marks the
 * session synced and stops the service. onDestroy then unregisters the receiver and stops the
 * history and behavior syncers.
 */
package com.obdera.chinaacc.pad.app.sync;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.log.Logger;

/**
 * 同步服务，监听网络连接变化
 */
public class SyncService extends Service {
	Context context;
	/** 第一次同步是否完成 */
	private boolean firstSyncDone = false;
	/** 第二次同步是否完成 */
	private boolean secondSyncDone = false;
	/**
	 * Created in onCreate with the no-argument Handler constructor, so it binds to that thread's
	 * Looper, the main thread for a service, and handleMessage runs there rather than on the sync
	 * thread.
	 */
	private SyncHandler handler;
	/** 同步听课历史 */
	private HistorySyncer historySyncer;
	/** 同步学习行为 */
	private BehaviorSyncer behaviorSyncer;
	/** 同步做题历史 */
	private QuestionSyncer questionSyncer;
	/** 所有补刷都完成 */
	boolean isDone = false;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		handler = new SyncHandler();
		registerNetworkReceiver();
		Logger.debug("SYNC", "sync start");
	}

	/**
	 * Each call starts a separate thread with a new SyncRunnable pointing at this service.
	 */
	final void startSyncThread() {
		new Thread(new SyncRunnable(this)).start();
	}

	/**
	 * 判断是否完成所有同步，完成所有则关闭服务。
	 */
	private void checkFinished() {
		// The order of the two messages does not matter: if message 2 arrives first nothing
		// happens, and message 1 then finishes the service.
		if (secondSyncDone && firstSyncDone) {
			isDone = true;
			UserSession.setSynced(true);
			stopSelf();
			Logger.debug("SYNC", "同步完成数据且关闭服务");
		}
	}

	/**
	 * The syncer is created once and reused on later calls; any exception from construction or
	 * start is caught, which also skips the log line.
	 */
	final void syncHistory() {
		try {
			if (historySyncer == null) {
				historySyncer = new HistorySyncer(context, handler);
			}
			historySyncer.start(new String[0]);
			Logger.debug("SYNC", "开始同步听课历史数据");
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the other two syncers this one gets no handler, and its exceptions reach the caller.
	 */
	final void syncQuestions() {
		if (questionSyncer == null) {
			questionSyncer = new QuestionSyncer(context);
		}
		Logger.debug("SYNC", "开始同步做题数据");
		questionSyncer.start(new String[0]);
	}

	final void syncBehavior() {
		if (behaviorSyncer == null) {
			behaviorSyncer = new BehaviorSyncer(context, handler);
		}
		Logger.debug("SYNC", "开始同步学习行为数据");
		behaviorSyncer.start(new String[0]);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(networkReceiver);
		networkReceiver = null;
		if (historySyncer != null) {
			historySyncer.stop();
		}
		if (behaviorSyncer != null) {
			behaviorSyncer.stop();
		}
		super.onDestroy();
	}

	/**
	 * Initialized with the instance, before onCreate runs, so registerNetworkReceiver always has a
	 * receiver to register; onDestroy unregisters it and clears the field.
	 */
	private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("SYNC", "on start command,is_done=" + isDone);
		if (!isDone) {
			startSyncThread();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private class SyncHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				firstSyncDone = true;
				checkFinished();
				break;
			case 2:
				secondSyncDone = true;
				checkFinished();
				break;
			default:
				break;
			}
		}
	}

}
