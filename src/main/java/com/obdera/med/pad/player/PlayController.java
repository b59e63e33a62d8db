/*
 * Runs the course playback screen: it builds the data helpers, picks either a system player or a
 * Vitamio-backed player, then loads the current lesson from a local file or an online URL. While
 * playback runs, it keeps the seek bar, the time text and a time-synchronised handout pane in step
 * with the player. Handler objects built with this controller are bound to the views, and reach
 * its package-level methods and the static bridges to its private ones. Shared state is courseData
 * (the current lesson), the player, two PaperUIForClass panes, and the inherited controlsVisible
 * and lectureMode flags. Order matters: initHelpers before initPlayer, the add-on receiver
 * registered in onResume and removed in onPause, and progress saved on pause and on exit.
 */
package com.obdera.med.pad.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.cwarepackage.download.CurrentDownload;
import com.obdera.frame.cwarepackage.download.DownloadManager;
import com.obdera.frame.cwarepackage.download.task.DownloadTask;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.player.BasePlayer;
import com.obdera.frame.player.core.PlayerEvents;
import com.obdera.frame.player.core.PlayerProgressCallback;
import com.obdera.frame.player.listener.PlayerCompletionListener;
import com.obdera.frame.player.paper.PaperCallback;
import com.obdera.frame.player.paper.PaperStateCallback;
import com.obdera.frame.player.paper.PaperUI;
import com.obdera.frame.player.paper.PaperUIForClass;
import com.obdera.frame.player.paper.PaperUIListener;
import com.obdera.frame.player.paper.PaperUrlBuilder;
import com.obdera.lib.util.NetworkUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.util.TimeUtil;
import com.obdera.lib.widget.ToastUtils;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.config.AppConstants;
import com.obdera.med.pad.app.config.AppSettings;
import com.obdera.med.pad.app.plugin.VitamioInstaller;
import com.obdera.med.pad.app.prompt.LoginPrompt;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.app.service.CourseDataService;
import com.obdera.med.pad.app.service.StudyActionUploader;
import com.obdera.med.pad.app.sync.SyncService;
import com.obdera.med.pad.app.ui.LoginActivity;
import com.obdera.med.pad.course.entity.Video;
import com.obdera.med.pad.course.dao.CourseDao;
import com.obdera.med.pad.course.dao.FavoriteDao;
import com.obdera.med.pad.exam.ui.CenterPaperActivity;
import com.obdera.med.pad.faq.ui.FaqFromActivity;
import com.obdera.med.pad.player.adapter.VideoListAdapter;
import com.obdera.med.pad.player.data.CourseData;
import com.obdera.med.pad.player.record.ProgressRecorder;
import com.obdera.med.pad.player.popup.PlayerPopupWindow;
import com.obdera.med.pad.player.utils.LayoutController;
import com.obdera.med.pad.shopping.ui.ElectiveCenterActivity;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

import java.util.Hashtable;

/**
 * Activity for class courses. Its view fields are bound in findViews and initPlayer, and its data
 * helpers are built in initHelpers.
 */
public class PlayController extends BasePlayer {

	VideoListAdapter videoListAdapter;// 课件列表适配器
	ImageView helpImageView;// 播放帮助界面
	private RelativeLayout titleLayout;// 顶部布局

	private LinearLayout controlLayout;// 控制栏布局

	private LinearLayout toolsLayout;// 工具栏布局

	private TextView listButton;// 列表按钮

	private TextView downloadButton;// 下载按钮

	private TextView faqButton;// 答疑按钮

	private TextView examButton;// 考试按钮

	ListView videoListView;// 课程目录列表

	ImageView favoritesButton;// 收藏按钮

	Button toolLeftButton;// 工具栏向左
	private Dialog messageDialog;// 弹出对话框
	private PlayerPopupWindow exitPopup;// 弹出窗口
	CourseData courseData;// 课程实体
	private CourseDao courseDao;// 课程Dao
	LayoutController layoutController;// 界面控制器
	FavoriteDao favoriteDao;// 收藏Dao
	private Button paperVideoButton;// 讲义/视频切换按钮
	private String courseName;// 课程名称
	private TextView titleTextView;// 标题
	LinearLayout paperLayout;// 讲义面板
	private RelativeLayout toolsBackground; // 控制区域背景
	LinearLayout audioModelLayout;// 视音频布局
	View noteLayout;// 笔记面板
	View notePaperLayout; // 笔记和讲义的面板
	private ImageView closeNotePaperButton;// 关闭笔记讲义按钮
	Button paperButton;// 讲义按钮
	Button noteButton;// 笔记按钮
	/**
	 * Handout and note pane placed in paperLayout. The inherited syncPaperUi is a second instance,
	 * placed in paperView, that follows the playback time.
	 */
	PaperUI paperUI;// 讲义层，用于笔记/讲义状态
	private CourseDataService courseDataService;// 课程数据服务类
	/**
	 * Set from the "position" extra returned to onActivityResult, just before the player seeks
	 * there.
	 */
	int lastPosition;// 上一个播放的位置
	/**
	 * True only when initPlayer chose VitamioVideoPlayer; onResume then passes the display size to
	 * the player.
	 */
	private boolean useVitamio;// 是否使用Vitamio插件播放
	/**
	 * Playback second (not ms) stored at the end of each syncPaperTime call, and passed to
	 * recordStudyAction.
	 */
	private int lastActionTime = 0;// 记录上次发送行为数据的播放时间
	/**
	 * While true, a back key press is consumed without pausing or exiting.
	 */
	private boolean backKeyLocked = false;
	/**
	 * Cleared before the login, FAQ, paper centre and elective centre screens are launched.
	 */
	protected boolean resumeOnReturn = true;
	/**
	 * -1 means no drag is in progress. changeSeekBar captures the player position on the first
	 * step, and resetSeek puts -1 back.
	 */
	private int seekStartPosition = -1;// 改变进度条时记录位置
	/**
	 * Clamped target in ms, computed by changeSeekBar and applied by commitSeek.
	 */
	private int seekTargetPosition;// 拖动后的播放位置
	private TextView seekTimeText;// 改变进度条时显示
	private View seekInfoView;// 改变进度条时显示
	private ImageView seekDirectionImage;// 改变进度条时显示
	private DownloadManager downloadManager;// 下载管理器
	/**
	 * Read once in initPlayer and used only when a paused download is resumed; a fresh download
	 * rereads the setting.
	 */
	private int maxDownloadCount;// 最大同时下载数目
	boolean pluginDownloaded = false;// 是否已经下载变速插件
	boolean pluginInstalled = false;// 是否已经安装变速插件
	/**
	 * A new instance is created and registered in every onResume and unregistered in onPause, so
	 * the two calls must stay paired.
	 */
	private AddonDownloadReceiver addonDownloadReceiver;// 变速插件安装广播接收器
	ProgressRecorder progressRecorder;
	private Button controlNoteButton;// 摁钮控制的笔记按钮
	private Button hideToolButton;// 控制条的按钮
	private Button controlPaperButton;// 控制条的讲义
	private LinearLayout textSizeToolLayout;// 控制条的字号工具
	NoteWidget noteWidget;// 笔记控件

