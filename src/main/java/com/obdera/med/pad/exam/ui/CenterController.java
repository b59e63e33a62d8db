/*
 * Drives the exam center screen for the current course: it binds the list and action buttons,
 * decides whether to fetch the paper list from the server, hands the chosen paper to
 * CenterPaperLoader, and routes button taps to the update service, the record screen, resuming the
 * last exam or the course picker. A fetch is queued as a CenterPapersTask whose callback receives
 * this controller, and showPapers rebuilds the adapter from whatever list it is given.
 * currentIndex is shared by list clicks, showPapers and the record button. The download receiver
 * must be registered before it is unregistered; CenterPaperActivity pairs the two calls in onStart
 * and onStop.
 */
package com.obdera.med.pad.exam.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.cache.CacheTimer;
import com.obdera.frame.config.AppConfig;
import com.obdera.lib.crypto.Digest;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.ToastUtils;
import com.obdera.frame.widget.XListView;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.dialog.LoginPrompt;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.app.ui.ModelApplication;
import com.obdera.med.pad.course.ui.MajorActivity;
import com.obdera.med.pad.course.ui.MySubjectActivity;
import com.obdera.med.pad.exam.adapter.ExamCenterAdapter;
import com.obdera.med.pad.exam.db.ExamDao;
import com.obdera.med.pad.exam.entity.CenterPaper;
import com.obdera.med.pad.exam.entity.ExamPaper;
import com.obdera.med.pad.exam.task.CenterPapersTask;
import com.obdera.med.pad.exam.task.LastExamStore;
import com.obdera.med.pad.exam.task.UpdateService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CenterController implements AdapterView.OnItemClickListener, View.OnClickListener {

	CenterPaperActivity activity;
	public XListView listView;
	private ExamDao dao;
	Handler handler;
	private Button titleButton;
	private View noQuestionLayout;
	private View recordButton;
	CenterPaperLoader loader;
	private ExamCenterAdapter adapter;
	/**
	 * Index of the selected paper in the list last passed to showPapers; starting at 0 means the
	 * first paper is loaded after the first fetch, and onItemClick keeps it in step with taps.
	 */
	private int currentIndex = 0;
	private DownloadReceiver downloadReceiver;
	private IntentFilter receiverFilter;
	private TextView progressText;
	private ModelApplication app;

	public CenterController(CenterPaperActivity activity, Handler handler,
			CenterPaperLoader loader) {
		this.activity = activity;
		this.handler = handler;
		app = (ModelApplication) activity.getApplicationContext();
		this.loader = loader;
		dao = new ExamDao(activity);
		initViews();
		// The constructor already requests papers, so the activity's layout and handler must exist
		// before it is built.
		requestPapers(PageExtra.getCourseId());
	}

	public void initViews() {
		noQuestionLayout = activity.findViewById(R.id.noQuestionLayout);
		// 选择课程
		titleButton = (Button) activity.findViewById(R.id.titlebarButton);
		titleButton.setOnClickListener(this);
		listView = (XListView) activity.findViewById(R.id.examCenterListView);
		listView.setOnItemClickListener(this);
		// 练习记录
		recordButton = activity.findViewById(R.id.exam_record_button);
		recordButton.setOnClickListener(this);
		// 继续做题
		activity.findViewById(R.id.exam_centinuedo_button).setOnClickListener(this);
		// 更新题库
		activity.findViewById(R.id.exam_renew_button).setOnClickListener(this);
		progressText = (TextView) activity.findViewById(R.id.exam_progress_textview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// The refresh key ends in the course id, so each course keeps its own refresh key;
		// pull-to-refresh is on and load-more is off.
		listView.setRefreshListener(new CenterListLoadListener(this), "EXAM_CENTER_ID"
				+ PageExtra.getCourseId());
	}

	/**
	 * A non-empty list loads the paper at currentIndex, which needs the list to hold more than
	 * currentIndex entries; an empty list hides the loading overlay and shows the no-question
	 * layout. The adapter is rebuilt in both cases, so the list is replaced, not appended to.
	 */
	public void showPapers(ArrayList<CenterPaper> papers) {
		if (!papers.isEmpty()) {
			CenterPaper center = papers.get(currentIndex);
			loader.loadCenter(center);
			noQuestionLayout.setVisibility(View.GONE);
		} else {
			activity.hideLoading();
			noQuestionLayout.setVisibility(View.VISIBLE);

		}
		adapter = new ExamCenterAdapter(activity, papers);
		listView.setAdapter(adapter);
		adapter.setSelected(currentIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The stored index is one less than the clicked position, while the item is read from the
		// parent's adapter at the unadjusted position, e.g. tapping position 3 stores index 2 and
		// loads the parent adapter's item 3.
		currentIndex = position - 1;
		adapter.setSelected(position - 1);
		CenterPaper center = (CenterPaper) parent.getAdapter().getItem(
				position);
		loader.loadCenter(center);
	}

	/**
	 * Does nothing for a null or empty courseId. Online, it fetches only when the cache timer for
	 * the key (center interface path + courseId + userId) has expired or the local database has no
	 * centers for this course and user; offline it only shows a toast.
	 */
	public void requestPapers(String courseId) {
		if (StringUtil.isNotNull(courseId)) {
			// Message 21 goes to the activity's handler before any network check, so it is sent
			// even when nothing is fetched.
			handler.sendEmptyMessage(21);
			// 是否联网
			if (NetUtil.isConnected(activity)) {
				// 判断时间
				boolean needComplete = CacheTimer.isExpired(1, AppConfig.getInstance()
						.getProperties().getProperty("EXAM_QZ_CENTER_INTERFACE")
						+ courseId + PageExtra.getUserId());
				// 本地数据库是否为空
				if (needComplete || new ExamDao(activity).getCenters(
						courseId, PageExtra.getUserId()).isEmpty()) {
					fetchPapers(courseId);
				}
			} else {
				// 不联网
				if (!NetUtil.isConnected(activity)) {
					ToastUtils.showText(activity, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
				}
			}
		}
	}

	/**
	 * 联网请求数据
	 */
	public void fetchPapers(String courseId) {
		listView.startRefresh();
		Map<String, String> params = new HashMap<String, String>();
		// The day string plus a configured key is hashed into pkey, so the signature changes once
		// per calendar day of the device clock.
		String time = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(System.currentTimeMillis()));
		String pkey = Digest.hash(time
				+ AppConfig.getInstance().getProperties().getProperty(
						"PERSONAL_KEY4"));
		params.put("courseID", courseId);
		params.put("pkey", pkey);
		params.put("time", time);
		// For a guest the userID parameter is left out entirely.
		if (PageExtra.isLogin()) {
			params.put("userID", PageExtra.getUserId());
		}
		params.put("platformSource", "7");
		// A fresh random long makes every request URL distinct.
		params.put("random", String.valueOf((new Random()).nextLong()));
		String centerUrl = StringUtil.buildUrl(
				AppConfig.getInstance().getProperties()
						.getProperty("examapi")
						+ AppConfig.getInstance().getProperties()
								.getProperty("EXAM_QZ_CENTER_INTERFACE"),
				params);
		CenterPapersTask task = new CenterPapersTask(handler,
				activity, centerUrl, new CenterPapersCallback(this));
		// The task runs on the application's shared queue, and CenterPapersCallback holds this
		// controller to deliver the result.
		BaseApplication.getInstance().getTaskQueue().add(task);
	}

	private void startExam(ExamPaper paper, CenterPaper center) {
		Intent intent = new Intent(activity, ExamActivity.class);
		intent.putExtra("center", center);
		intent.putExtra("paper", paper);
		// cmd 0 becomes ExamActivity's mode, where any mode other than 1 makes the back key open a
		// stop dialog.
		intent.putExtra("cmd", 0);
		intent.putExtra("paperViewId", paper.getPaperViewId());
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		ExamPaper examPaper;
		CenterPaper centerPaper;
		switch (v.getId()) {
		case R.id.exam_renew_button:
			// Updating needs a logged-in user; the prompt ends the case before any network or
			// service check.
			if(!PageExtra.isLogin()){
				LoginPrompt loginPrompt = new LoginPrompt(activity);
				loginPrompt.show(false);
				break;
			}
			if (NetUtil.isConnected(activity)) {
				// While the update service is already running, the toast depends on whether it is
				// working on this course, matched through UpdateService.currentPaperId, or on
				// another one.
				boolean isRunning = isServiceRunning(UpdateService.class
						.getName());
				if (!isRunning) {
					startUpdateService();
				} else if (PageExtra.getCourseId().equals(UpdateService.currentPaperId)) {
					ToastUtils.showText(activity, "\u6b63\u5728\u66f4\u65b0\uff0c\u8bf7\u7a0d\u5019");
				} else {
					ToastUtils.show(activity, R.string.exam_updateing_question);
				}
			} else {
				ToastUtils.show(activity, R.string.please_online_login);
			}

			break;
		case R.id.exam_record_button:
			boolean hasRecord = dao.hasRecord(PageExtra.getCourseId(),
					PageExtra.getUserId());
			if (hasRecord) {
				Intent intent = new Intent(activity, RecordActivity.class);
				intent.putExtra("record", true);
				intent.putExtra("position", currentIndex);
				activity.startActivity(intent);
			} else {
				ToastUtils.show(activity, R.string.exam_no_record);
			}
			break;
		case R.id.exam_centinuedo_button:
			String examPaperId;
			String centeId = PageExtra.getCourseId();

			// The last exam is stored under lastExam-<userId>-<courseId>; an empty value shows a
			// toast.
			String paperId = new LastExamStore(activity)
					.get("lastExam-"
							+ PageExtra.getUserId()
							+ "-" + centeId);
			if (!"".equals(paperId)) {
				// The value is examPaperId-paperViewId: "12-34" looks up the center with paper id
				// 12 and the paper with view id 34. A non-empty value without a dash does nothing,
				// and parts after a second dash are ignored.
				if (paperId.contains("-")) {
					String[] pp = paperId.split("-");
					examPaperId = pp[0];
					centerPaper = dao.getCenter(centeId, examPaperId,
							PageExtra.getUserId());
					String paperViewId = pp[1];
					examPaper = dao.getPaper(examPaperId, paperViewId);

					String paperName = examPaper.getName();
					String centerName = centerPaper.getName();
					if (centerName == null || paperName == null) {
						ToastUtils.show(activity, R.string.exam_not_done_question);
					} else {
						// 检查本地是否有题库
						File paperFile = new File((new StringBuilder())
								.append(activity.getFilesDir()
										.getAbsolutePath()).append("/")
								.append(centerPaper.getCourseId())
								.append("/").append(centerPaper.getId())
								.append("-").append(examPaper.getPaperViewId())
								.toString());
						if (paperFile.exists()) {
							startExam(examPaper, centerPaper);
						} else {
							ToastUtils.show(activity, R.string.exam_select_do_question);
						}
					}

				}
			} else {
				ToastUtils.show(activity, R.string.exam_not_done_question);
			}
			break;
		case R.id.titlebarButton:
			//判断用户是否登录
			if(PageExtra.isLogin()){
				// Both branches finish this activity and apply the exit animation through its
				// parent activity; only the logged-in branch sets tab index 0 before opening
				// MySubjectActivity.
				app.setTabIndex(0);
				Intent intent = new Intent(activity, MySubjectActivity.class);
				activity.startActivity(intent);
				activity.finish();
				activity.getParent().overridePendingTransition(0,
						R.anim.activity_down_out);
			}else{
				Intent intent = new Intent();
				intent.setClass(activity, MajorActivity.class);
				activity.startActivity(intent);
				activity.finish();
				activity.getParent().overridePendingTransition(0,
						R.anim.activity_down_out);
			}
			break;
		}
	}

	/**
	 * Compares serviceName with the class names of at most 30 running services reported by
	 * ActivityManager and stops at the first match.
	 */
	private boolean isServiceRunning(String serviceName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		for (int i = 0; i < serviceList.size(); i++) {
			String className = serviceList.get(i).service.getClassName();
			if (serviceName.equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	private void startUpdateService() {
		Intent intent = new Intent(activity, UpdateService.class);
		intent.putExtra("updateExam", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startService(intent);
	}

	/**
	 * Reacts only while UpdateService.currentPaperId equals the current course id, so another
	 * course's progress is ignored. cmd 1 means finished, 3 updating, 2 shows the course name in
	 * progress; -1, also the result when the extra is missing, rebroadcasts and shows a cancel
	 * toast.
	 */
	public class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (PageExtra.getCourseId().equals(
					UpdateService.currentPaperId)) {
				switch (intent.getIntExtra("cmd", -1)) {
				case 1:

					progressText.setText(R.string.exam_finished_update_question);
					Toast.makeText(context, R.string.exam_finished_update_question, Toast.LENGTH_SHORT).show();
					break;
				case 3:

					progressText.setText(R.string.exam_updateing);
					break;
				case 2:
					String courseName = intent.getStringExtra("courseName");
					progressText.setText("\u6b63\u5728\u66f4\u65b0:" + courseName);
					break;
				case -1:
					sendUpdatingBroadcast();
					Toast.makeText(context, R.string.exam_cancel_update, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

	}

	/**
	 * Uses the action updatingPaper, not the updatePaper action this receiver's filter holds, so
	 * the broadcast does not come back to this receiver.
	 */
	private void sendUpdatingBroadcast() {
		Intent intent = new Intent();
		intent.putExtra("cmd", 0);
		intent.setAction("updatingPaper");
		activity.sendBroadcast(intent);
	}

	/**
	 * Each call replaces the stored receiver, so the previous one must already be unregistered or
	 * unregisterDownloadReceiver can no longer reach it.
	 */
	public void registerDownloadReceiver() {
		downloadReceiver = new DownloadReceiver();
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("updatePaper");
		activity.registerReceiver(downloadReceiver, receiverFilter);
	}

	/**
	 * Valid only after registerDownloadReceiver; Android throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	public void unregisterDownloadReceiver() {
		activity.unregisterReceiver(downloadReceiver);
	}

}
