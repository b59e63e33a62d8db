/*
 * Screen that lists one courseware's videos and lets the user download, stop, resume, play and
 * batch-delete them. Videos come first from the local database through CourseDao2, and the server
 * course detail is requested when that list is empty or its cache entry has expired. The shared
 * videos list mixes String rows, which every loop skips, with Video objects. Its positions double
 * as adapter positions and as DownloadIndex values in the CwareDownloader task list. Taps and
 * check boxes change selection and download state; a broadcast receiver, registered in onResume
 * and unregistered in onPause, writes progress and results back into the same Video objects and
 * refreshes the adapter.
 */
package com.obdera.med.pad.download.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.cache.CacheUtil;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.cwarepackage.download.CwareDownloader;
import com.obdera.frame.cwarepackage.download.task.DownloadIndex;
import com.obdera.frame.cwarepackage.download.task.DownloadSetting;
import com.obdera.frame.log.Logger;
import com.obdera.lib.crypto.DigestUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.util.StorageUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.DialogUtils;
import com.obdera.lib.widget.ToastUtils;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.config.AppConstants;
import com.obdera.med.pad.app.config.AppSettings;
import com.obdera.med.pad.app.dialog.LoginPrompt;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.app.ui.ModelApplication;
import com.obdera.med.pad.course.db.CourseDao;
import com.obdera.med.pad.course.db.CourseDao2;
import com.obdera.med.pad.course.entity.Video;
import com.obdera.med.pad.course.request.CourseDetailRequest;
import com.obdera.med.pad.download.activate.ui.CourseInfoRequest;
import com.obdera.med.pad.download.adapter.VideoAdapter;
import com.obdera.med.pad.player.PlayController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * 课件下载列表
 */
