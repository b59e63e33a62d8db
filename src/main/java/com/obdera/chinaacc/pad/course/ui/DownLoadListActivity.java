/*
 * Shows the lectures of one courseware as a checkable list and lets the user start, pause, resume,
 * delete or play their downloads, either one row at a time by tapping it or in bulk over the
 * checked rows. Rows are read from a local DAO on a background thread, shown at once, and
 * refreshed from a server request when the network is up and the cache entry has expired; a save
 * task then stores the reply. Progress, completion, pause and failure arrive as local broadcasts,
 * and the inner receiver applies them to the matching LectureItem only while the activity is
 * resumed. The DownloadListener callbacks write sizes and completion into the download table and
 * prepare finished files on disk. The videos list, checkedCount and the loading, starting and
 * deleting flags are shared between the UI thread, the worker threads and the receiver, and every
 * view update is routed back to the UI thread through uiHandler.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.baseui.widget.DialogFactory;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConstants;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.widget.CourseBuyDialog;
import com.obdera.chinaacc.pad.app.ui.SplashActivity;
import com.obdera.chinaacc.pad.course.adapter.VideoAdapter;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.bean.VideoListData;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.chinaacc.pad.course.db.VideoListDao;
import com.obdera.chinaacc.pad.course.task.MediaInfoWriter;
import com.obdera.chinaacc.pad.course.request.VideoInfoRequest;
import com.obdera.chinaacc.pad.course.task.VideoListSaveTask;
import com.obdera.chinaacc.pad.course.data.request.CourseRequest;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.chinaacc.pad.course.url.CourseApiType;
import com.obdera.classroom.cwarepackage.helper.DownloadStoragePath;
import com.obdera.classroom.cwarepackage.helper.DownloadUrlBuilder;
import com.obdera.classroom.cwarepackage.download.DownloadManager;
import com.obdera.classroom.cwarepackage.download.DownloadManagerFactory;
import com.obdera.classroom.cwarepackage.DownloadConfig;
import com.obdera.classroom.cwarepackage.zip.ZipUtil;
import com.obdera.download.core.DownloadCallback;
import com.obdera.download.core.DownloadIndex;
import com.obdera.encode.Encode;
import com.obdera.framework.crypto.FileEncryptor;
import com.obdera.framework.crypto.Md5Util;
import com.obdera.framework.db.DBHelper;
import com.obdera.framework.log.Logger;
import com.obdera.framework.request.callback.RequestResult;
import com.obdera.framework.request.callback.ResultCallback;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.CacheUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.KeyUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.UiUtil;
import com.obdera.record.DownloadRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click, row-click, check-change and server-result callback, so each
 * handler below tells its sources apart by view id or by the request result.
 */
public class DownLoadListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, ResultCallback<VideoListData> {
    private VideoAdapter videoAdapter;
    private TextView classTitleText;
    private TextView totalCountText;
    private TextView studiedCountText;
    private TextView downloadingCountText;
    private TextView undownloadedCountText;
    private TextView downloadSizeText;
    private TextView downloadedCountText;
    private CheckBox hadSeenCheckBox;
    private CheckBox downloadedCheckBox;
    private CheckBox allCheckBox;
    private TextView downloadTypeText;
    private Button startButton;
    private Button pauseButton;
    private Button deleteButton;
    private ImageView backButton;
    private ListView videoListView;
    /** 数据源 */
    private ArrayList videos;
    /**
     * Built in init with a DownloadListener, then replaced in onResume and on every broadcast by
     * the shared DownloadManagerFactory instance, so the adapter and all bulk actions end up using
     * the shared manager.
     */
    private DownloadManager downloadManager;
    /**
     * cwareId (intent extra "cwareID") keys local database rows, download records and file
     * deletion; classId (extra "cwid") is sent to the server, passed to the player and forms part
     * of the cache key.
     */
    private String cwareId;
    private String cwareUrl;
    private String classId;
    private String classTitle;
    private String subjectId;
    /**
     * Number of rows whose isChecked is set. The adapter listener, the three filter boxes,
     * resetSelection and bulk delete keep it in step, and the bulk start, pause and delete actions
     * return at once when it is zero.
     */
    private int checkedCount;
    /**
     * Shown in place of any download action whenever no user is logged in, both for bulk start and
     * for a row tap.
     */
    private CourseBuyDialog downloadGuard;
    private LocalBroadcastManager localBroadcastManager;
    private DownloadReceiver downloadReceiver;
    private IntentFilter receiverFilter;
    /** UI线程 **/
    private Handler uiHandler;
    /** 界面状态标志位 */
    private boolean loading = false;
    /** 列表是否空闲 */
    private boolean scrollIdle = true;
    /**
     * Made visible by showLoading and hidden by hideLoading, in step with the loading flag that
     * the receiver checks.
     */
    private View loadingView;
    /** 是否正在执行删除操作操作，如果是，则同时忽略其他操作 */
    private boolean deleting = false;
    /** 是否正在执行启动下载操作，如果是，则同时忽略其他操作 */
    private boolean starting = false;

    /** 提前开通时，距离下载天数 */
    private int distanceDays = 0;
    /** 当前课程可下载状态 */
    private int downloadStatus;
    /**
     * Read from the launching intent in playVideo; when true, tapping a finished row opens no
     * player.
     */
    private boolean fromPlayer;

    /**
     * Adjusts checkedCount by one per toggle instead of recounting the list, so the count stays
     * right only if the adapter reports each real change exactly once; refreshViews then redraws
     * the button labels and the statistics.
     */
    private VideoAdapter.OnCheckListener itemCheckListener = new VideoAdapter.OnCheckListener() {
        @Override
        public void onCheckChanged(LectureItem job) {
            if (job.isChecked()) {
                checkedCount++;
            } else {
                checkedCount--;
            }
            refreshViews();
        }
    };