	/**
	 * Each handler is its own object constructed with this controller and is attached to its view
	 * in setListeners.
	 */
	private View.OnClickListener startPlayClickListener = new StartPlayClickListener(this);// 开始页面的开始播放按钮事件

	private View.OnClickListener showListClickListener = new ShowListClickListener(this);// 显示列表的事件

	private View.OnClickListener examClickListener = new ExamClickListener(this);// 进入在线考试的事件

	/**
	 * 关闭Note的回调
	 */
	NoteWidget.NoteCallback noteCallback = new NoteWidget.NoteCallback() {
		@Override
		public void onCloseNote() {
			hideNotePanel();
		}
	};

	private View.OnClickListener faqClickListener = new FaqClickListener(this); // 问答

	private View.OnClickListener downloadClickListener = new DownloadClickListener(this);// 下载按钮

	private AdapterView.OnItemClickListener videoItemClickListener = new VideoItemClickListener(this);// 课程目录的点击事件

	private View.OnClickListener previousClickListener = new PreviousClickListener(this);// 上一个点击事件

	private View.OnClickListener nextClickListener = new NextClickListener(this);// 下一个点击事件

	private View.OnClickListener paperClickListener = new PaperClickListener(this);// 观看讲义
	private View.OnClickListener noteClickListener = new NoteClickListener(this);// 笔记的点击事件
	private View.OnClickListener controlPaperClickListener = new ControlPaperClickListener(this);// 控制下讲义的点击事件
	private PlayerEvents.PlayerListener pluginInstallListener = new PluginInstallListener(this);// 插件安装回调

	private View.OnClickListener controlNoteClickListener = new ControlNoteClickListener(this);// 控制笔记的点击事件

	private View.OnClickListener speedClickListener = new SpeedClickListener(this); // 选择变速播放的点击事件

	private View.OnClickListener toolLeftClickListener = new ToolLeftClickListener(this);// 向左的事件

	private View.OnClickListener showToolClickListener = new ShowToolClickListener(this);// 上面的tools

	private View.OnClickListener hideToolClickListener = new HideToolClickListener(this); // 下面的tools

	private View.OnClickListener playClickListener = new PlayClickListener(this);// 中央播放对应的事件

	private View.OnClickListener favoritesClickListener = new FavoritesClickListener(this);// 收藏按钮

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new ProgressSeekBarListener(this);// 播放进度条滑动事件

	private View.OnTouchListener touchListener = new PlayerTouchListener(this);

	private PlayerEvents.PlayerCallback playerCallback = new PlayerPreparedListener(this);

	private PlayerEvents.PlayerStateCallback playerStateCallback = new PlayerStateListener(this);

	private PlayerProgressCallback progressCallback = new PlayerProgressListener(this);

	private PlayerEvents.PlayerErrorCallback errorCallback = new PlayerErrorListener(this);

	private PlayerCompletionListener completionListener = new CourseCompletionListener(this);

	private PaperUI.SyncPlayerListener syncPlayerListener = new SyncPaperPlayerListener(this); // 点击课件播放的回调

	private View.OnClickListener downloadPageClickListener = new DownloadPageClickListener(this); // 课程下载按钮的点击事件
	private View.OnClickListener closeNotePaperClickListener = new CloseNotePaperClickListener(this);// 关闭笔记
	private View.OnClickListener popupClickListener = new PopupClickListener(this);// 弹出窗口的点击事件
	private DialogInterface.OnClickListener buyDialogClickListener = new BuyDialogClickListener(this);// 购买对话框的点击事件
	private DialogInterface.OnClickListener loginDialogClickListener = new LoginDialogListener();// 登录对话框的点击事件
	private PaperCallback paperCallback = new PaperLoadCallback(this);
	private PaperStateCallback paperStateCallback = new PaperStateListener(this);
	private PaperUIListener paperUIListener = new PaperResizeListener(this);
	private View.OnClickListener paperVideoClickListener = new PaperVideoClickListener(this);// 讲义/视频切换的点击事件