public class DownLoadListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	private ListView videoListView;
	LinearLayout moreButtonLayout;
	private LinearLayout defaultButtonLayout;
	private LinearLayout deleteButtonLayout;
	private LinearLayout checkButtonLayout;
	CheckBox checkDownloadedOrHadSee;
	CheckBox checkAll;
	private TextView classTitleText;
	private TextView totalClassNum;
	private TextView totalHasStudyNum;
	private TextView totalIsDownloadNum;
	private TextView totalUndownloadNum;
	private TextView totalDownloadUse;
	private TextView totalHadDownloadNum;
	private TextView downloadTypeText;
	private Button backButton;
	private Button downloadAllButton;
	private View moreButton;
	private Button deleteButton;
	private Button editButton;
	private Button completeButton;
	@SuppressWarnings("rawtypes")
	ArrayList videos;
	private boolean fromPlayer;
	String courseId;// 课程ID
	String classId;// 班级id
	String cwareId;// 课件id
	private String cwareUrl;// 课件url
	private String classTitle;// 班级名称
	/**
	 * Only the value 1 lets a logged-in user download; it is re-read from the local database in
	 * requestDownloadUrl and on every tap.
	 */
	int buyState;// 购买状态
	private boolean editing;// 编辑状态
	PopupWindow morePopup; // 菜单
	/**
	 * Kept in step by taps (plus or minus one) and recomputed from scratch by the check boxes;
	 * deleteSelected does nothing while it is 0.
	 */
	int selectedCount;// 选择数量
	private boolean showDownloadedOnly;// 是否只显示已下载
	CheckBox checkDownloaded;
	/**
	 * Each flag is set before its worker thread starts, so a second tap cannot start another batch
	 * of the same kind while it is true.
	 */
	boolean deleting, batchRunning;// 状态标志
	private LoginPrompt purchaseHelper;// 购买处理
	private ModelApplication modelApp;
	CourseDao courseDataManager;// 本地数据库操作类
	private CourseDao2 courseListLoader;// 本地数据库获取课程列表
	private DownloadReceiver downloadReceiver;
	private IntentFilter receiverFilter;
	Handler handler;
	/**
	 * Its task list of DownloadIndex entries says which positions are queued; the instance is
	 * replaced on every onResume.
	 */
	CwareDownloader cwareDownloader;
	private View loadingView;
	/**
	 * While true, the download receiver drops every broadcast.
	 */
	private boolean isLoading = false;// 是否是加载状态
	private VideoAdapter videoAdapter;
	/**
	 * Gates only the progress (5) and pending (6) broadcasts; failure, unzip and completion
	 * results are always applied.
	 */
	boolean progressEnabled = true;// 是否显示进度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestDownloadUrl dereferences courseDataManager and reads courseId, which initData
		// assigns, so it relies on initData having run inside super.onCreate.
		super.onCreate(savedInstanceState);
		// 获取下载地址
		requestDownloadUrl();
	}

	/** 获取课程列表信息 **/
	private void loadCourseData() {
		// The local list is shown at once when non-empty; the network is then used only if it is
		// reachable and the cached course detail has expired.
		if (loadLocalVideos()) {
			refreshAdapter();
			// True when the cache entry keyed by the endpoint path, user id and class id has
			// expired, as judged by CacheUtil.isExpired with 1 as its first argument.
			boolean hasServer = CacheUtil.isExpired(1, "/Course/getCourseDetail" + PageExtra.getUid() + classId);
			// 如果缓存失效，联网同步
			if (NetUtil.isAvailable(this) && hasServer) {
				requestCourseDetail();
			}

		} else {
			if (NetUtil.isAvailable(this)) {
				requestCourseDetail();
			} else {
				ToastUtils.showToastRes(context, R.string.global_no_internet);
			}
		}

	}

	/** 显示布局 **/
	@Override
	protected void showContentView() {
		setContentView(R.layout.download_list_detail);
	}

	/** 初始化数据 **/
	@Override
	protected void initData() {
		classTitle = getIntent().getStringExtra("classTitle");
		// The "cwareID" extra feeds the local video query and the receiver's courseware filter,
		// while the "cwid" extra becomes classId for the server detail and class info requests.
		cwareId = getIntent().getStringExtra("cwareID");
		cwareUrl = getIntent().getStringExtra("cwareurl");
		classId = getIntent().getStringExtra("cwid");
		modelApp = (ModelApplication) getApplicationContext();
		courseId = PageExtra.getCourseId();
		// Starts as not purchased; only a database read can raise it to 1.
		buyState = 0;
		courseDataManager = new CourseDao(this);
		courseListLoader = new CourseDao2(this);
		purchaseHelper = new LoginPrompt(this);
		cwareDownloader = new CwareDownloader(
				context, PageExtra.getUid(), classId, cwareId,
				cwareUrl, PageExtra.getSid(),
				courseDataManager);
		// Runs after classId is set, because the request and its cache check are both keyed by it.
		requestClassInfo();
	}

	/** 初始化View **/
	@Override
	protected void findViews() {
		loadingView = findViewById(R.id.loading_dialog);
		defaultButtonLayout = (LinearLayout) findViewById(R.id.download_detail_default_button_layout);
		deleteButtonLayout = (LinearLayout) findViewById(R.id.download_detail_delete_button_layout);
		checkButtonLayout = (LinearLayout) findViewById(R.id.download_check_button_layout);
		checkDownloaded = (CheckBox) findViewById(R.id.check_downloaded);
		checkDownloadedOrHadSee = (CheckBox) findViewById(R.id.check_downloaded_or_hadsee);
		checkAll = (CheckBox) findViewById(R.id.check_all);
		checkDownloadedOrHadSee.setText("已下载");
		totalClassNum = (TextView) findViewById(R.id.total_class_num);
		totalHasStudyNum = (TextView) findViewById(R.id.total_has_study_class_num);
		totalIsDownloadNum = (TextView) findViewById(R.id.total_class_isdownload_num);
		totalUndownloadNum = (TextView) findViewById(R.id.total_class_undownload_num);
		totalDownloadUse = (TextView) findViewById(R.id.total_class_download_use);
		totalHadDownloadNum = (TextView) findViewById(R.id.total_class_haddownload_num);
		downloadTypeText = (TextView) findViewById(R.id.download_type_text);
		// Type 0 shows the video label and any other value the audio label; onClick flips 1 to 0
		// and anything else to 1.
		if (DownloadSetting.getInstance().getDownloadType() == 0) {
			downloadTypeText.setText("默认视频");
		} else {
			downloadTypeText.setText("默认音频");
		}
		classTitleText = (TextView) findViewById(R.id.class_title_name_text);
		classTitleText.setText(classTitle);
		backButton = (Button) findViewById(R.id.download_title_back_button);
		downloadAllButton = (Button) findViewById(R.id.download_all_button);
		moreButton = findViewById(R.id.download_more_button);
		deleteButton = (Button) findViewById(R.id.download_delete_button);
		completeButton = (Button) findViewById(R.id.download_complete_button);
		editButton = (Button) findViewById(R.id.download_edit);
		videoListView = (ListView) findViewById(R.id.download_vedio_listview);
		// scrollListener is a field initializer, so it already exists when findViews runs.
		videoListView.setOnScrollListener(scrollListener);
	}

	@Override
	protected void setListeners() {
		checkDownloadedOrHadSee.setOnCheckedChangeListener(this);
		checkDownloaded.setOnCheckedChangeListener(this);
		checkAll.setOnCheckedChangeListener(this);
		downloadTypeText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		downloadAllButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		videoListView.setOnItemClickListener(this);
	}

	@Override
	protected void initHandler() {
		// This handler receives the delayed -100 message posted when the menu is first built.
		handler = new PopupHandler(this);
	}

	@Override
	protected void onResume() {
		// Rebuilt before loadCourseData so that refreshAdapter hands the adapter this instance's
		// task list.
		cwareDownloader = new CwareDownloader(context,
				PageExtra.getUid(), classId, cwareId,
				cwareUrl, PageExtra.getSid(),
				courseDataManager);
		loadCourseData();
		registerDownloadReceiver();
		super.onResume();
	}

	/** 注册广播 */
	private void registerDownloadReceiver() {
		// The receiver and its filter, which has a single action, are created once and reused for
		// each registration.
		if (this.downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver();
			receiverFilter = new IntentFilter();
			receiverFilter.addAction("com.obdera.frame.downloadUpdate");
		}
		registerReceiver(downloadReceiver, receiverFilter);
	}

	/** 取消 注册 **/
	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so no broadcast is handled while paused.
		unregisterReceiver(downloadReceiver);
		super.onPause();
	}

	/**
	 * 获取下载地址
	 */
	private void requestDownloadUrl() {
		buyState = courseDataManager.getBuyState(courseId,
				PageExtra.getUid());

		// Sent only for logged-in users whose local buy state is not 1.
		if (PageExtra.isLogin() && buyState != 1) {
			Properties prop = ConfigManager.getInstance().getProperties();
			String uid = PageExtra.getUid();

			String time = DateUtil.format(new Date());
			// The time and the "7" inside the digest are the same values sent as the time and
			// platformSource parameters.
			String pkey = DigestUtil.digest(uid + "7" + time + courseId
					+ prop.getProperty("PERSONAL_KEY"));
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("time", time);
			paramsMap.put("userID", uid);
			paramsMap.put("courseID", courseId);
			paramsMap.put("pkey", pkey);
			paramsMap.put("platformSource", "7");

			// A fresh random value makes each URL distinct.
			paramsMap.put("random", String.valueOf(new Random().nextLong()));

			String downloadUrl = StringUtil.buildUrl(prop.getProperty("courseapi")
					+ prop.getProperty("COURSE_DOWNLOAD_URL"), paramsMap);
			StringRequest downloadUrlRequest = new StringRequest(Request.Method.GET, downloadUrl,
					new DownloadUrlListener(this), new DownloadUrlErrorListener(this));
			Logger.info("DownLoadListActivity", "downloaded_url = " + downloadUrl);
			// 将请求加入全局队列中
			BaseApplication.getInstance().addToRequestQueue(downloadUrlRequest, "DownLoadListActivity");
		}
	}

	/**
	 * 请求班级信息
	 */
	private void requestClassInfo() {
		// Skipped when offline or when AppSettings already holds non-empty info for this class.
		if (NetUtil.isAvailable(context)
				&& StringUtil.isEmpty(AppSettings.getInstance().getClassInfo(classId))) {
			CourseInfoRequest classInfoRequest = new CourseInfoRequest(classId,
					new ClassInfoListener(this), new ClassInfoErrorListener(this));
			BaseApplication.getInstance().addToRequestQueue(classInfoRequest,
					"DownLoadListActivity");
		}
	}

	/**
	 * 更新视频统计信息
	 */
	void updateStatistics() {
		// Walks every Video once. A video counts as accessible when the user is logged in or its
		// free state is "1". Studied accessible videos raise hasStudy, and downloaded (state 1)
		// accessible ones raise downloaded. Every other video, including a downloaded but
		// inaccessible one, raises downloading. Only accessible sizes are summed.
		int videoNum, hasStudy, downloaded, totalVideo, downloading;
		videoNum = hasStudy = downloaded = totalVideo = downloading = 0;
		String useSize;
		for (Object item : videos) {
			if (item instanceof String)
				continue;
			Video video = (Video) item;

			if (video.isStudied()
					&& (PageExtra.isLogin() || video.getFreeState()
							.equals("1"))) {
				hasStudy++;
			}
			if (video.getDownloadState() == 1) {
				if (PageExtra.isLogin()
						|| video.getFreeState().equals("1")) {
					downloaded++;
				} else {
					downloading++;
				}
			} else {
				downloading++;
			}
			if (PageExtra.isLogin()
					|| video.getFreeState().equals("1")) {
				totalVideo = totalVideo + video.getSize();
			}
			videoNum++;
		}
		// videoNum counts every Video, accessible or not, but no String rows.
		totalClassNum.setText(videoNum + "");
		totalHasStudyNum.setText(hasStudy + "");
		// The "downloading" figure is the number of queued tasks, not a count taken from the
		// videos.
		if (cwareDownloader != null) {
			totalIsDownloadNum
					.setText(cwareDownloader.getTaskList().size() + "");
		}
		totalUndownloadNum.setText(downloading + "");
		// Bytes to megabytes with one decimal: 5,000,000 / 1,048,576 = 4.768, times 10 rounds to
		// 48, shown as "4.8M".
		useSize = Math.round((totalVideo / (1024.0 * 1024.0)) * 10) / 10.0 + "M";
		totalDownloadUse.setText(useSize + "");
		totalHadDownloadNum.setText(downloaded + "");
	}

	/**
	 * 获取课程列表
	 */
	private void requestCourseDetail() {
		// The loading bar shown here is hidden again by refreshAdapter.
		showLoading();
		Properties prop = ConfigManager.getInstance().getProperties();
		Map<String, String> paramsMap = new HashMap<String, String>();
		String time = DateUtil.format(new Date());
		// Pkey is a digest of PERSONAL_KEY1 followed by the same time string sent as Ptime.
		String PKEY1 = DigestUtil.digestKey(prop.getProperty("PERSONAL_KEY1")
				+ time);
		paramsMap.put("Pkey", PKEY1);
		paramsMap.put("Ptime", time);
		paramsMap.put("classid", classId);
		paramsMap.put("sid", PageExtra.getSid());
		paramsMap.put("type", "0");
		// Logged-in users request GetType 2 and add their user name; guests request GetType 1.
		if (PageExtra.isLogin()) {
			paramsMap.put("GetType", "2");
			// UserName
			paramsMap.put("UserName", PageExtra.getUserName());
		} else {
			paramsMap.put("GetType", "1");
		}
		paramsMap.put("random", String.valueOf(new Random().nextLong()));
		String courseDetailUrl = StringUtil.buildUrl(prop.getProperty("cwareapi")
				+ "/Course/getCourseDetail", paramsMap);
		CourseDetailRequest courseDetailRequest = new CourseDetailRequest(courseDetailUrl,
				new CourseDetailListener(this), new CourseDetailErrorListener(this));
		// Tagged so release() can cancel it with the other requests of this screen.
		BaseApplication.getInstance().addToRequestQueue(courseDetailRequest,
				"DownLoadListActivity");
	}

	/**
	 * 更新课件列表
	 */
	final void refreshAdapter() {
		// Always builds a new adapter from the current editing and showDownloadedOnly flags; an
		// empty or null list clears the list view instead, and loading is hidden on both paths.
		if (videos != null && videos.size() > 0) {
			videoAdapter = new VideoAdapter(
					this, videos, cwareDownloader.getTaskList(),
					editing, showDownloadedOnly);
			videoListView.setAdapter(videoAdapter);
		} else { 
			ToastUtils.showToast(context, "抱歉，获取数据失败，请重试");
			videoListView.setAdapter(null);
		}
		hideLoading();
	}
	
	/**
	 * Reuses the current adapter and only swaps in the downloader's task list. A fresh adapter is
	 * built only when none exists, which is how a cleared adapter picks up a changed filter.
	 */
	private void refreshVideoList() {
		if (videos != null) {
			if (videoAdapter != null) {
				videoAdapter.setTaskList(cwareDownloader.getTaskList());
			} else {
				videoAdapter = new VideoAdapter(
						this, videos, cwareDownloader.getTaskList(),
						editing, showDownloadedOnly);
				videoListView.setAdapter(videoAdapter);
			}
		}
	}
	/**
	 * 获取本地课程列表
	 */
	final boolean loadLocalVideos() {
		// Returns true only for a non-empty list, refreshing the statistics first; callers then
		// call refreshAdapter, which hides the loading bar.
		showLoading();
		videos = courseListLoader.getVideoList(cwareId,
				AppConstants.VIDEO_TYPE, PageExtra.getUid());
		if (videos != null && videos.size() > 0) {
			updateStatistics();
			return true;
		} else {
			return false;
		}
	}

	/** 显示刷新条 */
	private void showLoading() {
		// isLoading mirrors the bar so the receiver ignores broadcasts while data is being
		// replaced.
		isLoading = true;
		loadingView.setVisibility(View.VISIBLE);
	}

	/** 隐藏刷新条 */
	private void hideLoading() {
		isLoading = false;
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Toggles the global download type used for later downloads.
		case R.id.download_type_text:// 视频音频切换
			int downloadType;
			if (DownloadSetting.getInstance().getDownloadType() == 1) {
				downloadTypeText.setText("默认视频");
				downloadType = 0;
				ToastUtils.showToast(modelApp, "接下来将会下载视频");
			} else {
				downloadTypeText.setText("默认音频");
				downloadType = 1;
				ToastUtils.showToast(modelApp, "接下来将会下载音频");
			}
			DownloadSetting.getInstance().setDownloadType(downloadType);
			break;
		case R.id.download_title_back_button:
			finish();
			overridePendingTransition(R.anim.major_anim, R.anim.activity_left_out);
			break;
		case R.id.download_all_button:
			// 全部下载
			downloadAllVideos();
			break;
		case R.id.download_more_button:
			// A tap while the menu is showing never gets here, because dispatchTouchEvent
			// dismisses the menu and consumes that touch.
			if (morePopup == null || !morePopup.isShowing()) {
				morePopup = createMorePopup();
			}
			break;
		case R.id.download_edit:
			// Edit mode needs an adapter to flag. Unchecking a box that was checked runs its
			// edit-mode branch, which clears every selection, and the first box is relabelled to
			// select studied videos.
			if (videoAdapter == null) {
				break;
			}
			editing = true;
			videoAdapter.editMode = true;
			checkDownloadedOrHadSee.setChecked(false);
			checkAll.setChecked(false);
			checkDownloaded.setChecked(false);
			completeButton.setEnabled(true);
			defaultButtonLayout.setVisibility(View.GONE);
			deleteButtonLayout.setVisibility(View.VISIBLE);
			checkButtonLayout.setVisibility(View.VISIBLE);
			checkAll.setVisibility(View.VISIBLE);
			checkDownloaded.setVisibility(View.VISIBLE);
			checkDownloadedOrHadSee.setText("已看过");
			videoAdapter.notifyDataSetChanged();
			break;
		case R.id.download_delete_button:
			// 删除
			deleteSelected();
			break;
		case R.id.download_complete_button:
			// editing is cleared before exitEditMode so that unchecking the first box there takes
			// the non-edit branch and rebuilds the adapter without the filter.
			defaultButtonLayout.setVisibility(View.VISIBLE);
			deleteButtonLayout.setVisibility(View.GONE);
			checkButtonLayout.setVisibility(View.GONE);
			completeButton.setEnabled(false);
			editing = false;
			videoAdapter.editMode = false;
			exitEditMode();
			break;
		// Both menu actions close the menu after starting their work.
		case R.id.start_download_all_button:
			startAllDownloads();
			if (morePopup != null && morePopup.isShowing()) {
				morePopup.dismiss();
			}
			break;
		case R.id.stop_download_all_button:
			pauseAllDownloads();
			if (morePopup != null && morePopup.isShowing()) {
				morePopup.dismiss();
			}
			break;
		}

	}

	/**
	 * 批量暂停下载
	 */
	private void pauseAllDownloads() {
		if (videos != null) {
			// The dialog cannot be cancelled by the user and is passed to the worker thread along
			// with this activity.
			ProgressDialog dialog = DialogUtils.createProgressDialog(context,
					"批量暂停处理中...");
			dialog.setCancelable(false);
			dialog.show();
			new PauseAllThread(this, dialog).start();
		}
	}

	/**
	 * 删除选中的下载任务
	 */

	private void deleteSelected() {
		// Needs no delete already running, at least one selection, and a loaded list.
		if (!deleting && selectedCount != 0 && videos != null) {
			deleting = true;
			ProgressDialog dialog = DialogUtils.createProgressDialog(context,
					"批量删除处理中...");
			dialog.setCancelable(false);
			dialog.show();
			new DeleteThread(this, dialog).start();
		}
	}

	/**
	 * 下载全部
	 */

	public void downloadAllVideos() {
		// Starts only when no batch is running, a list is loaded, and the downloader's canDownload
		// allows it.
		if (!batchRunning && videos != null) {
			if (cwareDownloader.canDownload()) {
				batchRunning = true;
				ProgressDialog dialog = DialogUtils.createProgressDialog(context,
						"批量下载处理中...");
				dialog.setCancelable(false);
				dialog.show();
				new DownloadAllThread(this, dialog).start();
			}
		}
	}

	/**
	 * 全部开始
	 */
	public void startAllDownloads() {
		// Same guards and flag as downloadAllVideos, but the work runs in StartAllThread.
		if (!batchRunning && videos != null) {
			if (cwareDownloader.canDownload()) {
				batchRunning = true;
				ProgressDialog dialog = DialogUtils.createProgressDialog(context,
						"批量下载处理中...");
				dialog.setCancelable(false);
				dialog.show();
				new StartAllThread(this, dialog).start();
			}
		}
	}

	/**
	 * Clears the selected flag on every Video, then resets the counter, label and statistics
	 * through updateDeleteCount before unchecking the boxes.
	 */
	private void exitEditMode() {
		if (videos != null) {
			for (Object item : videos) {
				if (item instanceof String)
					continue;
				Video video = (Video) item;
				video.setSelected(false);
			}
		}
		selectedCount = 0;
		updateDeleteCount();
		checkAll.setChecked(false);
		checkDownloadedOrHadSee.setChecked(false);
		checkDownloaded.setChecked(false);
	}

	/**
	 * Needs a non-null adapter. With 3 selected, the button reads "删除 ( 3 )".
	 */
	final void updateDeleteCount() {
		videoAdapter.notifyDataSetChanged();
		deleteButton.setText("删除 ( " + selectedCount + " )");
		updateStatistics();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);

		// String rows are headers and cannot be selected or downloaded.
		if (obj instanceof String) {
			return;
		}

		Video video = (Video) obj;

		/***** 编辑模式 ********/
		if (editing) {
			// 改变选中状态
			video.setSelected(!video.isSelected());
			if (video.isSelected()) {
				selectedCount++;
			} else {
				selectedCount--;
			}
			// 更新删除数
			updateDeleteCount();
			return;
		}

		/***** 非编辑模式 ********/
		if (!PageExtra.isLogin()) {
			if (video.getFreeState().equals("0")) {
				purchaseHelper.show(false);
				return;
			}
		} else {
			buyState = courseDataManager.getBuyState(
					courseId, PageExtra.getUid());
			if (buyState != 1) { // 购买课程7天后才能下载
				ToastUtils.showToast(this, "购买课程7天后才能下载");
				return;
			}
		}

		download(position, video);
	}

	/**
	 * 下载
	 */

	private void download(int position, Video video) {

		// 选中position
		// 获取下载任务
		DownloadIndex index = new DownloadIndex(position);
		// 任务是否已在队列中
		if (cwareDownloader.getTaskList().contains(index)) {
			// 停止此任务
			cwareDownloader.stopDownload(index, video);
			videoAdapter.notifyDataSetChanged();
		} else {
			// 下载视频
			int playerResult = cwareDownloader.preparePlayer(video, "0");

			// State 0 starts a download, 1 plays the finished file, and 4 restarts a stopped one;
			// any other state changes nothing here.
			if (video.getDownloadState() == 0) {
				if (cwareDownloader.canDownload()) {
					cwareDownloader.startDownload(index, video, playerResult);
					videoAdapter.notifyDataSetChanged();
				}
			} else if (video.getDownloadState() == 1) { // 先前已完成
				playVideo(position);
			} else if (video.getDownloadState() == 4) {// 已停止
				if (cwareDownloader.canDownload()) {
					cwareDownloader.restartDownload(index, video, playerResult);
					videoAdapter.notifyDataSetChanged();
				}
			}
		}

		updateStatistics();
	}

	/**
	 * 播放视频
	 */

	private void playVideo(int position) {
		// When this screen was opened from the player, tapping a finished video does nothing.
		fromPlayer = getIntent().getBooleanExtra("fromPlayer", false);
		if (!fromPlayer) {
			Intent intent = new Intent(DownLoadListActivity.this,
					PlayController.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", position);
			bundle.putString("cwID", classId);
			bundle.putString("cwareID", cwareId);
			bundle.putString("cwareUrl", cwareUrl);
			// The whole list is passed along, so the player gets the same positions, String rows
			// included.
			bundle.putSerializable("videos", videos);
			bundle.putInt("length", ((Video) videos.get(position)).getLength());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 取消所有下载中的任务
	 */

	void cancelAllDownloads() {
		// num advances for every entry, String rows included, so it stays equal to the list
		// position. In [header, v(state 2, queued), v(state 1)], only position 1 becomes 4
		// (stopped).
		int num = 0;
		if (videos != null) {
			for (Object item : videos) {
				if (item instanceof Video && item != null) {
					Video video = ((Video) item);

					DownloadIndex index = new DownloadIndex(num);

					if (video.getDownloadState() > 1 && cwareDownloader.getTaskList().contains(index)) {
						video.setDownloadState(4); // 已停止
					}
				}
				num++;
			}
			// The whole task list is cleared after the loop, including entries whose video state
			// was not above 1.
			cwareDownloader.getTaskList().clear();
			refreshVideoList();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		// Outside edit mode the first box only filters. Setting videoAdapter to null makes
		// refreshVideoList build a new adapter carrying the new showDownloadedOnly value.
		switch (checkBox.getId()) {
		case R.id.check_downloaded_or_hadsee: // 已下载/已看过
			// 选中状态标志
			showDownloadedOnly = isChecked;
			if (!editing) {
				if (videos != null) {
					videoAdapter = null;
				}
				refreshVideoList();
				return;
			}
			// Unchecking the other two boxes first runs their own else branches, which clear every
			// selection; this loop then selects studied, accessible videos and counts them.
			if (isChecked) {
				checkAll.setChecked(false);
				checkDownloaded.setChecked(false);
				selectedCount = 0;
				for (Object item : videos) {
					if (!(item instanceof String)) {
						Video video = (Video) item;
						if (video.isStudied()
								&& (PageExtra.isLogin() || video
										.getFreeState().equals("1"))) {
							video.setSelected(true);
							selectedCount++;
						} else {
							video.setSelected(false);
						}
					}
				}
			} else {
				selectedCount = 0;
				for (Object item : videos) {
					if (!(item instanceof String)) {
						Video video = (Video) item;
						video.setSelected(false);
					}
				}
			}
			updateDeleteCount();
			break;
		// Selects only finished (state 1) videos that are accessible, after clearing the other two
		// boxes.
		case R.id.check_downloaded: // 已下载
			if (isChecked) {
				checkAll.setChecked(false);
				checkDownloadedOrHadSee.setChecked(false);
				selectedCount = 0;
				for (Object item : videos) {
					if (!(item instanceof String)) {
						Video video = (Video) item;
						if (video.getDownloadState() == 1
								&& (PageExtra.isLogin() || video
										.getFreeState().equals("1"))) {
							selectedCount++;
							video.setSelected(true);
						} else {
							video.setSelected(false);
						}
					}
				}
			} else {
				selectedCount = 0;
				for (Object item : videos) {
					if (!(item instanceof String)) {
						Video video = (Video) item;
						video.setSelected(false);
					}
				}
			}
			updateDeleteCount();
			break;
		// Selects every Video, locked ones included. With 12 videos and 3 header strings,
		// selectedCount becomes 12.
		case R.id.check_all: // 全选
			if (isChecked) {
				checkDownloadedOrHadSee.setChecked(false);
				checkDownloaded.setChecked(false);
				selectedCount = 0;
				for (Object item : videos) {
					if (!(item instanceof String)) {
						Video video = (Video) item;
						video.setSelected(true);
						selectedCount++;
					}
				}
			} else {
				selectedCount = 0;
				for (Object item : videos) {
					if (!(item instanceof String)) {
						Video video = (Video) item;
						video.setSelected(false);
					}
				}
			}
			updateDeleteCount();
			break;
		}
	}

	/**
	 * 创建弹出菜单
	 */
	final PopupWindow createMorePopup() {
		// The first call inflates the menu, wires both buttons to onClick, shows it invisibly and
		// posts message -100 after 200 ms. Later calls reuse that layout and show it visibly.
		PopupWindow popup;
		if (moreButtonLayout == null) {
			moreButtonLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.download_button_dialog, null);
			// 事件监听

			Button startAllButton = (Button) moreButtonLayout
					.findViewById(R.id.start_download_all_button);
			startAllButton.setOnClickListener(this);
			Button stopAllButton = (Button) moreButtonLayout
					.findViewById(R.id.stop_download_all_button);
			stopAllButton.setOnClickListener(this);
			// -2 is WRAP_CONTENT for both width and height. With false, the popup does not take
			// focus.
			popup = new PopupWindow(moreButtonLayout, -2, -2, false);
			moreButtonLayout.setVisibility(View.INVISIBLE);
			popup.setContentView(moreButtonLayout);
			popup.showAsDropDown(moreButton);
			handler.sendEmptyMessageDelayed(-100, 200);
		} else {
			popup = new PopupWindow(moreButtonLayout, -2, -2, false);
			moreButtonLayout.setVisibility(View.VISIBLE);
			popup.setContentView(moreButtonLayout);
			// 居中对齐
			popup.showAsDropDown(moreButton,
					-(moreButtonLayout.getWidth() - moreButton.getWidth()) / 2,
					2);
		}
		return popup;
	}

	/**
	 * 点击窗口任意区域时菜单消失
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch anywhere while the menu is open only closes it; the event is consumed, and the
		// null field makes the next tap build a new popup.
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
			morePopup = null;
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 取消本页面的网络请求 */
	@Override
	protected void release() {
		// Cancels each of the three requests this screen tags "DownLoadListActivity".
		BaseApplication.getInstance().cancelPendingRequests("DownLoadListActivity");
	}

	/** 滑动监听 */
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	/**
	 * 下载广播
	 */
	public class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Broadcasts that arrive while loading or editing are dropped, not queued.
			if (!isLoading && !editing) {
				// A missing cmd defaults to -1 and is handled like a failed download.
				int cmd = intent.getIntExtra("cmd", -1);

				Object indexExtra = intent.getSerializableExtra("index");
				// Any other type of extra gives a null index, and videoAt then returns null, so
				// the index-based cases do nothing.
				DownloadIndex index = indexExtra instanceof DownloadIndex
						? (DownloadIndex) indexExtra : null;

				// （防止错乱）判断是否是同一课件的进度改变，如果不是，取消
				String downloadCwareId = intent.getStringExtra("cwareID");
				// Broadcasts for another courseware are ignored; broadcasts that carry no
				// courseware id are still applied.
				if (StringUtil.isNotNull(downloadCwareId)
						&& !downloadCwareId.equals(cwareId)) {
					return;
				}
				if (videos == null)
					return;

				switch (cmd) {
				case -1: // 下载失败
					Object videoObject = videoAt(index);
					if (videoObject != null && !(videoObject instanceof String)) {
						ToastUtils.showToast(context, "下载失败");
						Video video = (Video) videoObject;

						// A failed task is marked stopped (4) so that a later tap restarts it, and
						// it is removed from the queue.
						video.setDownloadState(4); // 已停止
						try {
							cwareDownloader.getTaskList().remove(index);
							refreshVideoList();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					break;
				case 0: // 网络异常，取消全部下载
					// The toast appears only when the network is really down, but all downloads
					// are cancelled either way.
					if (!NetUtil.isAvailable(context)) {
						ToastUtils.showToast(context, "网络异常，取消全部下载");
					}
					cancelAllDownloads();
					break;
				case 5: // 下载进度改变
					if (progressEnabled) {
						Object videoObj = videoAt(index);
						if (videoObj != null && !(videoObj instanceof String)) {
							// Overwrites the video's size fields and percent with the values in
							// the broadcast, each defaulting to 0 when absent.
							int downloadSize = intent.getIntExtra(
									"downloadSize", 0); // 已下载量
							int fileSize = intent.getIntExtra("size", 0);
							int percent = intent.getIntExtra("percent", 0);
							Video video = (Video) videoObj;
							video.setDownloadSize(downloadSize);
							video.setSize(fileSize);
							video.setPercent(percent);

							refreshVideoList();
						}
					}
					break;
				case 6:
					if (progressEnabled) {
						Object videoObj = videoAt(index);
						if (videoObj != null && !(videoObj instanceof String)) {
							Video video = (Video) videoObj;
							// Marks the video pending; its download state is left unchanged.
							video.setPending(true);
							refreshVideoList();
						}
					}
					break;
				case 7: // 解压失败
					Object videoObject7 = videoAt(index);
					if (videoObject7 != null && !(videoObject7 instanceof String)) {
						Video video = (Video) videoObject7;
						video.setDownloadState(4); // 已停止
						// The message depends on whether the video's storage path still has free
						// space.
						if (StorageUtil.hasSpace(courseDataManager.getVideoPath(
								cwareId, video.getVideoId()))) {
							ToastUtils.showToast(context,
									"解压失败，请重新下载或联系客服");
						} else {
							ToastUtils.showToast(context,
									"解压失败，存储卡空间不足");
						}
						try {
							cwareDownloader.getTaskList().remove(index);
							refreshVideoList();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 8: // 下载完成
					Object videoObject8 = videoAt(index);
					if (videoObject8 != null && !(videoObject8 instanceof String)) {
						// Dequeues the task, sets the downloaded size to the full size, marks it
						// finished (1), records its local path, and refreshes the statistics.
						cwareDownloader.getTaskList().remove(index);
						Video video = (Video) videoObject8;
						video.setDownloadSize(video.getSize());
						video.setDownloadState(1);
						video.setPath(courseDataManager.getVideoPath(
								cwareId, video.getVideoId()));
						refreshVideoList();
						updateStatistics();
					}
					break;
				default:
					break;
				}
			}

		}

		/**
		 * Bounds-checked lookup: with 5 entries, index 5 or -1 gives null instead of throwing.
		 */
		private Object videoAt(DownloadIndex index) {
			if (index == null || videos == null || index.getIndex() < 0
					|| index.getIndex() >= videos.size()) {
				return null;
			}
			return videos.get(index.getIndex());
		}

	}
}
