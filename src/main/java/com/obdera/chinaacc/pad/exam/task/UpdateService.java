/*
 * Updates the exam papers of the current subject on a worker thread while reporting progress and
 * cancellation as broadcasts. A start intent with "updateExam" set to true launches UpdateTask,
 * which fetches the subject's exam list and then, for each exam, its papers, and updates each
 * paper in turn. The worker posts numbered messages to UpdateMessageHandler, which was created in
 * onCreate and turns them into "updatePaper" broadcasts. A "updatingPaper" broadcast with cmd 0
 * reaches CMDReceiver, which raises the shared cancelled flag. The worker checks that flag before
 * each exam and each paper.
 */
package com.obdera.chinaacc.pad.exam.task;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamInfo;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Paper;

import java.util.ArrayList;

/**
 * Runs the exam paper update for the current subject on a worker thread and reports progress with
 * "updatePaper" broadcasts whose "cmd" is 3 for start, 2 for each paper, 1 for done and -1 for
 * cancel.
 */
public class UpdateService extends Service {

	/**
	 * Static so other screens can see which subject is being updated while the service runs.
	 */
	public static String updatingSubjectId = "-2";
	/**
	 * Shared by the worker thread, the handler and the receiver; true stops the worker at its next
	 * check.
	 */
	private Boolean cancelled = false;

	private CMDReceiver cmdReceiver;
	private ExamUpdater examUpdater;
	private UpdateMessageHandler messageHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		messageHandler = new UpdateMessageHandler();
		cmdReceiver = new CMDReceiver();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("updatingPaper");
		// Registered here and unregistered in onDestroy, so cancel commands are heard for the
		// service's whole life.
		registerReceiver(cmdReceiver, localIntentFilter);
		examUpdater = new ExamUpdater(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(cmdReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing or false "updateExam" extra stops the service without doing
		// any work.
		if (intent != null && intent.getBooleanExtra("updateExam", false)) {
			// Each qualifying start begins a new worker thread.
			new Thread(new UpdateTask()).start();
		} else {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private final class UpdateTask implements Runnable {
		@Override
		public void run() {
			try {
				// Reset at the start of the run so a cancel or completion from an earlier run does
				// not stop this one at once.
				cancelled = false;
				updatingSubjectId = UserSession.getSubjectId();
				// 获取需要更新的试卷列表
				ArrayList<ExamInfo> paperlist = examUpdater
						.getCenterPapers(UserSession.getSubjectId());
				// The start message is sent even when the paper list is null; in that case the run
				// goes straight to the done message.
				messageHandler
						.sendEmptyMessage(3);
				if (paperlist != null) {
					int courseCount = paperlist.size();
					for (int i = 0; i < courseCount; i++) {
						if (cancelled) {
							// A cancelled run returns without sending done, because the cancel
							// path has already broadcast cmd -1 and stopped the service.
							return;
						}
						// 获取课件ID
						String cwareID = paperlist.get(i).getExamId();
						// 根据课件ID获取试卷列表
						ArrayList<Paper> examPaperList = examUpdater
								.getExamPapers(cwareID);
						int paperCount = examPaperList.size();
						for (int j = 0; j < paperCount; j++) {
							if (cancelled) {
								return;
							}
							String updateMessage = paperlist.get(i).getName()
									+ ":" + examPaperList.get(j).getName();
							// Both arg1 and arg2 carry the outer index i, so "position" is the
							// exam's index, not the paper's; e.g. the third paper of the second
							// exam reports position 1.
							Message message = messageHandler
									.obtainMessage(2,
											i, i, updateMessage);
							messageHandler.sendMessage(message);
							// 更新试卷
							examUpdater.updatePaper(cwareID, examPaperList.get(j).getPaperId());
						}
					}
				}
				// 发送更新完成消息
				messageHandler.sendEmptyMessage(1);
			} catch (Exception ex) {
				// A failure sends the same done message as success, so listeners cannot tell an
				// error from completion.
				ex.printStackTrace();
				// 发生异常更新消息
				messageHandler.sendEmptyMessage(1);
			}
		}
	}

	private class UpdateMessageHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				// Setting cancelled here also makes any worker still running stop at its next
				// check before the service stops.
				cancelled = true;
				Intent doneIntent = new Intent();
				doneIntent.setAction("updatePaper");
				doneIntent.putExtra("cmd", message.what);
				sendBroadcast(doneIntent);
				stopSelf();
				break;
			case 2:
				String courseName = (String) message.obj;
				Intent myIntent = new Intent();
				myIntent.setAction("updatePaper");
				myIntent.putExtra("cmd", message.what);
				myIntent.putExtra("position", message.arg1);
				myIntent.putExtra("courseName", courseName);
				sendBroadcast(myIntent);
				break;
			case 3:
				Intent startIntent = new Intent();
				startIntent.setAction("updatePaper");
				startIntent.putExtra("cmd", message.what);
				sendBroadcast(startIntent);
				break;
			}
		}
	}

	public class CMDReceiver extends BroadcastReceiver {
		public CMDReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "cmd" defaults to -1 and is ignored; only 0 cancels.
			int cmd = intent.getIntExtra("cmd", -1);
			if (cmd == 0) {
				cancelled = true;
				Intent localIntent = new Intent();
				localIntent.setAction("updatePaper");
				localIntent.putExtra("cmd", -1);
				sendBroadcast(localIntent);
				stopSelf();
			}
		}
	}

}