    /**
     * Progress broadcasts are applied only while scrollIdle is true. Only the touch-scroll and
     * idle states change the flag, so during a fling that follows a drag it stays false until the
     * list comes to rest.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        /**
         * 滚动状态发生变化时回调
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                scrollIdle = false;
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                scrollIdle = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.download_list_detail);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return null;
    }

    @Override
    public BaseErrorView createErrorView() {
        return null;
    }

    @Override
    public BaseLoadingView createLoadingView() {
        return null;
    }

    /**
     * Reads the intent extras and builds the collaborators; downloadStatus starts at 0 and is only
     * raised by the stored value or the server reply.
     */
    @Override
    protected void init() {
        classTitle = getIntent().getStringExtra("classTitle");
        cwareId = getIntent().getStringExtra("cwareID");
        cwareUrl = getIntent().getStringExtra("cwareurl");
        classId = getIntent().getStringExtra("cwid");
        subjectId = UserSession.getSubjectId();
        downloadStatus = 0;
        downloadGuard = new CourseBuyDialog(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Fast mode in DownloadConfig doubles the worker threads of this manager from 2 to 4.
        int threadCount = DownloadConfig.getInstance().isFastMode() ? 4 : 2;
        downloadManager = new DownloadManager(mContext, threadCount, SplashActivity.class,
                new DownloadListener());
    }

    @Override
    protected void findViews() {
        backButton = (ImageView) findViewById(R.id.download_title_back_button);
        classTitleText = (TextView) findViewById(R.id.class_title_name_text);
        downloadTypeText = (TextView) findViewById(R.id.download_type_text);
        totalCountText = (TextView) findViewById(R.id.total_class_num);
        studiedCountText = (TextView) findViewById(R.id.total_has_study_class_num);
        downloadingCountText = (TextView) findViewById(R.id.total_class_isdownload_num);
        undownloadedCountText = (TextView) findViewById(R.id.total_class_undownload_num);
        downloadSizeText = (TextView) findViewById(R.id.total_class_download_use);
        downloadedCountText = (TextView) findViewById(R.id.total_class_haddownload_num);
        downloadedCheckBox = (CheckBox) findViewById(R.id.check_downloaded);
        hadSeenCheckBox = (CheckBox) findViewById(R.id.check_hadsee);
        allCheckBox = (CheckBox) findViewById(R.id.check_all);
        startButton = (Button) findViewById(R.id.download_start_button);
        pauseButton = (Button) findViewById(R.id.download_pause_button);
        deleteButton = (Button) findViewById(R.id.download_delete_button);
        loadingView = findViewById(R.id.loading_dialog);
        videoListView = (ListView) findViewById(R.id.download_vedio_listview);
        videoListView.setOnScrollListener(scrollListener);
        // 扩大点击区域
        UiUtil.expandTouchArea(backButton, 80, 80, 80, 80);

        // 设置数据
        classTitleText.setText(classTitle);
        // The type label is set from the shared DownloadConfig and changed again each time the
        // label is tapped in onClick.
        if (DownloadConfig.getInstance().getDownloadType() == 0) {
            downloadTypeText.setText("");
        } else {
            downloadTypeText.setText("");
        }
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        downloadTypeText.setOnClickListener(this);
        downloadedCheckBox.setOnCheckedChangeListener(this);
        hadSeenCheckBox.setOnCheckedChangeListener(this);
        allCheckBox.setOnCheckedChangeListener(this);
        startButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        videoListView.setOnItemClickListener(this);
    }

    /**
     * Builds the Handler that worker threads post to, so DAO results, selection resets and list
     * rebuilds always touch views on the main thread.
     */
    @Override
    protected void handleMessage() {
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Reloads rows from the database on the UI thread and rebuilds the adapter.
                    // When nothing is stored, showVideoList is skipped because loadLocalVideos has
                    // already hidden the spinner.
                    case 8:
                        if (loadLocalVideos()) {
                            showVideoList();
                        }
                        break;

                    // Posted by the bulk start, pause and delete threads after their loops end, so
                    // unchecking rows and boxes runs on the UI thread.
                    case 100:
                        // 清空选择状态
                        resetSelection();
                        break;
                    // Posted by loadVideoList once the DAO read is done. Stored rows are counted
                    // and shown at once; with no rows the server is the only source, and when
                    // offline the spinner is hidden with a no-internet toast.
                    case 101:
                        if (null != videos && videos.size() > 0) {
                            updateStatistics();
                            showVideoList();
                            // The cache key is the COURSE_MYVIDEO_INTERFACE property followed by
                            // the uid and classId, the same key onResult marks as updated, so a
                            // fresh reply suppresses re-requests until CacheUtil reports it
                            // expired.
                            boolean cacheflag = CacheUtil.isExpired(1,
                                    ConfigLoader.getInstance().getProperties()
                                            .getProperty("COURSE_MYVIDEO_INTERFACE")
                                            + UserSession.getUid() + classId);
                            if (NetworkUtil.isNetworkAvailable(mContext) && cacheflag) {
                                requestVideoList();
                            }
                        } else {
                            // 如果网络可用，立即刷新数据
                            if (NetworkUtil.isNetworkAvailable(mContext)) {
                                requestVideoList();
                            } else {
                                ToastHelper.showRes(mContext, R.string.global_no_internet);
                                hideLoading();
                            }
                        }

                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * The permission status is fetched once per creation rather than per resume; startAllDownloads
     * and onItemClick re-read the stored status on every action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestDownloadStatus();
    }

    /**
     * Each resume swaps in the shared manager, reloads the list and registers the receiver, and
     * onPause unregisters it. Broadcasts sent while the activity is paused are therefore not seen
     * here, and the reload on return re-reads the stored state instead.
     */
    @Override
    protected void onResume() {
        // 界面初始化
        downloadManager = DownloadManagerFactory.getInstance();
        loadVideoList();
        registerReceiver();
        super.onResume();
    }

    /**
     * The receiver and its filter are created once and reused, so the same instance is registered
     * here and unregistered in onPause, in pairs.
     */
    private void registerReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            receiverFilter = new IntentFilter();
            receiverFilter.addAction("com.obdera.frame.downloadUpdate");
        }
        // 注册一个下载更新的通知
        localBroadcastManager.registerReceiver(downloadReceiver, receiverFilter);
    }

    @Override
    protected void onPause() {
        // 注销下载更新的通知
        localBroadcastManager.unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    /**
     * The DAO query runs off the UI thread; videos is assigned on the worker thread, and the UI
     * only uses it after message 101 has arrived.
     */
    private void loadVideoList() {
        showLoading();
        new Thread() {
            @Override
            public void run() {
                videos = VideoListDao.getVideos(cwareId,
                        AppConstants.VIDEO_TYPE, UserSession.getUid(), UserSession.getSubjectId());
                uiHandler.sendEmptyMessage(101);
            }
        }.start();
    }

    /**
     * 重新加载本地视频列表，成功时更新统计
     */
    private boolean loadLocalVideos() {
        // Queries the DAO on the calling thread and returns true only when at least one row
        // exists. On false it hides the spinner itself; on true the caller is expected to call
        // showVideoList, which hides it.
        boolean result = false;
        showLoading();

        videos = VideoListDao.getVideos(cwareId,
                AppConstants.VIDEO_TYPE, UserSession.getUid(), UserSession.getSubjectId());
        if (videos != null && videos.size() > 0) {
            updateStatistics();
            result = true;
        } else {
            hideLoading();
        }
        return result;
    }

    /**
     * Recomputes every summary counter by walking videos and skipping String entries. For example,
     * logged out with three completed rows of which one is free, it shows total 3, downloaded 1
     * and undownloaded 2.
     */
    private void updateStatistics() {
        int studiedCount = 0;
        int downloadedCount = 0;
        int fileSize = 0;
        int totalCount = 0;
        int undownloadedCount = 0;
        for (Object obj : videos) {
            if (obj instanceof String) {
                continue;
            } else {
                // Logged-in users get every row; logged-out users only count rows whose free flag
                // is "1", for studied count, downloaded count and total size alike.
                LectureItem item = (LectureItem) obj;
                /** 是否有数据权限 **/
                boolean permission = UserSession.isLogin()
                        || item.getFreeFlag().equals("1") ? true : false;
                // 已经学习
                if (item.isStudied() && permission) {
                    studiedCount++;
                }
                // 已下载(完成)
                if (item.getDownloadStatus() == 1) {
                    // A completed row without permission counts as undownloaded, so each row lands
                    // in exactly one of the two counters and downloaded plus undownloaded equals
                    // totalCount.
                    if (UserSession.isLogin() || item.getFreeFlag().equals("1")) {
                        downloadedCount++;
                    } else {
                        undownloadedCount++;
                    }
                } else {
                    undownloadedCount++;
                }
                // 文件总大小
                if (UserSession.isLogin() || item.getFreeFlag().equals("1")) {
                    fileSize += item.getSize();
                }
                totalCount++;
            }

        }
        totalCountText.setText("" + totalCount);
        studiedCountText.setText("" + studiedCount);
        // The downloading figure comes from the manager's live index set, not from row status.
        if (null != downloadManager) {
            downloadingCountText.setText("" + downloadManager.getDownloadingIndexes().size());
        }
        undownloadedCountText.setText("" + undownloadedCount);
        // Converts bytes to megabytes with one decimal: 1,600,000 bytes is about 1.526 MB, times
        // 10 is 15.26, rounds to 15, and displays as 1.5.
        String size = Math.round(fileSize / 1024.0 / 1024 * 10) / 10.0 + "";
        downloadSizeText.setText("" + size);
        downloadedCountText.setText("" + downloadedCount);

    }

    /**
     * Asks the server for the list of classId; the reply comes back to this activity through
     * onResult.
     */
    private void requestVideoList() {
        showLoading();
        final CourseRequest request = new CourseRequest(CourseApiType.VIDEO_LIST, this);
        request.getParams().addParam("CwID", classId);
        request.execute();
    }

    /**
     * Always builds a fresh adapter over videos with the current manager, and always hides the
     * spinner, even when the list is empty.
     */
    private void showVideoList() {
        if (null != videos && videos.size() > 0) {
            videoAdapter = new VideoAdapter(this, videos, downloadManager);
            videoAdapter.setOnCheckListener(itemCheckListener);
            videoListView.setAdapter(videoAdapter);
        } else {
            ToastHelper.show(mContext, "");
            videoListView.setAdapter(null);
        }
        this.hideLoading();
    }

    /**
     * Lighter than showVideoList: an existing adapter only receives the current manager, which the
     * receiver may have just replaced, and a new one is built only when none exists yet.
     */
    private void refreshAdapter() {
        if (this.videos != null) {
            if (this.videoAdapter != null) {
                this.videoAdapter.setDownloadManager(downloadManager);
            } else {
                this.videoAdapter = new VideoAdapter(this, videos, downloadManager);
                this.videoAdapter.setOnCheckListener(itemCheckListener);
                this.videoListView.setAdapter(videoAdapter);
            }
        }
    }

    /**
     * While loading is true the receiver drops every broadcast, because videos may be in the
     * middle of being replaced.
     */
    private void showLoading() {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading = false;
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 请求当前科目提前开通权限下载状态
     */
    private void requestDownloadStatus() {
        // 检查数据库保存的课程状态
        this.downloadStatus = CourseDownloadUtil.getDownloadStatus(this.subjectId, UserSession.getUid());
        // 如果当前课程下载状态!=1,再次向服务器请求更新
        if (UserSession.isLogin() && this.downloadStatus != 1) {
            // Asked only when logged in and the stored status is not 1. The reply sets
            // downloadStatus and distanceDays, but only a status of 1 is stored, so a refused
            // subject is asked about again on the next creation.
            String uid = AppUtil.getUid(mContext);
            VideoInfoRequest videoInfoRequest = new VideoInfoRequest(uid, classId,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        public void handleResponse(JSONObject result) {
                            // Fields are read only when code is 1; any other code leaves
                            // downloadStatus and distanceDays as they were.
                            int code = result.optInt("code");
                            if (code == 1) {
                                // 是否有权限预先下载该科,0代表没有权限,1代表可以下载
                                downloadStatus = result.optInt("downLoad");
                                // 距离下载天数
                                distanceDays = result.optInt("distanceDay");
                                // 如果可下载
                                if (downloadStatus == 1) {
                                    CourseDownloadUtil.saveDownloadStatus(UserSession.getSubjectId(),
                                            UserSession.getUid(), downloadStatus);
                                }
                            }
                        }
                    }, null);
            // Queued under TAG so that release() can cancel it along with any other pending
            // requests under the same tag.
            BaseApplication.getInstance().addToRequestQueue(videoInfoRequest, TAG);
        }
    }

    @Override
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.download_title_back_button: // 返回按钮
                finish();
                overridePendingTransition(R.anim.major_anim, R.anim.activity_left_out);
                break;

            case R.id.download_type_text: // 下载文件类型切换
                // Flips the shared download type between 0 and 1 and stores it in DownloadConfig;
                // the toast names the type that later downloads will use.
                int type = 1;
                if (DownloadConfig.getInstance().getDownloadType() == 1) {
                    type = 0;
                    downloadTypeText.setText("");
                    ToastHelper.show(mContext, "接下来将会下载视频");
                } else {
                    downloadTypeText.setText("");
                    ToastHelper.show(mContext, "接下来将会下载音频");
                }
                DownloadConfig.getInstance().setDownloadType(type);
                break;

            case R.id.download_start_button: // 批量启动下载
                startAllDownloads();
                break;

            case R.id.download_pause_button: // 批量暂停下载
                pauseAllDownloads();
                break;

            case R.id.download_delete_button: // 批量删除下载
                deleteAllDownloads();
                break;
        }
    }

    /**
     * 批量启动下载
     */
    public void startAllDownloads() {
        // 重复启动拦截
        if (starting || videos == null || checkedCount == 0) {
            return;
        }
        // 未登录不能下载操作
        if (!UserSession.isLogin()) {
            downloadGuard.show(false);
            return;
        }
        // 实时判断下载权限
        downloadStatus = CourseDownloadUtil.getDownloadStatus(subjectId, UserSession.getUid());
        // Re-reads the stored status rather than the field set by the async reply, so a grant
        // saved by requestDownloadStatus takes effect here. The open-early dialog appears only
        // when not permitted and distanceDays is positive; with distanceDays at 0 the batch
        // proceeds.
        boolean shouldCanDownload = downloadStatus == 1 ? true : false;
        // 如果还不能预先下载
        if (!shouldCanDownload && distanceDays > 0) {
            showOpenDownloadDialog();
        } else {
            // An empty base path skips the whole batch without a message; starting is set only
            // after this check, so the flag is raised only when the worker thread will run and
            // clear it.
            final String basePath = DownloadStoragePath.getBasePath(mContext);
            if (StringUtil.isNotNull(basePath)) {
                starting = true;
                final ProgressDialog dialog = DialogFactory.createProgressDialog(mContext, "批量下载处理中...");
                dialog.setCancelable(false);
                dialog.show();
                // 创建一个新的线程，执行耗时的下载处理操作
                new Thread() {
                    @Override
                    public void run() {
                        // Walks every row on a worker thread. Only checked rows not already in the
                        // manager's downloading set are touched: status 0 starts a new download,
                        // status 4 resumes, and any other status is left alone.
                        for (Object obj : videos) {
                            if (null != obj && obj instanceof LectureItem) {
                                LectureItem item = (LectureItem) obj;
                                DownloadIndex index = new DownloadIndex(
                                        item.getCwareId(), item.getVideoId());
                                // 只操作被选中的条目
                                if (item.isChecked()) {
                                    // 获取下载类型
                                    int downloadType = DownloadStoragePath
                                            .getDownloadType(item);
                                    // 尝试启动视频的下载
                                    if (!downloadManager.getDownloadingIndexes().contains(index)) {
                                        item.setDownloadIndex(index);
                                        if (item.getDownloadStatus() == 0) {
                                            downloadVideo(item, basePath,
                                                    downloadType);
                                        } else if (item.getDownloadStatus() == 4) {
                                            resumeDownload(item, basePath);
                                        }
                                    }
                                }
                            }
                        }
                        // The selection reset is posted to the UI thread, the dialog is cancelled
                        // from this thread, and starting is cleared last so that repeated taps
                        // during the loop are ignored.
                        uiHandler.sendEmptyMessage(100);
                        dialog.cancel();
                        starting = false;
                    }

                }.start();
            }
        }
    }

    @SuppressLint("ShowToast")
    private void showOpenDownloadDialog() {
        // Builds a two-button dialog whose message includes distanceDays; the positive button
        // opens OpenDownloadActivity and the negative one only dismisses.
        AlertDialog dlg = null;
        if (0 == 0) {
            dlg = new AlertDialog.Builder(this).create();
            dlg.setTitle("");
            dlg.setMessage("您的下载文件正在准备中，还有" + distanceDays + "");
            dlg.setButton(DialogInterface.BUTTON_POSITIVE, "申请提前开通",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(mContext,
                                    OpenDownloadActivity.class);
                            startActivity(intent);
                        }
                    });
            dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }
        dlg.show();

    }

    /**
     * 批量暂停下载
     */
    private void pauseAllDownloads() {
        // Does nothing with no rows or no selection. Unlike start and delete, no busy flag is
        // kept, and login is not checked.
        if (videos == null || checkedCount == 0) {
            return;
        }
        final ProgressDialog dialog = DialogFactory.createProgressDialog(mContext, "批量暂停处理中...");
        dialog.setCancelable(false);
        dialog.show();
        // 创建一个新的线程，执行耗时的下载处理操作
        new Thread() {
            @Override
            public void run() {
                // Every row gets its download index set, checked or not; only checked rows with a
                // status above 1 that are also in the downloading set are paused.
                for (Object obj : videos) {
                    if (null != obj && obj instanceof LectureItem) {
                        LectureItem item = (LectureItem) obj;
                        DownloadIndex index = new DownloadIndex(
                                item.getCwareId(), item.getVideoId());
                        item.setDownloadIndex(index);
                        // 只操作被选中的条目
                        if (item.isChecked()) {
                            if (item.getDownloadStatus() > 1) {
                                if (downloadManager.getDownloadingIndexes().contains(index)) {
                                    downloadManager.pause(item);
                                }
                            }
                        }
                    }
                }
                uiHandler.sendEmptyMessage(100);
                dialog.cancel();
            }
        }.start();
    }

    /**
     * Checked rows are cleared in one pass on a worker thread, with deleting keeping a second tap
     * from starting another pass.
     */
    private void deleteAllDownloads() {
        if (deleting || checkedCount == 0 || videos == null) {
            return;
        }
        deleting = true;
        final ProgressDialog dialog = DialogFactory.createProgressDialog(mContext, "批量删除处理中...");
        dialog.setCancelable(false);
        dialog.show();
        // 创建一个新的线程，执行耗时的下载处理操作
        new Thread() {
            @Override
            public void run() {
                // For each checked row, any active transfer is paused first; rows with status 1 or
                // 4 also lose their stored download, their record and their file. Every checked
                // row, whatever its status, is then reset to status 0 with no path or sizes and
                // unchecked.
                for (Object obj : videos) {
                    if (null != obj && obj instanceof LectureItem) {
                        LectureItem item = (LectureItem) obj;
                        DownloadIndex index = new DownloadIndex(
                                item.getCwareId(), item.getVideoId());
                        item.setDownloadIndex(index);
                        // 只操作被选中的条目
                        if (item.isChecked()) {
                            if (downloadManager.getDownloadingIndexes().contains(index)) {
                                downloadManager.pause(item);
                            }
                            // 已下载或已暂停的文件删除
                            if (item.getDownloadStatus() == 1
                                    || item.getDownloadStatus() == 4) {
                                // Database entry, record and manager file are removed in that
                                // order, using the activity's cwareId for the first two.
                                CourseDownloadUtil.deleteDownload(cwareId, item.getVideoId());
                                // A failure to remove the record is ignored, so the manager delete
                                // and the row reset still happen.
                                try {
                                    DownloadRecorder.removeRecord(UserSession.getUid(), cwareId,
                                            item.getVideoId());
                                } catch (Exception e) {
                                }
                                downloadManager.delete(item);
                            }
                            item.setDownloadStatus(0);
                            item.setDownloadSize(0);
                            item.setSize(0);
                            item.setPath("");
                            item.setChecked(false);
                        }

                    }
                }

                // Zeroed after the loop because every checked row was unchecked above; unchecked
                // rows were never touched.
                checkedCount = 0;
                uiHandler.sendEmptyMessage(100);
                dialog.cancel();
                deleting = false;
            }
        }.start();
    }

    /**
     * 启动下载
     * 
     * @param item
     * @param basePath
     * @param downloadType
     */
    private void downloadVideo(LectureItem item, String basePath, int downloadType) {
        // Called from the bulk worker thread and from onItemClick on the UI thread. It stores the
        // type on the item and builds the URL with the session id; an empty URL shows a toast and
        // starts nothing.
        item.setDownloadType(downloadType);
        String downloadUrl = DownloadUrlBuilder.build(item, downloadType, UserSession.getSid());

        if (StringUtil.isEmpty(downloadUrl)) {
            ToastHelper.show(mContext, "您要下载的文件正在制作中，暂不提供下载！");
        } else {
            // 如果需要加密，则对下载地址进行加密处理
            // 下载zip包需要添加拼接字段
            if (downloadUrl.contains(".zip")) {
                // Zip URLs get pkey, uid and ptime parameters, where ptime is the current time
                // formatted by DateUtil and pkey an MD5 digest built from uid and ptime. The
                // separator is & when the URL already has a query, so a.zip?x=1 becomes
                // a.zip?x=1&pkey=...&uid=...&ptime=..., and ? otherwise.
                item.setFileName(item.getVideoName() + ".zip");
                String uid = UserSession.getUid();
                String ptime = DateUtil.format(new Date());
                String pkey = Md5Util.md5(uid + ptime + "");
                downloadUrl = (downloadUrl.contains("?")) ? (downloadUrl + "&pkey=" + pkey
                        + "&uid=" + uid + "&ptime=" + ptime) : (downloadUrl + "?pkey="
                        + pkey + "&uid=" + uid + "&ptime=" + ptime);
            } else {
                item.setFileName(item.getVideoName());
                // 视频文件需要进行加密
                if (DownloadConfig.getInstance().isJniEncode()) {
                    // Non-zip URLs go through StringUtil.encode only when DownloadConfig enables
                    // JNI encoding, the same switch handleFile reads when the file completes.
                    downloadUrl = StringUtil.encode(downloadUrl);
                }
            }
            item.setDownloadUrl(downloadUrl);
            // 初始更新下载路径
            if (StringUtil.isEmpty(item.getPath())) {

                // A path is assigned and the download row saved only the first time; a row that
                // already has a path keeps it. The path is basePath/cwareId/fileName, where the
                // last part is StringUtil.toFileName of the video id.
                String fileName = basePath
                        + File.separator + item.getCwareId()
                        + File.separator + StringUtil.toFileName(item.getVideoId());
                CourseDownloadUtil.saveDownload(cwareId, item.getVideoId(), downloadType, UserSession.getUid(),
                        fileName, "");
                item.setPath(fileName);
            }
            // A failing record write is swallowed so that the download still starts.
            try {
                DownloadRecorder.addRecord(UserSession.getUid(), cwareId, item.getVideoId());
            } catch (Exception e) {
            }
            downloadManager.start(item);
        }
    }

    /**
     * 启动继续下载
     * 
     * @param item
     * @param basePath
     */
    private void resumeDownload(LectureItem item, String basePath) {
        // 获取下载地址
        String downloadUrl = DownloadUrlBuilder.build(item, item.getDownloadType(), UserSession.getSid());

        // Uses the same URL handling as downloadVideo but takes the type stored on the item, so a
        // resumed file keeps the type it started with even after the label has been toggled.
        if (StringUtil.isEmpty(downloadUrl)) {
            ToastHelper.show(mContext, "您要下载的文件正在制作中，暂不提供下载！");
            Logger.info(TAG, "启动继续下载时downloadUrl=" + downloadUrl);
        } else {
            // 如果需要加密，则对下载地址进行加密处理
            // 下载zip包需要添加拼接字段
            if (downloadUrl.contains(".zip")) {
                item.setFileName(item.getVideoName() + ".zip");
                String uid = UserSession.getUid();
                String ptime = DateUtil.format(new Date());
                String pkey = Md5Util.md5(uid + ptime + "");
                downloadUrl = (downloadUrl.contains("?")) ? (downloadUrl + "&pkey=" + pkey
                        + "&uid=" + uid + "&ptime=" + ptime) : (downloadUrl + "?pkey="
                        + pkey + "&uid=" + uid + "&ptime=" + ptime);
            } else {
                item.setFileName(item.getVideoName());
                // 视频文件需要进行加密
                if (DownloadConfig.getInstance().isJniEncode()) {
                    downloadUrl = StringUtil.encode(downloadUrl);
                }
            }
            item.setDownloadUrl(downloadUrl);
            // Checks the folder part of the saved path, everything before the last /, with
            // StorageUtil.isAvailable and 300; for /sdcard/x/c1/v1 that is /sdcard/x/c1. When the
            // check fails, the file is retargeted under the current base path and the stored path
            // is updated. The saved path is expected to contain a /.
            if (!StorageUtil.isAvailable(item.getPath().substring(0, item.getPath().lastIndexOf("/")),
                    300)) {
                String fileName = basePath
                        + File.separator + item.getCwareId()
                        + File.separator + StringUtil.toFileName(item.getVideoId());
                CourseDownloadUtil.updateDownloadPath(cwareId, item.getVideoId(), UserSession.getUid(), fileName);
                item.setPath(fileName);
            }
            // Starts through the manager whether or not the path was moved; the manager works from
            // the item's URL and path set above.
            downloadManager.start(item);
        }
    }

    /**
     * 重置选择状态
     */
    private void resetSelection() {
        // Unchecks every row, zeroes the count and unchecks the three filter boxes. A box that was
        // checked fires onCheckedChanged, whose unchecked branch clears the rows again, which
        // changes nothing.
        if (videos != null) {
            for (Object obj : videos) {
                if (obj instanceof String) {
                    continue;
                } else {
                    LectureItem item = (LectureItem) obj;
                    item.setChecked(false);
                }
            }
        }
        checkedCount = 0;
        refreshViews();
        allCheckBox.setChecked(false);
        hadSeenCheckBox.setChecked(false);
        downloadedCheckBox.setChecked(false);
    }

    /**
     * 刷新UI
     */
    public void refreshViews() {
        // Needs an adapter; before the list has been shown nothing is redrawn and the statistics
        // are not recomputed.
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
            if (checkedCount > 0) {
                // The buttons show the checked count followed by " )", so three checked rows give
                // "3 )"; at zero the text is cleared.
                startButton.setText("" + checkedCount + " )");
                pauseButton.setText("" + checkedCount + " )");
                deleteButton.setText("" + checkedCount + " )");
            } else {
                startButton.setText("");
                pauseButton.setText("");
                deleteButton.setText("");
            }
            updateStatistics();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // String entries in the list are not lectures and ignore taps.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof String) {
            return;
        } else { // 点击了item
            LectureItem item = (LectureItem) obj;
            // 未登录不能下载操作
            if (!UserSession.isLogin()) {
                downloadGuard.show(false);
                return;
            }
            // 实时判断下载状态
            downloadStatus = CourseDownloadUtil.getDownloadStatus(subjectId, UserSession.getUid());
            // The same login and permission gate as bulk start, read fresh from storage on each
            // tap.
            boolean shouldCanDownload = downloadStatus == 1 ? true : false;
            // 如果还不能预先下载
            if (!shouldCanDownload && distanceDays > 0) {
                showOpenDownloadDialog();
                return;
            }
            DownloadIndex index = new DownloadIndex(item.getCwareId(), item.getVideoId());
            // 获取下载类型
            int downloadType = DownloadStoragePath.getDownloadType(item);
            // 更改UI中包含index的状态
            item.setDownloadIndex(index);
            // A tap toggles: an active transfer pauses; otherwise status 0 starts, 1 plays, 4
            // resumes, and any other status does nothing. The adapter is notified only when
            // something was paused or started.
            if (downloadManager.getDownloadingIndexes().contains(index)) {
                downloadManager.pause(item);
                videoAdapter.notifyDataSetChanged();
            } else {
                if (item.getDownloadStatus() == 0) {
                    String basePath = DownloadStoragePath.getBasePath(mContext);
                    if (StringUtil.isNotNull(basePath)) {
                        downloadVideo(item, basePath, downloadType);
                        videoAdapter.notifyDataSetChanged();
                    }
                } else if (item.getDownloadStatus() == 1) {
                    playVideo(position);
                } else if (item.getDownloadStatus() == 4) {
                    String basePath = DownloadStoragePath.getBasePath(mContext);
                    if (StringUtil.isNotNull(basePath)) {
                        resumeDownload(item, basePath);
                        videoAdapter.notifyDataSetChanged();
                    }
                }
            }
            updateStatistics();
        }
    }

    private void playVideo(int position) {
        // When the launching intent sets fromPlayer, tapping a finished row does nothing.
        // Otherwise the player gets the whole list, the tapped position and that row's length, and
        // position also indexes videos directly.
        fromPlayer = getIntent().getBooleanExtra("fromPlayer", false);
        if (!fromPlayer) {
            Intent intent = new Intent(this, PlayController.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            bundle.putString("cwID", classId);
            bundle.putString("cwareID", cwareId);
            bundle.putString("cwareUrl", cwareUrl);
            bundle.putSerializable("videos", videos);
            bundle.putString("subjectID", UserSession.getSubjectId());
            bundle.putInt("length", ((LectureItem) videos.get(position)).getLength());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private LectureItem findVideo(DownloadIndex index) {
        int position;
        // Linear search that builds a DownloadIndex from each row and compares it with equals,
        // stopping at the first match; null entries and String entries are skipped.
        int size = videos.size();
        for (position = 0; position < size; position++) {
            Object obj = videos.get(position);
            if (obj == null) {
                continue;
            } else if (obj instanceof LectureItem) {
                LectureItem item = (LectureItem) obj;
                if (new DownloadIndex(item.getCwareId(), item.getVideoId()).equals(index)) {
                    break;
                }
            }
        }
        // 未找到
        if (position >= size) {
            // position reaches size only when no row matched, for example for a broadcast about a
            // video not in this list, and then null is returned.
            position = -1;
        }
        LectureItem item = null;
        if (position != -1) {
            Object obj = videos.get(position);
            if (obj == null) {
                return item;
            } else if (obj instanceof LectureItem) {
                item = (LectureItem) obj;
            }
        }
        return item;
    }

    /**
     * 将正在下载的条目标记为暂停
     */
    private void markPausedItems() {
        // Every row with a status above 1 becomes 4, the status that a tap or a bulk start treats
        // as resumable; rows at 0 or 1 keep their status.
        if (videos != null) {
            for (Object obj : videos) {
                if (obj instanceof LectureItem) {
                    if (obj != null) {
                        LectureItem item = (LectureItem) obj;
                        if (item.getDownloadStatus() > 1) {
                            item.setDownloadStatus(4);
                        }
                    }
                }
            }
            refreshAdapter();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Filter boxes do nothing before rows are loaded.
        if (videos == null) {
            return;
        }
        // The three boxes exclude each other. Checking one unchecks the other two first, which
        // calls this method again with isChecked false for each and clears all rows; the checked
        // branch then recounts from zero.
        switch (buttonView.getId()) {
            case R.id.check_hadsee: // 钩选状态已看
                if (isChecked) {
                    allCheckBox.setChecked(false);
                    downloadedCheckBox.setChecked(false);
                    checkedCount = 0;
                    for (Object obj : videos) {
                        if (obj instanceof String)
                            continue;
                        // Studied rows are selected only when logged in or free, the same rule the
                        // studied statistic uses.
                        LectureItem item = (LectureItem) obj;
                        // 已经学习
                        if (item.isStudied()
                                && (UserSession.isLogin() || item.getFreeFlag().equals("1"))) {
                            item.setChecked(true);
                            checkedCount++;
                        } else {
                            item.setChecked(false);
                        }
                    }
                } else {
                    checkedCount = 0;
                    for (Object obj : videos) {
                        if (!(obj instanceof String)) {
                            ((LectureItem) obj).setChecked(false);
                        }
                    }
                }
                refreshViews();
                break;

            case R.id.check_downloaded: // 钩选状态已下载
                if (isChecked) {
                    allCheckBox.setChecked(false);
                    hadSeenCheckBox.setChecked(false);
                    checkedCount = 0;
                    for (Object obj : videos) {
                        if (obj instanceof String)
                            continue;
                        // Completed rows are selected under the same login or free-flag rule as
                        // the downloaded statistic.
                        LectureItem item = (LectureItem) obj;
                        // 已下载完成
                        if (item.getDownloadStatus() == 1
                                && (UserSession.isLogin() || item.getFreeFlag().equals("1"))) {
                            checkedCount++;
                            item.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                    }
                } else {
                    checkedCount = 0;
                    for (Object obj : videos) {
                        if (!(obj instanceof String)) {
                            ((LectureItem) obj).setChecked(false);
                        }
                    }
                }
                refreshViews();
                break;

            case R.id.check_all: // 钩选状态所有
                if (isChecked) {
                    hadSeenCheckBox.setChecked(false);
                    downloadedCheckBox.setChecked(false);
                    checkedCount = 0;
                    // Selects every non-String row regardless of login or free flag, so
                    // checkedCount equals the number of lecture rows.
                    for (Object obj : videos) {
                        if (obj instanceof String)
                            continue;
                        ((LectureItem) obj).setChecked(true);
                        checkedCount++;
                    }
                } else {
                    checkedCount = 0;
                    for (Object obj : videos) {
                        if (!(obj instanceof String)) {
                            ((LectureItem) obj).setChecked(false);
                        }
                    }
                }
                refreshViews();
                break;
        }
    }

    @Override
    protected void release() {
        // Cancels any request still queued under TAG, which includes the permission request.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onResult(RequestResult<VideoListData> response) {
        if (response != null && response.isSuccess()) { // 更新列表
            // Only the first entry of the reply is used; an empty list hides the spinner and keeps
            // whatever is already shown.
            List<VideoListData> lectureList = response.getData();
            if (lectureList.size() < 1) {
                hideLoading();
                return;
            }

            VideoListData lecture = lectureList.get(0);

            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("videos", lecture.getVideos());
            data.put("videoParts", lecture.getVideoParts());

            if (null == data && loadLocalVideos()) { // 有缓存的视频列表
                showVideoList();
            } else if (null != data && data.get("videos") != null) { // 更新视频列表数据
                // With a non-empty cwareId, the cache key is marked fresh and VideoListSaveTask
                // runs on a new thread with the handler, the map and a copy of cwareId. This
                // method does not update the list itself.
                if (StringUtil.isNotNull(cwareId)) {
                    CacheUtil.markUpdated(ConfigLoader.getInstance().getProperties()
                            .getProperty("COURSE_MYVIDEO_INTERFACE")
                            + UserSession.getUid() + classId);
                    new Thread(new VideoListSaveTask(
                            this, uiHandler, data, new String(cwareId))).start();
                }
            }
        } else {
            // 加载本地数据
            if (loadLocalVideos()) {
                // A failed or null response falls back to the rows stored locally, shown only when
                // there are any.
                showVideoList();
            }
        }
    }

    /**
     * Applies download broadcasts to the matching row and redraws the list; registered only
     * between onResume and onPause.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        /**
         * Reused so that repeated low-space errors update one Toast instead of creating a new one
         * each time.
         */
        private Toast toast;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dropped while the list is loading, since videos may be replaced by the loader thread
            // at that time.
            if (loading) {
                return;
            }

            int cmd = intent.getIntExtra("cmd", -1);
            DownloadIndex index = (DownloadIndex) intent
                    .getSerializableExtra("downloadIndex");

            downloadManager = DownloadManagerFactory.getInstance();
            LectureItem item = null;

            // cmd 0 applies to every row and needs no index; every other cmd needs an index and a
            // matching row, or the broadcast is dropped.
            if (cmd != 0) {
                if (index == null || videos == null || videos.isEmpty()) {
                    return;
                }
                item = findVideo(index);
                if (item == null) {
                    return;
                }
            }

            switch (cmd) {
                // A pause or interruption marks every active row as paused, not just one, with a
                // toast when the network is down.
                case 0: // 下载暂停/中断
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastHelper.show(context, "");
                    }
                    markPausedItems();
                    break;

                case -1: // 下载失败
                    // errorType is unboxed from a Serializable extra. Type 12 sets the row to
                    // status 3 and every other type, listed or not, to 4, after which
                    // refreshAdapter redraws.
                    switch ((Integer) intent.getSerializableExtra("errorType")) {
                        case 11: // 下载完成文件处理异常
                            ToastHelper.show(context, "下载完成处理异常，请尝试在【下载设置】中开启备用下载通道");
                            item.setDownloadStatus(4);
                            break;

                        case 12:
                            ToastHelper.show(context, "");
                            item.setDownloadStatus(3);
                            break;

                        case 13:
                            ToastHelper.show(context, "");
                            item.setDownloadStatus(4);
                            break;

                        case 14: // 下载地址或存储路径为空
                            ToastHelper.show(context, "下载地址或存储路径为空");
                            item.setDownloadStatus(4);
                            break;

                        case 15: // 下载SD卡空间不足
                            // The centred low-space toast is shown only when UiUtil.canShowTip
                            // allows it; the row is set to 4 either way.
                            if (UiUtil.canShowTip()) {
                                if (toast == null) {
                                    toast = Toast.makeText(context, "默认下载路径所在SD卡空间不足",
                                            Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText("默认下载路径所在SD卡空间不足");
                                }
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                            item.setDownloadStatus(4);
                            break;

                        default: // 默认
                            item.setDownloadStatus(4);
                            break;
                    }
                    // 状态更新
                    refreshAdapter();
                    break;

                case 5: // 下载进度
                    // Each broadcast carries absolute sizes and a percentage, so an update dropped
                    // during scrolling is replaced by the next one.
                    if (scrollIdle) {
                        int downloadSize = intent.getIntExtra("downloadSize", 0);
                        int size = intent.getIntExtra("size", 0);
                        int percent = intent.getIntExtra("percent", 0);
                        item.setDownloadSize(downloadSize);
                        item.setSize(size);
                        item.setPercent(percent);
                        refreshAdapter();
                    }
                    break;

                case 8: // 下载完成
                    // Marks the row complete with downloaded size equal to the total, reloads the
                    // playable path from the database, then recounts.
                    item.setDownloadSize(item.getSize());
                    item.setDownloadStatus(1); // 设置成下载完状态
                    String path = CourseDownloadUtil.getVideoPath(cwareId, item.getVideoId());
                    item.setPath(path);// 设置音/视频路径，供播放使用
                    refreshAdapter();
                    updateStatistics();
                    break;
            }
        }
    }

    /**
     * Writes download progress into the download table, matching rows by cwareID and _id taken
     * from the index, and prepares finished files on disk.
     */
    private class DownloadListener implements DownloadCallback {
        @Override
        public void onDownloadSizeChanged(DownloadIndex index, int downloadSize) {
            // Parameters are bound through the args array in the same order as the placeholders:
            // downloadsize, then cwareID, then _id.
            String sql = "update download set downloadsize = ? where cwareID = ? and _id = ?";
            Object[] args = { downloadSize, index.getCwareId(), index.getVideoId() };
            DBHelper.getInstance().execSQL(sql, args);
        }

        @Override
        public void onSizeChanged(DownloadIndex index, int size) {
            String sql = "update download set size = ? where cwareID = ? and _id = ?";
            Object[] args = { size, index.getCwareId(), index.getVideoId() };
            DBHelper.getInstance().execSQL(sql, args);
        }

        @Override
        public void onComplete(DownloadIndex index) {
            // Completion copies size into downloadsize and sets isdownload to 1 in a single
            // statement.
            String sql = "update download set downloadsize = size,"
                    + "isdownload = 1 where cwareID = ? and _id = ?";
            Object[] args = { index.getCwareId(), index.getVideoId() };
            DBHelper.getInstance().execSQL(sql, args);
        }

        /**
         * 处理下载完成的文件，失败时返回true
         */
        @Override
        public boolean handleFile(File file, DownloadIndex index) {
            // Returns true on failure and false on success. Zip files are unpacked to the
            // courseware's unzip path with the device key, and any ZipUtil return other than 1
            // counts as failure.
            boolean flag = false;
            if (file.getName().contains(".zip")) { // 下载文件是ZIP格式
                Logger.info(TAG, "");
                String srcFile = file.getAbsolutePath();
                String tarFile = CourseDownloadUtil.getUnzipPath(index.getCwareId());
                int ret = ZipUtil.unzip(getApplicationContext(), srcFile, tarFile,
                        KeyUtil.getKey(getApplicationContext()));
                if (ret != 1) {
                    flag = true;
                }
            } else { // 直接下载视频
                Logger.info(TAG, "");
                String filename = CourseDownloadUtil.getResourcePath(index.getCwareId());
                new MediaInfoWriter(getApplicationContext(),
                        filename, index, file.getParentFile().getPath());
                // Either the JNI call re-encodes the file in place and it is renamed to
                // videofile.mp4, or FileEncryptor writes videofile.dat, the original is deleted
                // and the .dat is renamed to videofile.mp4.
                if (DownloadConfig.getInstance().isJniEncode()) { // 是否要使用jni重新加密
                    try {
                        Encode.reEncodefile4self(file.getPath(),
                                KeyUtil.getKey(getApplicationContext()));
                        file.renameTo(new File(file.getParent(), "videofile.mp4"));
                    } catch (Exception e) {
                        Logger.info(TAG, "");
                        e.printStackTrace();
                        flag = true;
                    }
                } else {
                    try {
                        File dst = new File(file.getParent(), "videofile.dat");
                        InputStream in = new FileInputStream(file);
                        if (!FileEncryptor.encrypt(in, dst,
                                KeyUtil.getKey(getApplicationContext()))) {
                            flag = true;
                        }
                        in.close();
                        // The source is deleted only after encryption succeeded; on failure it is
                        // kept and true is returned.
                        if (!flag) {
                            FileUtil.deleteFile(file.getAbsolutePath());
                            dst.renameTo(new File(file.getParent(), "videofile.mp4"));
                        }
                    } catch (Exception e) {
                        Logger.info(TAG, "");
                        e.printStackTrace();
                        flag = true;
                    }
                }
            }
            return flag;
        }

        @Override
        public boolean shouldPause() {
            return !NetworkUtil.isWifi(getApplicationContext())
                    && DownloadConfig.getInstance().isWifiOnly();
        }
    }
}