	/**
	 * Handles the "cmd" extra of add-on download broadcasts. 6 only shows a toast; 8 marks the
	 * plugin installed, clears the pending flag and calls installVitamioPlugin. -1 reports
	 * failure, and it is also the value read when the extra is missing. Any other value is
	 * ignored.
	 */
	public class AddonDownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			int cmd = intent.getIntExtra("cmd", -1);
			switch (cmd) {
			case 6:
				ToastUtils.showText(activity,
						"正在安装变速插件");
				break;
			case 8:
				ToastUtils.showText(activity, "已安装变速插件");
				pluginDownloaded = false;
				pluginInstalled = true;
				AppSettings.getInstance().setPluginInstallPending(false);
				installVitamioPlugin();
				break;
			case -1:
				pluginDownloaded = false;
				ToastUtils.showText(activity, "变速插件安装失败");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The positive button opens login for a result before the dialog is dismissed; the negative
	 * button only dismisses it.
	 */
	class LoginDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 登录
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				openLogin();
				dismissMessageDialog();
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				dismissMessageDialog();
				break;
			}
		}

	}

	/**
	 * initHelpers must run first because initPlayer reads courseData, courseDao and favoriteDao.
	 * checkVitamioSupport runs before initPlayer chooses the player class.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.info(logTag, "onCreate");
		initHelpers();
		checkVitamioSupport();
		initPlayer();
	}

	/**
	 * Expects findViews to have bound paperLayout, videoListView, titleTextView and
	 * favoritesButton, because it uses them directly.
	 */
	private void initPlayer() {
		updateFavoriteIcon();
		maxDownloadCount = AppSettings.getInstance().getMaxDownloadCount();

		paperUI = new PaperUIForClass(activity, courseId, sourceId, courseData.getVideoId(),
				paperUIListener);

		// 同步笔记，单击讲义等处理
		syncPaperUi = new PaperUIForClass(activity, courseId, sourceId, courseData.getVideoId(),
				paperUIListener);
		// Only the synchronised pane goes into paperView; the other instance is added to
		// paperLayout further down.
		paperView.addView(syncPaperUi);
		seekInfoView = findViewById(R.id.operation_volume_brightness);
		seekDirectionImage = (ImageView) findViewById(R.id.operation_bg);
		seekTimeText = (TextView) findViewById(R.id.fast_textview);

		// 讲义笔记
		paperLayout.addView(paperUI);

		// 时间进度条
		seekBar = (SeekBar) findViewById(R.id.trackSeekbar);

		progressText = (TextView) findViewById(R.id.progressTextView);// 进度条上方的时间指示

		hideToolButton = (Button) findViewById(R.id.player_hide_tool);

		// 控制条上部的播放，暂停，下一个，上一个事件
		previousButton = (ImageView) findViewById(R.id.previousButton);
		playButton = (ImageView) findViewById(R.id.playButton);
		nextButton = (ImageView) findViewById(R.id.nextButton);

		controlNoteButton = (Button) findViewById(R.id.control_note_btn);
		syncPaperUi.paperHelper.setPaperCallback(paperCallback);
		syncPaperUi.paperHelper.setPaperStateCallback(paperStateCallback);

		toolsBackground = (RelativeLayout) findViewById(R.id.player_layout_tools_rel);
		// Alpha 1 out of 255 leaves the tools background almost transparent until showNotePanel
		// raises it to 10.
		toolsBackground.getBackground().setAlpha(1);

		paperUI.paperHelper.setPaperStateCallback(paperStateCallback);
		paperUI.paperHelper.setPaperCallback(paperCallback);
		notePaperLayout = (LinearLayout) findViewById(R.id.noteandpaperlayout);

		notePaperLayout.setBackgroundColor(Color.BLACK);

		videoListAdapter = new VideoListAdapter(activity, courseData.getVideoList());
		videoListView.setAdapter(videoListAdapter);
		titleTextView.setText(courseData.getCurrentVideo().getTitle());
		// The stored download state tells CourseData whether a local copy exists; a start position
		// of 0 is passed here, while loadCourse passes its caller's startWhere.
		int downloadStatus = courseDao.getDownloadState(courseId, courseData.getVideoId());
		courseData.load(downloadStatus, 0);

		// Media type 0 opens in lecture mode; any other value opens in video mode.
		if (courseData.getMediaType() == 0) {
			showLectureMode();
		} else {
			showVideoMode();
		}

		layoutController.setViews(titleLayout, toolsLayout, controlLayout, notePaperLayout);

		// The player is chosen in this order: a config of "false" forces the system player and
		// hides the speed button; a pending plugin install also gives the system player. Only when
		// the CPU is supported and the Vitamio library is present does Vitamio get used, with
		// speed play taken from settings. Example: config "true", plugin installed, library
		// present gives VitamioVideoPlayer.
		if (configProperties.getProperty("hasVitamio").equals("false")) {
			useVitamio = false;
			player = new SystemVideoPlayer(activity, courseData, courseId);
			speedView.setVisibility(View.GONE);// 隐藏变速按钮
		} else
			// hasVitamio为true时，判断是否支持，是否本地已经安装
			if (AppSettings.getInstance().isPluginNotInstalled()) {
				useVitamio = false;
				player = new SystemVideoPlayer(activity, courseData, courseId);
			} else {
				if (supportsVitamio() && Vitamio.hasLibPlayer(activity)) {
					useVitamio = true;
					player = new VitamioVideoPlayer(activity, courseData, courseId);
					speedPlayEnabled = AppSettings.getInstance().isSpeedPlayEnabled();
				} else {
					useVitamio = false;
					player = new SystemVideoPlayer(activity, courseData, courseId);
				}
			}
		// Every branch above assigns player, so the callbacks can be attached here
		// unconditionally.
		player.setPlayerCallback(playerCallback);
		player.setStateCallback(playerStateCallback);
		player.setProgressCallback(progressCallback);
		player.setCompletionListener(completionListener);
		player.setErrorCallback(errorCallback);
		syncPaperUi.setOnSyncPlayerListener(syncPlayerListener);
		// Tapping the help overlay hides it for this session only.
		helpImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		player.setPlayerListener(pluginInstallListener);
	}

	/**
	 * Leaves the support flag untouched unless the config says "true".
	 */
	private void checkVitamioSupport() {
		if (configProperties.getProperty("hasVitamio").equals("true")) {
			setVitamioSupported(CPUUtils.isVitamioSupport());
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.player_layout);
	}

	@Override
	protected void onStart() {
		LogUtil.info(logTag, "onStart");
		super.onStart();
	}

	/**
	 * Resumes playback if it had started and shows the controls before registering the add-on
	 * receiver.
	 */
	@Override
	protected void onResume() {
		LogUtil.info(logTag, "onResume");
		onPlayerShown();
		showControls();
		if (useVitamio) {
			// The larger side is always passed first, so the video size is landscape. For example,
			// 800x1280 is passed as 1280, 800.
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int height = getWindowManager().getDefaultDisplay().getHeight();
			if(width > height){
				player.setVideoSize(width, height);
			}else{
				player.setVideoSize(height,width);
			}
		}
		registerAddonReceiver();
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtil.info(logTag, "onPause");
		// Progress is saved in both branches; only lecture-mode media (type 0) is also paused when
		// the screen leaves the foreground.
		if (player.isStarted()) {
			if (courseData.getMediaType() == 0) {
				saveProgress();
				pausePlayback();
			} else {
				saveProgress();
			}
		}
		// Pairs with registerAddonReceiver in onResume; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(addonDownloadReceiver);
		super.onPause();
	}

	@Override
	protected void onStop() {
		LogUtil.info(logTag, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtil.info(logTag, "onDestroy");
		super.onDestroy();
		dismissPopup();
		dismissBuyDialog();
		dismissMessageDialog();
		// Starts SyncService to upload local records only when the device is online and the user
		// is logged in.
		if (NetworkUtil.isNetworkAvailable(this) && PageExtra.isLogin()) {
			Intent serviceIntent = new Intent(this, SyncService.class);
			getApplicationContext().startService(serviceIntent);
		}
		// Stops the player, then clears both paper panes so the controller no longer holds them.
		if (player != null) {
			player.stop();
		}
		syncPaperUi = null;
		paperUI = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 1) {
			LogUtil.debug(logTag, "position=" + data.getIntExtra("position", 0));
			// 记录切换之前的位置
			lastPosition = data.getIntExtra("position", 0);
			// 切换到新位置开始播放
			player.seekTo(data.getIntExtra("position", 0));
			updateProgressBar(data.getIntExtra("position", 0));
			resumePlayback();
			showControls();
		}
		if (requestCode == 131074 && resultCode == 131075) {
			finish();
		}

	}

	/**
	 * Listens only for the add-on download action below; AddonDownloadReceiver then reads its
	 * "cmd" extra.
	 */
	private void registerAddonReceiver() {
		addonDownloadReceiver = new AddonDownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdera.libarm.downlaod");
		registerReceiver(addonDownloadReceiver, filter);
	}

	/**
	 * 同步播放时间和客观题提交数据
	 */
	private void syncStudyRecord() {
		// Only year-card users produce study-action data. The record is built from lastActionTime,
		// then uploaded if submitParams is non-null.
		if (PageExtra.isYearCardUser()) {
			StudyActionUploader uploader = new StudyActionUploader(this);
			PaperUIForClass classPaperUI = (PaperUIForClass) syncPaperUi;
			classPaperUI.recordStudyAction(lastActionTime, PageExtra.getUid());
			Hashtable submitPrams = classPaperUI.submitParams;
			if (submitPrams != null) {
				uploader.upload(submitPrams);// 向服务端同步学习行为数据
				LogUtil.info(logTag, "生成学习行为数据" + submitPrams.toString());
			}
		}
	}

	/**
	 * 初始化各个数据管理类
	 */
	private void initHelpers() {
		// downloadManager is given the same courseDao instance used elsewhere here, and courseData
		// is built from dataDir and dataName.
		courseDao = new CourseDao(activity);
		courseDataService = new CourseDataService(activity);
		favoriteDao = new FavoriteDao(activity);
		progressRecorder = new ProgressRecorder(activity, // 观看记录记录者
				PageExtra.getUid(), courseId, PageExtra.getSubjectId());
		layoutController = new LayoutController();// 布局控制者
		courseData = new CourseData(dataDir, dataName);
		downloadManager = new DownloadManager(activity, PageExtra.getUid(), siteCourseId,
				courseId, sourceId, PageExtra.getCwareId(), courseDao);
	}

	@Override
	protected void createHandler() {
		uiHandler = new PlayHandler(this);
	}

	@Override
	protected void findViews() {
		super.findViews();
		favoritesButton = (ImageView) findViewById(R.id.favoritesButton);
		noteButton = (Button) findViewById(R.id.noteButton);
		noteLayout = (View) findViewById(R.id.noteLayout);
		paperVideoButton = (Button) findViewById(R.id.paperVideoButton);
		paperLayout = (LinearLayout) findViewById(R.id.paperLayout);
		audioModelLayout = (LinearLayout) findViewById(R.id.audio_model);
		paperView = (LinearLayout) findViewById(R.id.paperView);
		listButton = (TextView) findViewById(R.id.list_btn);
		downloadButton = (TextView) findViewById(R.id.player_download_btn);
		faqButton = (TextView) findViewById(R.id.faq_btn);
		examButton = (TextView) findViewById(R.id.exam_btn);
		toolLeftButton = (Button) findViewById(R.id.tool_left_trans);
		videoListView = (ListView) findViewById(R.id.videoListView);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
		toolsLayout = (LinearLayout) findViewById(R.id.tools_layout);
		helpImageView = (ImageView) findViewById(R.id.helpImageView);
		hideToolButton = (Button) findViewById(R.id.player_hide_tool);
		textSizeToolLayout = (LinearLayout) findViewById(R.id.player_txtsize_tool);
		closeNotePaperButton = (ImageView) findViewById(R.id.closeNotePaperImageView);
		controlPaperButton = (Button) findViewById(R.id.control_paper_btn);
		speedView = (View) findViewById(R.id.speed_btn);
		showToolView = (View) findViewById(R.id.player_show_tool);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		paperButton = (Button) findViewById(R.id.paperButton);
		controlNoteButton = (Button) findViewById(R.id.control_note_btn);
	}

	@Override
	protected void setListeners() {
		downloadPageView.setOnClickListener(downloadPageClickListener);
		favoritesButton.setOnClickListener(favoritesClickListener);
		previousButton.setOnClickListener(previousClickListener);
		playButton.setOnClickListener(playClickListener);
		nextButton.setOnClickListener(nextClickListener);
		paperVideoButton.setOnClickListener(paperVideoClickListener);
		noteButton.setOnClickListener(noteClickListener);
		speedView.setOnClickListener(speedClickListener);
		listButton.setOnClickListener(showListClickListener);
		faqButton.setOnClickListener(faqClickListener);
		examButton.setOnClickListener(examClickListener);
		downloadButton.setOnClickListener(downloadClickListener);
		videoListView.setOnItemClickListener(videoItemClickListener);
		toolLeftButton.setOnClickListener(toolLeftClickListener);
		showToolView.setOnClickListener(showToolClickListener);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		closeNotePaperButton.setOnClickListener(closeNotePaperClickListener);
		controlNoteButton.setOnClickListener(controlNoteClickListener);
		paperButton.setOnClickListener(paperClickListener);
		controlPaperButton.setOnClickListener(controlPaperClickListener);
		hideToolButton.setOnClickListener(hideToolClickListener);
	}

	/**
	 * 跳转到真题试卷页面
	 */
	protected void openPaperCenter() {
		// Tells the paper centre screen that it was opened from the player.
		resumeOnReturn = false;
		Intent intent = new Intent(activity, CenterPaperActivity.class);
		intent.putExtra("fromPlayer", true);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_left_in, 0);
	}

	/**
	 * 显示笔记面板
	 */
	protected void showNotePanel() {
		// Raises both backgrounds to alpha 10 and restyles the two tab buttons so the note tab
		// looks pressed.
		toolsBackground.getBackground().setAlpha(10);
		notePaperLayout.getBackground().setAlpha(10);
		notePaperLayout.setVisibility(View.VISIBLE);
		paperButton.setBackgroundResource(R.drawable.player_paper_normal);
		paperButton.setTextColor(getResources().getColor(R.color.player_note_btn_press));
		noteButton.setBackgroundResource(R.drawable.player_note_press);
		noteButton.setTextColor(getResources().getColor(R.color.white));
		layoutController.onNotePanelShown();
		// The widget is created only once, with the playback position at the first opening; later
		// openings reuse it.
		if (noteWidget == null) {
			noteWidget = new NoteWidget(activity, courseId, courseData.getVideoId(), timeFormatter,
					player.getCurrentPosition());
			noteWidget.setNoteCallback(noteCallback);
		}
	}

	/**
	 * 答疑的点击事件
	 */
	final void openFaq() {
		// The current position is turned into seconds for the time point. For example, 125000 ms
		// becomes 125 before getTimePoint is called, and the handout URL is built from that point.
		resumeOnReturn = false;
		Intent intent = new Intent(activity, FaqFromActivity.class);
		intent.putExtra("siteCourseID", courseDataService.getSiteCourseId(siteCourseId));
		intent.putExtra("QNo", StringUtil.formatId(courseData.getVideoId()));
		String baseUrl = ConfigManager.getInstance().getProperties().getProperty("imageapi");
		String timePoint = timeFormatter.getTimePoint(player.getCurrentPosition() / 1000);
		intent.putExtra(
				"url",
				PaperUrlBuilder.build(syncPaperUi.paperHelper.getPaperUrl(), baseUrl, sourceId,
						timePoint, courseId, courseData.getVideoId()));
		intent.putExtra("type", 2);
		intent.putExtra("from", "<<" + courseName + ">>" + courseData.getCurrentVideo().getTitle());
		startActivity(intent);
	}

	/**
	 * 下载按钮的点击事件
	 */
	final void handleDownload() {

		// Non-year-card users may download only free lessons (isFree other than "0"); otherwise a
		// login prompt is shown. Year-card users are blocked unless getLastPeriod returns exactly
		// 1.
		if (!PageExtra.isYearCardUser()) {
			if (courseData.getCurrentVideo().getIsFree().equals("0")) {
				new LoginPrompt(activity).show(false);
				return;
			}
		} else {
			int lastPeriod = 0;
			lastPeriod = courseDao.getLastPeriod(PageExtra.getSubjectId(), PageExtra.getUid());
			if (lastPeriod != 1) {
				ToastUtils.show(getApplicationContext(),
						R.string.download_after_seven_days);
				return;
			}
		}

		// Matching against the downloading list and the current download relies on DownloadTask
		// equality.
		DownloadTask task = new DownloadTask(courseData.getDownloadInfo());
		// A queued task is paused only if it is the active download of this course; otherwise the
		// user is told it is waiting.
		if (downloadManager.getDownloadingList().contains(task)) {
			if (CurrentDownload.getInstance() != null
					&& CurrentDownload.getInstance().getCourseId().equals(courseId)
					&& CurrentDownload.getInstance().getTask().equals(task)) {
				downloadManager.pause(task, courseData.getCurrentVideo());
				ToastUtils.showText(activity, "暂停下载");
			} else {
				ToastUtils.showText(activity, "等待下载中");
			}
		} else if (courseDao.isDownloaded(courseId, courseData.getVideoId())) {
			ToastUtils.show(getApplicationContext(), R.string.player_load_course_suc);
		} else {
			// State 4 resumes a paused download with the limit cached in maxDownloadCount. Any
			// other state starts a new download with a fresh read of the setting. Both do nothing
			// when canDownload is false.
			if (courseData.getDownloadState() == 4) {
				if (downloadManager.canDownload()) {
					// 继续下载
					downloadManager.resume(task, courseData.getCurrentVideo(), maxDownloadCount);
					ToastUtils.showText(activity, "继续下载");
				}
			} else {
				if (downloadManager.canDownload()) {
					int downloadLimit = AppSettings.getInstance().getMaxDownloadCount();
					downloadManager.start(task, courseData.getCurrentVideo(), downloadLimit);
					ToastUtils.showText(activity, "开始下载");
				}
			}
		}
	}

	/**
	 * 保存课程的观看进度(课件id,时间)
	 * */
	final void saveProgress() {
		// Records only once playback has started or completed. A completed lesson is saved with
		// time 0, while a running one with a position of 0 or less saves nothing.
		if (courseData.getCurrentVideo() != null && (player.isStarted() || player.isCompleted())) {
			int currTime = 0;
			if (!player.isCompleted()) {
				currTime = player.getCurrentPosition();
				if (currTime <= 0) {
					return;
				}
			}
			progressRecorder.record(courseData.getVideoId(), currTime);
		}
	}

	/**
	 * 加载课程
	 * 
	 * @param startWhere
	 **/
	private boolean loadCourse(int startWhere) {
		// Returns false when there is no video, when a purchase or login dialog is shown, or when
		// offline. It returns true when playback starts, and also when the only-Wi-Fi setting
		// blocks a mobile connection.
		boolean res = false;
		Video video = courseData.getCurrentVideo();// 取得课件xml对应的Video
		if (video == null) {
			return res;
		}
		// 课件需要购买
		if (!PageExtra.isYearCardUser() && "0".equals(video.getIsFree())) {
			if (PageExtra.isLogin()) {
				// 弹出对话框
				showBuyDialog();
			} else {
				// 弹出对话框
				showLoginDialog(getString(R.string.please_buy_course));
			}
		} else {
			CourseDao dao = new CourseDao(activity);
			int dstate = dao.getDownloadState(courseId, courseData.getVideoId());// 判断下载状态
			// State -1 means no download record, so the network is checked before any online load.
			if (dstate == -1) {
				// 未下载,先用有网络判断,网络再用wifi判断
				if (NetworkUtil.isNetworkAvailable(activity)) {
					if (AppSettings.getInstance().isOnlyWifi() && !NetworkUtil.isWifi(activity)) {
						ToastUtils.show(getApplicationContext(),
								R.string.global_open_only_wifi);
						res = true;
						return res;
					}
				} else {
					ToastUtils.show(getApplicationContext(),
							R.string.global_no_internet);
					return res;
				}
			}
			titleTextView.setText(video.getTitle());
			updateFavoriteIcon();
			courseData.load(dstate, startWhere);
			if (video.getMediaType() == 0) {
				showLectureMode();
			} else {
				showVideoMode();
			}
			// Pauses the current media before the new source is loaded.
			player.pause();
			// A known state plays the local file only when it is 1 and the player can play local
			// files; every other known state streams. The unknown state (-1) reaches this point
			// only after the network checks above, and then streams as well.
			if (dstate >= 0) {
				if (dstate == 1 && player.canPlayLocal()) {
					player.playLocal(courseData.getLocalPath(), PageExtra.getCwareId());// 播放本地文件
				} else {
					player.playOnline(courseData.getOnlineUrl(), AppConstants.BASE_URL);// 播放网络文件
				}
			} else {
				player.playOnline(courseData.getOnlineUrl(), AppConstants.BASE_URL);
			}
			// The handout pane gets the same online URL and base URL, so its content matches the
			// lesson just loaded.
			syncPaperUi.paperHelper.setOnlineParams(courseData.getOnlineUrl(), AppConstants.BASE_URL, courseData.getVideoId());// 设置讲义在线参数
			res = true;
		}
		return res;
	}

	/**
	 * 显示听课模式
	 */
	final void showLectureMode() {
		// Lecture mode hides the audio layout, the text-size tools and the tool toggle, and labels
		// the switch button for the handout.
		lectureMode = true;
		audioModelLayout.setVisibility(View.GONE);
		paperVideoButton.setVisibility(View.VISIBLE);
		paperVideoButton.setText("讲义");
		progressText.setTextColor(getResources().getColor(
				R.color.player_time_text));
		textSizeToolLayout.setVisibility(View.GONE);
		showToolView.setVisibility(View.GONE);
	}

	/**
	 * * 显示看课模式
	 */
	final void showVideoMode() {
		// Video mode shows the audio layout, the text-size tools and the tool toggle, and uses a
		// different time-text colour.
		lectureMode = false;
		audioModelLayout.setVisibility(View.VISIBLE);
		paperVideoButton.setVisibility(View.VISIBLE);
		paperVideoButton.setText("视频");
		progressText.setTextColor(getResources().getColor(
				R.color.player_paper_time_text));
		textSizeToolLayout.setVisibility(View.VISIBLE);
		showToolView.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新收藏图标
	 */
	private void updateFavoriteIcon() {
		// Chooses the highlighted or plain icon from the favourite record for this lesson, course
		// and user.
		if (favoriteDao.isFavorite(courseData.getVideoId(), courseId, PageExtra.getUid()))
			favoritesButton.setImageResource(R.drawable.video_btn_sc_highlight);// 收藏状态
		else
			favoritesButton.setImageResource(R.drawable.video_btn_sc_normal);// 取消收藏状态

	}

	/**
	 * 自动隐藏控制栏
	 */
	final void autoHideControls() {
		// Hides only while media is actually playing and not buffering; in every other case it
		// checks again 10 seconds later.
		if (!controlsVisible) {
			return;
		}
		if (player.isPlaying() && !player.isBuffering()) {
			if (lectureMode) {
				showToolView.setVisibility(View.GONE);
				textSizeToolLayout.setVisibility(View.GONE);
			} else {
				showToolView.setVisibility(View.VISIBLE);
				textSizeToolLayout.setVisibility(View.VISIBLE);
			}
			controlsVisible = false;// 隐藏
			layoutController.hideControls();
			videoListView.setVisibility(View.GONE);
		} else {
			// Removing the pending message first keeps at most one hide check queued.
			uiHandler.removeMessages(131072);
			uiHandler.sendEmptyMessageDelayed(131072, 10000L);
		}
	}

	/**
	 * 显示控制栏
	 */
	final void showControls() {
		// Works as a toggle. Hidden controls are shown and scheduled to hide in 10 s, while
		// visible controls go straight to autoHideControls.
		if (!controlsVisible) {
			controlsVisible = true;
			showToolView.setVisibility(View.GONE);
			layoutController.showControls();// 显示title,控制面板,工具面板
			uiHandler.removeMessages(131072);
			uiHandler.sendEmptyMessageDelayed(131072, 10000L);
		} else {
			uiHandler.removeMessages(131072);
			autoHideControls();
		}
	}

	/**
	 * 退出播放器
	 */
	final void exitPlayer() {
		// Uploads study data and saves progress only if playback had started, and stops both panes
		// from loading before that. The screen always finishes.
		if (player != null && player.isStarted()) {
			syncPaperUi.stopLoading();
			paperUI.stopLoading();
			syncStudyRecord(); // 上传播放数据和学习行为数据
			saveProgress();
		}
		finish();
		return;
	}

	/**
	 * 更新进度条
	 * 
	 * @param currentTime
	 *            当前时间值
	 */
	final void updateProgressBar(int currentTime) {
		// A duration of 0 (not yet known) falls back to 3 minutes, that is 180000 ms, as the bar
		// maximum. The progress is set only for 0 <= currentTime < max.
		int duration = player.getDuration();// 获得时长
		if (duration == 0) {
			duration = 3 * 60 * 1000;
		}
		seekBar.setMax(duration);
		if (currentTime >= 0 && currentTime < seekBar.getMax()) {
			seekBar.setProgress(currentTime);
		}
	}

	/**
	 * 继续播放
	 */
	final void resumePlayback() {
		player.setPausedByUser(false);
		player.start();
		playButton.setBackgroundResource(R.drawable.pause_button);
	}

	/**
	 * 暂停播放
	 */
	final void pausePlayback() {
		player.setPausedByUser(true);
		player.pause();
		playButton.setBackgroundResource(R.drawable.play_button);
	}

	/** 根据百分比改变播放进度 */
	private void changeSeekBar(float percent) {
		// percent is a fraction of the total duration added to the position captured at the start
		// of the drag.
		if (seekStartPosition == -1) {
			seekStartPosition = player.getCurrentPosition();
			if (seekStartPosition < 0) {
				seekStartPosition = 0;
			}
			seekInfoView.setVisibility(View.VISIBLE);
		}

		if (percent * player.getDuration() > 0) {
			seekDirectionImage.setImageResource(R.drawable.fast_rewind);
		} else {
			seekDirectionImage.setImageResource(R.drawable.fast_foward);
		}

		// Example: with duration 600000, start 100000 and percent 0.1, the target is 160000. With
		// percent 1.0 the target would be 700000, which is clamped to 595000 (5 s before the end);
		// negative results are clamped to 0.
		int seekTo = (int) (percent * player.getDuration());
		seekTargetPosition = seekTo + seekStartPosition;
		if (seekTargetPosition >= player.getDuration()) {
			seekTargetPosition = player.getDuration() - 5 * 1000;
		} else if (seekTargetPosition < 0) {
			seekTargetPosition = 0;
		}
		updateProgressBar(seekTargetPosition);
		String currPlayTime = TimeUtil.formatTime(seekTargetPosition / 1000);
		String durtion = TimeUtil.formatTime(player.getDuration() / 1000);
		progressText.setText(currPlayTime + "/" + durtion);
		progressText.invalidate();
		seekTimeText.setText(Html.fromHtml("<font color='#0E85C5'>" + currPlayTime
				+ "</font>" + "/" + durtion));
		seekTimeText.invalidate();
	}

	/**
	 * Static bridges that let the separate handler classes reach the private loadCourse,
	 * changeSeekBar and showLoginDialog.
	 */
	static boolean access$7800(PlayController controller, int startWhere) {
		return controller.loadCourse(startWhere);
	}

	static void access$8700(PlayController controller, float percent) {
		controller.changeSeekBar(percent);
	}

	static void access$9400(PlayController controller, String loginMsg) {
		controller.showLoginDialog(loginMsg);
	}

	/**
	 * 停止调整
	 */
	final void commitSeek() {
		// Seeks first, so syncPaperTime reads the new position and moves the handout to match.
		player.seekTo(seekTargetPosition);
		syncPaperTime();
	}

	/**
	 * 调整显示信息重置
	 */
	final void resetSeek() {
		// Clears the inherited pendingSeek and the drag start, and hides the seek overlay until
		// the next drag.
		pendingSeek = -1;
		seekStartPosition = -1;
		seekInfoView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 刷新时间
	 */
	final void updateTimeDisplay() {
		// Refreshes the bar, the handout and the time text only while media is playing, so a
		// paused screen keeps its last values.
		if (player.isPlaying()) {
			updateProgressBar(player.getCurrentPosition());
			syncPaperTime();
			String currPlayTime = TimeUtil.formatTime(player.getCurrentPosition() / 1000);
			String durtion = TimeUtil.formatTime(player.getDuration() / 1000);
			progressText.setText(currPlayTime + "/" + durtion);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		LogUtil.info(logTag, "onKeyDown");
		// Menu shows the controls. The first back press while playing pauses and opens the exit
		// popup, and a second back press while it shows exits. Back before playback has started
		// exits directly. Repeated back events and all other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showControls();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!backKeyLocked) {
				if (player.isStarted()) {
					player.setPausedByUser(true);
					pausePlayback();

					if (exitPopup == null || !exitPopup.isShowing()) {
						showPopup();
					} else {
						exitPlayer();
					}
				} else {
					exitPlayer();
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 显示弹出窗口
	 */
	final void showPopup() {
		LogUtil.info("", "打开关闭对话");
		// The popup is created lazily and shown at the bottom centre of the root player layout.
		if (exitPopup == null) {
			exitPopup = new PlayerPopupWindow(activity, popupClickListener);
		}
		if (!exitPopup.isShowing()) {
			View layout = findViewById(R.id.fl_player_layout);
			exitPopup.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 隐藏弹出窗口
	 */
	final void dismissPopup() {
		// The reference is cleared after dismissing, so the next showPopup builds a new window.
		if (exitPopup != null && exitPopup.isShowing()) {
			exitPopup.dismiss();
			exitPopup = null;
		}
	}

	/**
	 * 显示购买对话框
	 */
	final void showBuyDialog() {
		// The positive slot holds the "not now" label and the negative slot the "buy now" label.
		// Both report to buyDialogClickListener with the button pressed.
		if (activity != null && !isFinishing()) {
			messageDialog = new AlertDialog.Builder(activity).setMessage("您需要购买课程后才能使用。")
					.setTitle("提示").setPositiveButton("暂不", buyDialogClickListener).setNegativeButton("立刻购买", buyDialogClickListener)
					.create();
			messageDialog.show();
		}
	}

	/**
	 * 隐藏对话框
	 */
	private void dismissBuyDialog() {
		// The buy and login dialogs share messageDialog, so this closes whichever one is open.
		if (activity != null && messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
	}

	/**
	 * 显示登录提示对话框
	 */
	private void showLoginDialog(String loginMsg) {
		// Showing this replaces any dialog reference already held in messageDialog.
		if (activity != null && !isFinishing()) {
			messageDialog = new AlertDialog.Builder(this).setMessage(loginMsg)
					.setTitle("提示").setPositiveButton("登录", loginDialogClickListener)
					.setNegativeButton("取消", loginDialogClickListener).create();
			messageDialog.show();
		}
	}

	private void dismissMessageDialog() {
		if (activity != null && messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
	}

	/**
	 * 跳转到选课中心页面
	 */
	final void openElectiveCenter() {
		resumeOnReturn = false;
		Intent intent = new Intent(this, ElectiveCenterActivity.class);
		startActivity(intent);
	}

	/**
	 * 同步讲义
	 */
	final void syncPaperTime() {
		// The time point comes from the position in whole seconds; for example, 75500 ms gives 75.
		int currPosi = player.getCurrentPosition() / 1000;
		String timePoint = timeFormatter.getTimePoint(currPosi);
		PaperUIForClass syncUI = (PaperUIForClass) syncPaperUi;
		// An empty time point, or the section already shown, only increments unchangedCount. A new
		// section first records a study action for year-card users and then moves the pane.
		if (!StringUtil.isNotEmpty(timePoint)
				|| timePoint.equals(syncPaperUi.getDivID())) {
			syncUI.unchangedCount++;
		} else {
			if (PageExtra.isYearCardUser()) {
				syncUI.recordStudyAction(lastActionTime, PageExtra.getUid());
			}
			syncPaperUi.syncPaper(timePoint);
		}
		// Updated on every call, so the next study action starts from this second.
		lastActionTime = currPosi;
	}

	/**
	 * 跳转到登录页面
	 */
	final void openLogin() {
		// Request code 131074 is the one onActivityResult checks for the closing result.
		resumeOnReturn = false;
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivityForResult(intent, 131074);

	}

	@Override
	protected void onPlayerShown() {
		if (player.isStarted()) {
			resumePlayback();
			autoHideControls();
		}

	}

	@Override
	protected void onPlayerHidden() {
		if (player.isStarted()) {
			pausePlayback();
			showControls();
		}
	}

	/**
	 * 隐藏笔记面板
	 */
	final void hideNotePanel() {
		// Resets both backgrounds to alpha 0, then hides the soft keyboard using the window token
		// of the note text field.
		toolsBackground.getBackground().setAlpha(0);
		layoutController.onNotePanelHidden();
		notePaperLayout.getBackground().setAlpha(0);
		notePaperLayout.setVisibility(View.GONE);

		InputMethodManager inputMgr = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(
				this.findViewById(R.id.noteContent).getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void releasePlayer() {
		// The paper pane is released before the player.
		syncPaperUi.release();
		player.release();
	}

	/**
	 * 安装VitamioPlay，变速播放插件
	 */
	private void installVitamioPlugin() {
		// Starts the installer only when the player library is absent, the ARM library is present,
		// the config says "true" and the CPU is supported. The pending flag is then cleared.
		if (!Vitamio.hasLibPlayer(activity)
				&& Vitamio.hasLibARM(activity)
				&& ConfigManager.getInstance().getProperties().getProperty("hasVitamio").equals(
						"true") && CPUUtils.isVitamioSupport()) {
			new VitamioInstaller(activity).start();
			AppSettings.getInstance().setPluginInstallPending(false);
		}
	}

	@Override
	protected void onPlayerRestored() {
		// Resumes only media that has finished loading; a null or unloaded player is left alone.
		if (player != null && player.isLoaded()) {
			resumePlayback();
		}

	}

	@Override
	protected void onPlayerSuspended() {
		// Pauses only media that has finished loading, through pausePlayback so the user-paused
		// flag and button icon are updated too.
		if (player != null && player.isLoaded()) {
			pausePlayback();
		}
	}

}
