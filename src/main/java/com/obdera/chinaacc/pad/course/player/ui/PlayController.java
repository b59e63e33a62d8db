/*
 * Plays one course's lectures as video or audio, with a timed handout shown beside the picture,
 * and records the study progress of each lecture. The launching intent supplies the course ids and
 * the lecture list, which become a PlayList; a Vitamio-based or system player is built over the
 * inherited surface. Player callbacks in playerListener drive the seek bar, handout sync,
 * study-record tick counting and timed point tests. Shared flags (playAllowed, surfaceLost,
 * noteMode, faqOpened) gate every resume path, so the dialogs, the note panel, the FAQ screen and
 * point tests hold playback until their flag clears. Lifecycle methods pair receiver and
 * orientation registration with teardown, and save position and study records on pause and exit.
 */
package com.obdera.chinaacc.pad.course.player.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.obdera.analytics.ActionTracker;
import com.obdera.analytics.constants.ActionType;
import com.obdera.framework.crypto.Md5Util;
import com.obdera.basemodule.user.User;
import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.OrientationHelper;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.data.PlayRecord;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.app.helper.StudyUploader;
import com.obdera.chinaacc.pad.app.util.SubjectUtil;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.app.ui.SplashActivity;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.app.util.TimeFormatter;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.player.adapter.VideoListAdapter;
import com.obdera.chinaacc.pad.course.player.download.PlayerDownloadListener;
import com.obdera.chinaacc.pad.course.player.listener.AddonDownloadReceiver;
import com.obdera.chinaacc.pad.course.player.listener.BatteryReceiver;
import com.obdera.chinaacc.pad.course.player.listener.DownloadReceiver;
import com.obdera.chinaacc.pad.course.player.playlist.PlayList;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTest;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTestListener;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTestManager;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTestView;
import com.obdera.chinaacc.pad.course.player.record.StudyRecorder;
import com.obdera.chinaacc.pad.course.player.utils.PlayerViewHelper;
import com.obdera.chinaacc.pad.course.player.widget.ExitDialog;
import com.obdera.chinaacc.pad.course.player.widget.NextVideoDialog;
import com.obdera.chinaacc.pad.course.player.widget.PlayerLoadingView;
import com.obdera.chinaacc.pad.course.player.widget.PlayerToast;
import com.obdera.chinaacc.pad.course.player.widget.SettingPopup;
import com.obdera.chinaacc.pad.course.player.widget.SpeedPopup;
import com.obdera.chinaacc.pad.course.request.VideoInfoRequest;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.course.ui.OpenDownloadActivity;
import com.obdera.chinaacc.pad.course.ui.PaperActivity;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.faqNew.bean.AskInfo;
import com.obdera.chinaacc.pad.faqNew.model.FaqQuestion;
import com.obdera.chinaacc.pad.faqNew.ui.FaqAskActivity;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.classroom.cdelplayer.PlayerConfig;
import com.obdera.classroom.cdelplayer.VideoPlayer;
import com.obdera.classroom.cdelplayer.paper.PaperContentBuilder;
import com.obdera.classroom.cdelplayer.paper.PaperForClass;
import com.obdera.classroom.cdelplayer.paper.PaperListener;
import com.obdera.classroom.cdelplayer.paper.StudyAction;
import com.obdera.classroom.cwarepackage.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadManager;
import com.obdera.classroom.cwarepackage.download.DownloadManagerFactory;
import com.obdera.classroom.cwarepackage.helper.DownloadStoragePath;
import com.obdera.classroom.cwarepackage.helper.DownloadUrlBuilder;
import com.obdera.download.core.DownloadIndex;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.framework.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Overrides the base player activity's init, touch, surface and control hooks and uses fields it
 * inherits, such as speedButton, lockImage, trackSeekBar, surfaceView, surfaceHolder, locked,
 * fullVideoMode and speedIndex.
 */
public class PlayController extends BasePlayerActivity {

    // 显示章节列表，视频清晰度等设置的按钮
    RelativeLayout menuRightLayout;
    /**
     * Created in initData from the title, tools, control and note layouts; lock handling calls
     * hideAll and the note panel calls enterNoteMode and exitNoteMode on it.
     */
    private PlayerViewHelper playerViewHelper;
    private Button paperButton;
    // 课程名称
    private String courseName;
    private TextView titleTextView;
    /**
     * Keeps the last play position of each video id: savePosition writes to it and onPrepared
     * reads it back as the start position.
     */
    private StudyRecorder studyRecorder;
    // 开始播放的位置
    private int startPosition;
    // 是否使用vitamio播放器
    private boolean vitamioEnabled;
    // 课程问答面板打开的标志
    private boolean faqOpened;
    // 从购买页返回后待定的播放位置
    private int pendingPosition;
    private ImageView seekImage;
    private ViewGroup progressLayout;
    private TextView progressText;
    /**
     * Target of a horizontal drag in milliseconds, clamped to [0, duration] by onDragProgress;
     * onTouchEnd seeks to it only when it is above 0 and then sets it back to 0.
     */
    private int dragPosition;
    private RelativeLayout prepareLayout;
    private TextView videoNameText;
    private TextView closeDown;
    private FaqBroadcastReceiver faqReceiver;
    // 下载服务管理类
    private DownloadManager downloadManager;
    // 广播
    private LocalBroadcastManager localBroadcastManager;
    // 下载广播管理类
    private DownloadReceiver downloadReceiver;
    private AddonDownloadReceiver addonDownloadReceiver;
    private OrientationHelper orientationManager;
    // 系统时间
    private TextView sysTime;
    /**
     * Raw list read from the intent extra "videos"; it backs the PlayList and is also handed to
     * DownloadReceiver.
     */
    protected ArrayList videoList;
    // surface已被销毁的标志
    boolean surfaceLost;
    private ViewGroup playerLayout;
    private VideoListAdapter adapter;
    // 手势引导遮罩
    private ImageView overlayImage;
    private LinearLayout noteAndPaperLayout;
    private ImageView closeNotePaperImage;
    private ImageView playButton;
    private ImageView nextButton;
    // 问答按钮
    private TextView faq_btn;
    // 练习按钮
    private TextView exam_btn;
    // 记笔记按钮
    private TextView note_btn;
    private Button payButton;
    private Button downloadButton;
    private Button settingButton;
    // 视频显示设置
    private Button videoSettingButton;
    private ListView videoListView;
    private Button translucentButton;
    private Dialog confirmDialog;
    private ExitDialog exitDialog;
    // 播放列表
    private PlayList playList;
    private PointTestView pointTestView;
    // 播放下一个视频对话框
    private NextVideoDialog nextVideoDialog;
    private SpeedPopup speedPopup;
    private Handler handler;
    // 两次弹出随堂练习之间的间隔计数
    private int pointTestCooldown;
    private TextView batteryText;
    private TextView operatorNameText;
    private Timer clockTimer;
    // 电池状态
    private ImageView batteryImage;
    private BatteryReceiver batteryReceiver;
    // 调整播放器显示设置的弹出窗口
    private SettingPopup settingPopup;
    private PopupWindow popupWindow;
    private VideoPlayer videoPlayer;
    private PaperForClass paper;
    private PlayRecord playRecord;
    // 课程参数
    private String cwId;
    private String cwareId;
    private String cwareUrl;
    private String subjectId;
    // 是否进行学习记录统计
    private boolean studyRecordEnabled;
    private PlayerLoadingView loadingView;
    private ViewGroup brightVolumeLayout;
    private TextView volumeTitleText;
    private TextView volumeValueText;
    // 笔记面板
    private NoteWindow noteWindow;
    private PointTestManager pointTestManager;
    // 上一次同步的播放位置（秒）
    private int lastPosition = 0;
    // 正在记笔记的标志
    private boolean noteMode = false;
    /**
     * Main playback gate: dialogs, login, the FAQ screen, notes and point tests clear it, and the
     * resume paths check it before restarting the player.
     */
    protected boolean playAllowed = true;
    // 随堂考试结束后播放下一个视频
    protected boolean nextAfterPointTest = false;
    /**
     * A value of -1 means no drag is in progress; the first onDragProgress call of a gesture
     * replaces it with the current position and resetDrag restores -1.
     */
    private int dragStartPosition = -1;
    private String logTag = "PlayController";
    // 课程视频播放计时
    private int playTicks = 0;
    /**
     * String form of the current speed, stored in the play record and sent with tracking events;
     * every change of speed in this class updates it.
     */
    private String playSpeed = "1.0";
    /**
     * Default is replaced by the intent's "index" value in initIntentData before the PlayList is
     * built.
     */
    protected int videoIndex = 1;
    protected String videoUrl = "";
    /**
     * First and last volume percentage of the current gesture; -1 in the first slot means no value
     * has been taken yet. brightnessRange below works the same way.
     */
    private int[] volumeRange = {-1, -1};
    private int[] brightnessRange = {-1, -1};

    /**
     * Receives the player's events; onDestroy sets it to null, and the surface callbacks check for
     * that before using it.
     */
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onStarted() {
            // Posts the auto-hide message 131072 after 5 seconds, which the handler turns into
            // hideControls plus closing both popups.
            handler.sendEmptyMessageDelayed(131072, 5000L);
            // The "resumed from last position" toast shows only when the start position lies
            // strictly inside the video and playback is allowed.
            if (playAllowed && videoPlayer != null && startPosition > 1
                    && startPosition < videoPlayer.getDuration()) {
                ToastHelper.show(activity, R.string.player_tip_lastposition);
            }
        }

        @Override
        public boolean onTick() {
            // Each tick advances the seek bar, the handout and the point-test check through
            // onProgressTick; the callback always returns false.
            onProgressTick();
            return false;
        }

        @Override
        public void onResumeCheck() {
            // Resumes only when nothing holds playback (no FAQ screen, no point test showing);
            // otherwise it pauses.
            if (playAllowed && !faqOpened
                    && (pointTestView == null || !pointTestView.showing)) {
                // Resumes while not taking notes, or when no point-test manager exists yet, and
                // then writes the current position in seconds into the play record.
                if (!noteMode || pointTestManager == null) {
                    resumePlay();
                    int seconds = videoPlayer.getCurrentPosition() / 1000;
                    updatePlayRecord(seconds, playSpeed);
                }
            } else {
                pausePlay();
            }
        }

        @Override
        public void onPrepared() {
            if (videoPlayer == null) {
                Logger.info(logTag, "onPrepared()----->avplayUI=null");
            } else {
                // Maps speedIndex 1 to 7 onto button text, player speed and playSpeed; for example
                // index 4 gives "1.5X", setSpeed(1.5F) and "1.5", and 7 is the slow 0.8 setting.
                // Any other index leaves the player speed untouched with playSpeed "1.0".
                Button speedbtn = (Button) speedButton;
                playSpeed = "1.0";
                switch (speedIndex) {
                    case 1:
                        speedbtn.setText("1.0X");
                        videoPlayer.setSpeed(1.0F);
                        playSpeed = "1.0";
                        break;
                    case 2:
                        speedbtn.setText("1.2X");
                        videoPlayer.setSpeed(1.2F);
                        playSpeed = "1.2";
                        break;
                    case 3:
                        speedbtn.setText("1.3X");
                        videoPlayer.setSpeed(1.3F);
                        playSpeed = "1.3";
                        break;
                    case 4:
                        speedbtn.setText("1.5X");
                        videoPlayer.setSpeed(1.5F);
                        playSpeed = "1.5";
                        break;
                    case 5:
                        speedbtn.setText("1.8X");
                        videoPlayer.setSpeed(1.8F);
                        playSpeed = "1.8";
                        break;
                    case 6:
                        speedbtn.setText("2.0X");
                        videoPlayer.setSpeed(2.0F);
                        playSpeed = "2.0";
                        break;
                    case 7:
                        speedbtn.setText("0.8x");
                        videoPlayer.setSpeed(0.8F);
                        playSpeed = "0.8";
                        break;
                    default:
                        break;
                }
                hideLoading();
                // Special subjects take play permission from the session and mark the video free
                // flag "1"; every other subject gets "0".
                if (SubjectUtil.isSpecialSubject(subjectId)) {
                    videoPlayer.setPlayEnabled(UserSession.isPlayEnabled());
                    studyRecorder.setFreeFlag(playList.getVideoId(), "1");
                } else {
                    studyRecorder.setFreeFlag(playList.getVideoId(), "0");
                }
                // A position handed back by the buy page wins over the saved one and is used only
                // once; otherwise playback starts at the position studyRecorder saved for this
                // video.
                if (pendingPosition != 0) {
                    startPosition = pendingPosition;
                    pendingPosition = 0;
                } else {
                    startPosition = studyRecorder.getLastPosition(playList.getVideoId());
                }
                // Tracking failures are only logged, so the prepare steps below still run.
                try {
                    ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                            ActionType.CHANGE_SPEED, "" + startPosition / 1000, "",
                            playSpeed, "", "", getPlayType());
                    ActionTracker.trackPlay(UserSession.getUid(), cwareId, playList.getVideoId(),
                            UserSession.isPurchased(), "" + startPosition / 1000, getPlayType());
                    ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                            ActionType.START_PLAY_VIDEO, "" + startPosition / 1000, "", "", "", "",
                            getPlayType());
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
                // Applies the gate and the start position, then stores the total length in seconds
                // and a fresh play record; a start under 3 seconds is recorded as 0 by
                // updatePlayRecord.
                videoPlayer.setPlayEnabled(playAllowed);
                videoPlayer.setStartPosition(startPosition);
                playRecord.setTotalTime("" + videoPlayer.getDuration() / 1000);
                updatePlayRecord(startPosition / 1000, playSpeed);
                playButton.setBackgroundResource(R.drawable.vd_bottom_pause);
                adapter.setCurrentIndex(playList.getCurrentIndex());
                videoPlayer.getView().invalidate();
                // Point tests are loaded on the first prepare only; later prepares keep the
                // existing manager.
                if (pointTestManager == null) {
                    initPointTest();
                }
            }
        }

        @Override
        public boolean onError(int errorCode) {
            // Codes -1, -4, -5 and -6 and 4097, 4099 and 4100 each get their own toast; -2 and -3
            // are the codes this class raises from surfaceDestroyed and surfaceCreated, and they
            // only save the position of a prepared player.
            if (errorCode == -1) {
                ToastHelper.show(activity, R.string.player_no_url);
                hideLoading();
            } else if (errorCode == -2) {
                if (videoPlayer != null && videoPlayer.isPrepared()) {
                    savePosition();
                }
            } else if (errorCode == -3) {
                if (videoPlayer != null && videoPlayer.isPrepared()) {
                    savePosition();
                }
            } else if (errorCode == -4) {
                ToastHelper.show(activity, R.string.player_error_file);
            } else if (errorCode == -5) {
                ToastHelper.show(activity, R.string.player_sdcard_notexists);
                // For -5 and -6 the local file cannot be used, so the same item is replayed from
                // its online URL if the network rules allow.
                retryOnline();
            } else if (errorCode == -6) {
                ToastHelper.show(activity, R.string.player_file_notexists);
                retryOnline();
            } else if (errorCode == 4100) {
                ToastHelper.show(getApplicationContext(), R.string.player_error_connection);
                hideLoading();
            } else if (errorCode == 4097) {
                ToastHelper.show(getApplicationContext(), R.string.global_no_internet);
                hideLoading();
            } else if (errorCode == 4099) {
                ToastHelper.show(getApplicationContext(), R.string.player_error_connection);
                hideLoading();
            } else {
                try {
                    // && binds tighter than ||, so the connection message shows when the list's
                    // local state is not 1 or the player is in audio mode; otherwise the
                    // file-error message shows.
                    if (playList != null && playList.getLocalState() != 1
                            || videoPlayer != null && videoPlayer.isAudioMode()) {
                        ToastHelper.show(PlayController.this, R.string.player_error_connection);
                    } else {
                        ToastHelper.show(PlayController.this, R.string.player_error_file);
                    }
                    savePosition();
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
            }
            return false;
        }

        @Override
        public void onCompletion() {
            // The duration is read before stop() so it can go into the auto-next tracking event.
            int duration = videoPlayer.getDuration();
            savePosition();
            // Closes the study segment and uploads the handout action before the player stops.
            if (studyRecordEnabled) {
                uploadStudyAction();
                saveStudyRecord(lastPosition);
            }
            if (videoPlayer != null) {
                videoPlayer.stop();
            }
            // On the last lecture the screen is unlocked and controls shown, so the user can leave
            // instead of facing a locked blank player.
            if (playList.isLast()) {
                if (isLocked()) {
                    lockImage.setImageResource(R.drawable.vd_btn_lock2);
                    setLocked(false);
                    showControls();
                }
                ToastHelper.show(activity, R.string.player_last_video);
            } else if (pointTestManager != null && pointTestManager.testSeconds != null
                    && !pointTestManager.testSeconds.isEmpty()) {
                showNextVideoDialog(1);
            } else {
                try {
                    // Moves the list first and steps back if playCurrent reports failure, so the
                    // list index keeps matching the lecture on screen.
                    if (playList.moveToNext()) {
                        try {
                            ActionTracker.trackAction(UserSession.getUid(), cwareId,
                                    playList.getCurrentItem().getVideoId(),
                                    ActionType.NEXT_LECTURE_AUTO, "" + duration, "", "", "", "",
                                    getPlayType());
                        } catch (Exception e) {
                            Logger.error(logTag, e.toString());
                        }
                        if (!playCurrent(0)) {
                            playList.moveToPrevious();
                        }
                    }
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
            }
        }

        @Override
        public void onBufferingChanged(int state) {
            // State 0 sends message 998, which shows and starts the loading view; any other state
            // sends 997, which hides it.
            if (state == 0) {
                handler.sendEmptyMessage(998);
            } else {
                handler.sendEmptyMessage(997);
            }
        }
    };

    // 点击关闭手势引导遮罩
    private View.OnClickListener overlayCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stores that the guide was seen, so initGuideOverlay skips it from then on, and drops
            // the overlay view.
            AppConfig.getInstance().setGuideShown();
            playerLayout.removeView(overlayImage);
            overlayImage = null;
        }
    };

    // 锁屏按钮
    private View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignored while a player exists but is not prepared.
            if (videoPlayer == null || videoPlayer.isPrepared()) {
                // While playing, the button toggles the lock and hides or shows the controls; the
                // transparent tap target is kept visible in handout mode so a tap can still bring
                // the toolbar back.
                if (videoPlayer != null && videoPlayer.isPlaying()) {
                    if (locked) {
                        PlayerToast.show(activity, "已解锁");
                        lockImage.setImageResource(R.drawable.vd_btn_lock2);
                        if (!fullVideoMode) {
                            showToolButton.setVisibility(View.VISIBLE);
                        }
                        setLocked(false);
                        showControls();
                    } else {
                        PlayerToast.show(activity, "已锁屏");
                        lockImage.setImageResource(R.drawable.vd_btn_lock1);
                        if (!fullVideoMode) {
                            showToolButton.setVisibility(View.VISIBLE);
                        }
                        setLocked(true);
                        hideControls();
                    }
                } else if (locked) {
                    PlayerToast.show(activity, "已解锁");
                    lockImage.setImageResource(R.drawable.vd_btn_lock2);
                    showToolButton.setVisibility(View.VISIBLE);
                    setLocked(false);
                    showControls();
                } else {
                    PlayerToast.show(activity, "已锁屏");
                    lockImage.setImageResource(R.drawable.vd_btn_lock1);
                    setLocked(true);
                    showToolButton.setVisibility(View.GONE);
                    controlsShowing = false;
                    if (playerViewHelper != null) {
                        playerViewHelper.hideAll();
                    }
                    videoListView.setVisibility(View.GONE);
                    translucentButton.setVisibility(View.GONE);
                }
            }
        }
    };

    // 右上角显示设置按钮
    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggles the handout settings popup; dismissSettingPopup also drops the instance, so
            // each open builds a new one.
            if (settingPopup != null && settingPopup.isShowing()) {
                dismissSettingPopup();
            } else {
                showSettingPopup();
            }
        }
    };

    private View.OnClickListener nextVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // "Know" button: stops the countdown and, when the practice view is showing,
                // blocks playback and opens the point test over the player with nextAfterPointTest
                // set, so closing the test moves to the next lecture.
                case R.id.next_video_know:
                    nextVideoDialog.setAutoNext(false);
                    dismissNextVideoDialog();
                    if (nextVideoDialog.getPracticeView().getVisibility() == View.VISIBLE) {
                        playAllowed = false;
                        nextAfterPointTest = true;
                        pausePlay();
                        ViewGroup group = (ViewGroup) activity.findViewById(R.id.fl_player_layout);
                        pointTestView = new PointTestView(activity, pointTestManager, pointTestListener);
                        pointTestView.show(group);
                    }
                    break;
                // "Next" button: stops the countdown and advances at once, stepping back if the
                // next lecture cannot start.
                case R.id.next_video_next:
                    dismissNextVideoDialog();
                    nextVideoDialog.setAutoNext(false);
                    try {
                        if (playList.moveToNext()) {
                            try {
                                int duration = videoPlayer.getDuration();
                                ActionTracker.trackAction(UserSession.getUid(), cwareId,
                                        playList.getCurrentItem().getVideoId(),
                                        ActionType.NEXT_LECTURE_AUTO, "" + duration, "", "", "", "",
                                        getPlayType());
                            } catch (Exception e) {
                                Logger.error(logTag, e.toString());
                            }
                            if (!playCurrent(0)) {
                                playList.moveToPrevious();
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(logTag, e.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 讲义字号、背景色设置
    private View.OnClickListener settingItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.player_txt_biger:
                    // Font size moves up the fixed steps 40, 70, 100, 130 and 160; for example 100
                    // becomes 130. At 160 a "max" toast shows, and any size outside these steps
                    // returns before tracking.
                    if (paper.getFontSize() == 40) {
                        paper.setFontSize(70);
                        PlayerConfig.getInstance().setTextSize(70);
                        break;
                    }
                    if (paper.getFontSize() == 70) {
                        paper.setFontSize(100);
                        PlayerConfig.getInstance().setTextSize(100);
                        break;
                    }
                    if (paper.getFontSize() == 100) {
                        paper.setFontSize(130);
                        PlayerConfig.getInstance().setTextSize(130);
                        break;
                    }
                    if (paper.getFontSize() == 130) {
                        paper.setFontSize(160);
                        PlayerConfig.getInstance().setTextSize(160);
                        break;
                    }
                    if (paper.getFontSize() == 160) {
                        ToastHelper.show(getApplicationContext(), getString(R.string.player_max_font));
                        PlayerConfig.getInstance().setTextSize(160);
                        break;
                    }
                    // Leaves the listener without the tracking call below.
                    return;
                case R.id.player_txt_smaller:
                    // Moving down mirrors the steps above: 160 becomes 130 and so on down to 40,
                    // where a "min" toast shows.
                    if (paper.getFontSize() == 70) {
                        paper.setFontSize(40);
                        PlayerConfig.getInstance().setTextSize(40);
                        break;
                    }
                    if (paper.getFontSize() == 100) {
                        paper.setFontSize(70);
                        PlayerConfig.getInstance().setTextSize(70);
                        break;
                    }
                    if (paper.getFontSize() == 130) {
                        paper.setFontSize(100);
                        PlayerConfig.getInstance().setTextSize(100);
                        break;
                    }
                    if (paper.getFontSize() == 160) {
                        paper.setFontSize(130);
                        PlayerConfig.getInstance().setTextSize(130);
                        break;
                    }
                    if (paper.getFontSize() == 40) {
                        ToastHelper.show(getApplicationContext(), getString(R.string.player_min_font));
                        PlayerConfig.getInstance().setTextSize(40);
                        break;
                    }
                    return;
                // A tap on the popup's own layout just closes it, then still falls through to the
                // tracking call.
                case R.id.video_setting_lin:
                    dismissSettingPopup();
                    break;
                // Each background preset sets the handout text and background colours and saves
                // the background to PlayerConfig; the fourth, grey preset uses white text. All
                // four buttons are reset before the tapped one is highlighted.
                case R.id.video_backDefault:
                    paper.setTextColor("#3e3e3e");
                    paper.setIBackgroundColor("#ecedee");
                    PlayerConfig.getInstance().setBackgroundColor("#ecedee");
                    resetBackgroundButtons();
                    view.setBackgroundResource(R.drawable.video_setting_shape1_s);
                    break;
                case R.id.video_backSecond:
                    paper.setTextColor("#3e3e3e");
                    paper.setIBackgroundColor("#ffdbbd");
                    PlayerConfig.getInstance().setBackgroundColor("#ffdbbd");
                    resetBackgroundButtons();
                    view.setBackgroundResource(R.drawable.video_setting_shape2_s);
                    break;
                case R.id.video_backThrid:
                    paper.setTextColor("#3e3e3e");
                    paper.setIBackgroundColor("#baffee");
                    PlayerConfig.getInstance().setBackgroundColor("#baffee");
                    resetBackgroundButtons();
                    view.setBackgroundResource(R.drawable.video_setting_shape3_s);
                    break;
                case R.id.video_backFourth:
                    paper.setTextColor("#FFFFFF");
                    paper.setIBackgroundColor("#b3b3b3");
                    resetBackgroundButtons();
                    view.setBackgroundResource(R.drawable.video_setting_shape4_s);
                    PlayerConfig.getInstance().setBackgroundColor("#b3b3b3");
                    break;
                default:
                    break;
            }
            // Every handled setting is tracked as "<fontSize>_<background>", for example
            // "100_#ecedee".
            String backgroundColor = PlayerConfig.getInstance().getBackgroundColor();
            String fontSize = "" + paper.getFontSize();
            try {
                ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                        ActionType.CHANGE_VIDEO_EFFECT, "" + videoPlayer.getCurrentPosition() / 1000, "", "",
                        fontSize + "_" + backgroundColor, "", getPlayType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 购买按钮
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Logged-in users go straight to the buy page; others are paused and asked to log in.
            MobclickAgent.onEvent(activity, "Player_Buy");
            if (UserSession.isLogin()) {
                openBuyPage();
            } else {
                pausePlay();
                showLoginDialog(getString(R.string.global_please_login));
            }
        }
    };

    // 显示章节列表
    private View.OnClickListener contentsClickListener = new View.OnClickListener() {
        @Override
        @TargetApi(8)
        public void onClick(View view) {
            MobclickAgent.onEvent(activity, "Player_Contents");
            // Opening the list scrolls it to the current lecture; closing it also restores the
            // right-hand menu.
            if (videoListView.getVisibility() == View.GONE) {
                videoListView.setVisibility(View.VISIBLE);
                translucentButton.setVisibility(View.VISIBLE);
                videoListView.smoothScrollToPosition(playList.getCurrentIndex());
            } else {
                videoListView.setVisibility(View.GONE);
                menuRightLayout.setVisibility(View.VISIBLE);
                translucentButton.setVisibility(View.GONE);
            }
        }
    };

    // 点击打开练习题
    private View.OnClickListener examClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the point test over the player; playAllowed stays false until the test's
            // onClose restores it.
            if (videoPlayer == null || videoPlayer.isPrepared()) {
                playAllowed = false;
                pausePlay();
                ViewGroup group = (ViewGroup) activity.findViewById(R.id.fl_player_layout);
                pointTestView = new PointTestView(activity, pointTestManager, pointTestListener);
                pointTestView.show(group);
            }
        }
    };

    // 从笔记跳转到对应的播放位置
    private NoteWindow.OnSeekListener noteSeekListener = new NoteWindow.OnSeekListener() {
        @Override
        public void onSeek(int position) {
            // Clears note mode and the gate before seeking, so resumePlay is not turned into a
            // pause by the note check.
            noteMode = false;
            playAllowed = true;
            videoPlayer.seekTo(position);
            updateSeekBar(position);
            resumePlay();
            closeNote();
        }
    };

    private View.OnClickListener faqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Works only on a prepared player. Buyers open the FAQ; logged-in non-buyers get the
            // buy dialog if their access expired or their FAQ state is "0", otherwise the FAQ;
            // guests are asked to log in.
            if (videoPlayer.isPrepared()) {
                pausePlay();
                if (!UserSession.isPurchased()) {
                    if (UserSession.isLogin()) {
                        if (AppConfig.getInstance().isExpired(UserSession.getUid())) {
                            showBuyDialog();
                        } else if ("0".equals(AppConfig.getInstance().getFaqState(UserSession.getUid()))) {
                            showBuyDialog();
                        } else {
                            openFaq();
                        }
                    } else {
                        showLoginDialog(getString(R.string.not_buy_course));
                    }
                } else {
                    openFaq();
                }
            }
        }
    };

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Requires login on a study-record subject. A buyer of an ordinary subject whose
            // download is not yet open (state other than 1) goes through the server check first;
            // every other allowed user downloads directly.
            if (UserSession.isLogin() && studyRecordEnabled) {
                int openState = CourseDownloadUtil.getOpenState(subjectId, UserSession.getUid());
                Boolean specialSubject = SubjectUtil.isSpecialSubject(subjectId);
                if (UserSession.isPurchased() && !specialSubject && openState != 1) {
                    checkDownloadPermission();
                } else {
                    downloadCurrent();
                }
            } else {
                pausePlay();
                showNotBoughtDialog(false);
            }
        }
    };

    private AdapterView.OnItemClickListener videoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is saved before leaving the current lecture; String entries in the list
            // are not playable and are ignored.
            savePosition();
            if (!(parent.getItemAtPosition(position) instanceof String)) {
                // Offline, only lectures whose download state is 1 can be chosen.
                if (!NetworkUtil.isConnected(activity)
                        && (playList.getItem(position) == null
                        || playList.getItem(position).getDownloadState() != 1)) {
                    ToastHelper.show(getApplicationContext(), R.string.global_no_internet);
                } else {
                    if (videoPlayer != null) {
                        videoPlayer.stop();
                    }
                    int current = playList.getCurrentIndex();
                    // On failure the old index is selected again; on success the list and its
                    // backdrop are hidden.
                    if (playList.select(position)) {
                        if (!playCurrent(0)) {
                            playList.select(current);
                        } else {
                            videoListView.setVisibility(View.GONE);
                            translucentButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    };

    // 讲义/视频切换
    private View.OnClickListener paperClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Offline, only media type 0 can switch. In video mode this shows the handout; media
            // type 1 restarts the lecture in audio mode; otherwise it switches back to video.
            if (videoPlayer == null || videoPlayer.isPrepared()) {
                if (!NetworkUtil.isConnected(activity) && playList.getMediaType() != 0) {
                    ToastHelper.show(getApplicationContext(), R.string.global_no_internet);
                } else if (fullVideoMode) {
                    switchToPaper();
                } else if (playList.getMediaType() == 1) {
                    // The prepared player's position is saved and it is stopped, since audio mode
                    // replays the lecture through playCurrent.
                    if (videoPlayer.isPrepared()) {
                        savePosition();
                        pausePlay();
                        videoPlayer.stop();
                    }
                    if (NetworkUtil.isConnected(activity)) {
                        // Audio mode is started only on Wi-Fi or when the Wi-Fi-only setting is
                        // off; if neither holds, nothing restarts.
                        if (NetworkUtil.isWifi(activity) || !AppConfig.getInstance().isOnlyWifi()) {
                            videoPlayer.setAudioMode(true);
                            try {
                                ActionTracker.trackAction(UserSession.getUid(), cwareId,
                                        playList.getCurrentItem().getVideoId(),
                                        ActionType.CHANGE_VIDEO_EFFECT,
                                        "" + videoPlayer.getCurrentPosition() / 1000,
                                        "", "", "flash_b", "", getPlayType());
                            } catch (Exception e) {
                                Logger.error(logTag, e.toString());
                            }
                            playCurrent(3);
                        }
                    } else {
                        if (videoPlayer.isPrepared()) {
                            resumePlay();
                        }
                        ToastHelper.show(activity.getApplicationContext(), R.string.global_no_internet);
                    }
                    videoPlayer.setInterrupted(false);
                } else {
                    switchToVideo();
                }
            }
        }
    };

    // 记笔记按钮
    private View.OnClickListener noteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Usable on a prepared player or before playback has a position. It needs a
            // connection, a purchase and a handout with a div at the current second.
            if (videoPlayer.isPrepared() || videoPlayer.getCurrentPosition() <= 0) {
                if (!NetworkUtil.isConnected(activity)) {
                    ToastHelper.show(getApplicationContext(), R.string.global_no_internet);
                } else if (!UserSession.isPurchased()) {
                    pausePlay();
                    if (UserSession.isLogin()) {
                        showBuyDialog();
                    } else {
                        showLoginDialog(getString(R.string.not_buy_course));
                    }
                } else if (paper.hasTimeList()) {
                    if (paper.getTimelist().findDivId(videoPlayer.getCurrentPosition() / 1000) != null) {
                        pausePlay();
                        openNote();
                    } else {
                        ToastHelper.show(getApplicationContext(), R.string.player_not_support_note);
                    }
                } else {
                    ToastHelper.show(getApplicationContext(), R.string.player_not_support_note);
                }
            }
        }
    };

    // 关闭笔记面板
    private View.OnClickListener closeNoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears note mode and the gate, closes and drops the note window, then either
            // rebuilds the player if its surface was destroyed meanwhile or resumes it.
            noteMode = false;
            playAllowed = true;
            closeNote();
            if (noteWindow != null) {
                noteWindow.close();
                noteWindow = null;
            }
            // The rebuild order matters: stop the old player, drop it, create a new one (which
            // configures surfaceHolder), attach surface and holder, then start.
            if (surfaceLost) {
                if (videoPlayer != null) {
                    surfaceLost = false;
                    videoPlayer.stop();
                    videoPlayer = null;
                    createPlayer();
                    videoPlayer.setSurfaceView(surfaceView);
                    videoPlayer.setSurfaceHolder(surfaceHolder);
                }
                startPlay();
            } else {
                resumePlay();
            }
        }
    };

    // 透明按钮
    private View.OnClickListener translucentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the backdrop closes the lecture list and brings back the right-hand menu.
            videoListView.setVisibility(View.GONE);
            menuRightLayout.setVisibility(View.VISIBLE);
            translucentButton.setVisibility(View.GONE);
        }
    };

    // 全透明按钮，点击显示工具条
    private View.OnClickListener showToolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // In handout mode the tap also unlocks, since the lock hides the controls.
            if (!fullVideoMode) {
                lockImage.setImageResource(R.drawable.vd_btn_lock2);
                setLocked(false);
            }
            showControls();
        }
    };

    // 点击讲义跳转到对应的播放位置
    private PaperListener paperListener = new PaperListener() {
        @Override
        public void onDivClick(String divId) {
            // The study segment is closed at the old position before seeking; findSeconds gives
            // seconds, multiplied into milliseconds for seekTo and the seek bar.
            if (studyRecordEnabled) {
                saveStudyRecord(lastPosition);
            }
            int position = paper.getTimelist().findSeconds(divId) * 1000;
            videoPlayer.seekTo(position);
            updateSeekBar(position);
        }
    };

    public PointTestListener pointTestListener = new PointTestListener() {
        @Override
        public void onClose() {
            // Re-enables playback. A lost surface means a rebuild, then either the pending
            // next-lecture move or a plain start; otherwise a prepared player resumes and an
            // unprepared one moves to the next lecture.
            playAllowed = true;
            if (surfaceLost) {
                if (videoPlayer != null) {
                    surfaceLost = false;
                    videoPlayer.stop();
                    videoPlayer = null;
                    createPlayer();
                    videoPlayer.setSurfaceView(surfaceView);
                    videoPlayer.setSurfaceHolder(surfaceHolder);
                }
                if (nextAfterPointTest) {
                    nextAfterPointTest = false;
                    try {
                        if (playList.moveToNext()) {
                            try {
                                int duration = videoPlayer.getDuration();
                                ActionTracker.trackAction(UserSession.getUid(), cwareId,
                                        playList.getCurrentItem().getVideoId(),
                                        ActionType.NEXT_LECTURE_AUTO, "" + duration, "", "", "", "",
                                        getPlayType());
                            } catch (Exception e) {
                                Logger.error(logTag, e.toString());
                            }
                            if (!playCurrent(0)) {
                                playList.moveToPrevious();
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(logTag, e.toString());
                    }
                } else {
                    startPlay();
                }
            } else if (videoPlayer.isPrepared()) {
                resumePlay();
            } else {
                playNext();
            }
        }

        @Override
        public void onLoaded() {
            // The exam button appears only when chapter tests were loaded.
            if (pointTestManager != null && pointTestManager.chapterTests != null
                    && !pointTestManager.chapterTests.isEmpty()) {
                exam_btn.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener exitDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog closes first; the exit button leaves the player and the cancel button
            // resumes.
            dismissExitDialog();
            int id = view.getId();
            if (id == R.id.bt_exit) {
                exitPlayer();
            } else if (id == R.id.bt_cancel) {
                resumePlay();
            }
        }
    };

    private DialogInterface.OnClickListener buyDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The negative button is labelled "buy now" in showBuyDialog, so it opens the buy
            // page; the positive "not now" button restores playback.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                openBuyPage();
            } else {
                playAllowed = true;
                if (surfaceLost) {
                    if (videoPlayer != null) {
                        surfaceLost = false;
                        videoPlayer.stop();
                        videoPlayer = null;
                        createPlayer();
                        videoPlayer.setSurfaceView(surfaceView);
                        videoPlayer.setSurfaceHolder(surfaceHolder);
                    }
                    startPlay();
                } else if (videoPlayer.isPrepared()) {
                    resumePlay();
                } else if (videoPlayer != null) {
                    surfaceLost = false;
                    videoPlayer.stop();
                    videoPlayer = null;
                    createPlayer();
                    videoPlayer.setSurfaceView(surfaceView);
                    videoPlayer.setSurfaceHolder(surfaceHolder);
                    startPlay();
                }
            }
        }
    };

    private DialogInterface.OnClickListener loginDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive button is "log in": playback stays blocked while the login dialog is
            // open.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                playAllowed = false;
                pausePlay();
                openLogin();
            } else {
                playAllowed = true;
                if (surfaceLost) {
                    if (videoPlayer != null) {
                        surfaceLost = false;
                        videoPlayer.stop();
                        videoPlayer = null;
                        createPlayer();
                        videoPlayer.setSurfaceView(surfaceView);
                        videoPlayer.setSurfaceHolder(surfaceHolder);
                    }
                    startPlay();
                } else if (videoPlayer.isPrepared()) {
                    resumePlay();
                }
            }
        }
    };

    // 根据重力方向切换横屏方向
    OrientationHelper.OrientationCallback orientationListener = new OrientationHelper.OrientationCallback() {
        @Override
        public void onReverseLandscape() {
            // 8 and 0 are Android's reverse-landscape and landscape orientation constants; the
            // request is made only when the orientation differs, to avoid repeating it.
            if (getRequestedOrientation() != 8) {
                setRequestedOrientation(8);
            }
        }

        @Override
        public void onLandscape() {
            if (getRequestedOrientation() != 0) {
                setRequestedOrientation(0);
            }
        }
    };

    /**
     * 倍速选择
     */
    private View.OnClickListener speedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The study segment is closed first because saveStudyRecord reads the speed still
            // stored in the play record, so ticks played at the old speed are scaled by it.
            if (studyRecordEnabled) {
                saveStudyRecord(lastPosition);
            }
            Button speedbtn = (Button) speedButton;
            // A tap on the popup background restores the old speed string; any id not listed
            // leaves playSpeed at "1.0".
            String previousSpeed = playSpeed;
            playSpeed = "1.0";
            switch (v.getId()) {
                case R.id.speedbutton_layout:
                    playSpeed = previousSpeed;
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_half:
                    AppConfig.getInstance().setSpeedIndex(7);
                    videoPlayer.setSpeed(0.8f);
                    speedbtn.setText("0.8x");
                    speedIndex = 7;
                    playSpeed = "0.8";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_one:
                    AppConfig.getInstance().setSpeedIndex(1);
                    videoPlayer.setSpeed(1f);
                    speedbtn.setText("1.0x");
                    speedIndex = 1;
                    playSpeed = "1.0";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_two:
                    AppConfig.getInstance().setSpeedIndex(2);
                    videoPlayer.setSpeed(1.2f);
                    speedbtn.setText("1.2x");
                    speedIndex = 2;
                    playSpeed = "1.2";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_three:
                    AppConfig.getInstance().setSpeedIndex(3);
                    videoPlayer.setSpeed(1.3f);
                    speedIndex = 3;
                    speedbtn.setText("1.3x");
                    playSpeed = "1.3";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_four:
                    AppConfig.getInstance().setSpeedIndex(4);
                    videoPlayer.setSpeed(1.5f);
                    speedbtn.setText("1.5x");
                    speedIndex = 4;
                    playSpeed = "1.5";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_five:
                    AppConfig.getInstance().setSpeedIndex(5);
                    videoPlayer.setSpeed(1.8f);
                    // The 1.8x and 2.0x settings also set the sound speed on the player.
                    videoPlayer.setSoundSpeed(1.8f);
                    speedbtn.setText("1.8x");
                    speedIndex = 5;
                    playSpeed = "1.8";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_six:
                    AppConfig.getInstance().setSpeedIndex(6);
                    videoPlayer.setSpeed(2.0f);
                    videoPlayer.setSoundSpeed(2.0f);
                    speedbtn.setText("2.0x");
                    speedIndex = 6;
                    playSpeed = "2.0";
                    dismissSpeedPopup();
                    break;
                default:
                    break;
            }
            // Opens a new play record at the last synced second with the chosen speed.
            updatePlayRecord(lastPosition, playSpeed);
            try {
                ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                        ActionType.CHANGE_SPEED, "" + videoPlayer.getCurrentPosition() / 1000, "",
                        playSpeed, "", "", getPlayType());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        }
    };

    /**
     * 查询下载是否已开通
     */
    private void checkDownloadPermission() {
        // Asks the server only while the subject's open state is not 1; a reply with code 1 and
        // downLoad 1 stores open state 1 and downloads, while distanceDay above 0 shows how many
        // days remain. Other replies do nothing.
        int openState = CourseDownloadUtil.getOpenState(subjectId, UserSession.getUid());
        if (studyRecordEnabled && openState != 1) {
            VideoInfoRequest request = new VideoInfoRequest(UserSession.getUid(), cwId, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResult((JSONObject) response);
                }

                public void handleResult(JSONObject object) {
                    if (object.optInt("code") == 1) {
                        int downLoad = object.optInt("downLoad");
                        int distanceDay = object.optInt("distanceDay");
                        if (downLoad == 1) {
                            CourseDownloadUtil.setOpenState(subjectId, UserSession.getUid(), 1);
                            downloadCurrent();
                        } else if (distanceDay > 0) {
                            showDownloadWaitDialog(distanceDay);
                        }
                    }
                }
            }, null);
            // The request is tagged with logTag, which onDestroy uses to cancel pending requests.
            BaseApplication.getInstance().addToRequestQueue(request, logTag);
        }
    }

    /**
     * Builds "video_" or "audio_" followed by the play URL for network play or "local"; for
     * example, media type 0 played from disk gives "video_local". On an exception the source
     * becomes empty.
     */
    private String getPlayType() {
        String mediaType = "";
        String source;
        try {
            if (playList.getMediaType() == 0) {
                mediaType = "video_";
            } else {
                mediaType = "audio_";
            }
            source = videoPlayer != null && videoPlayer.isNetworkPlay() ? playList.getUrl() : "local";
        } catch (Exception e) {
            e.printStackTrace();
            source = "";
        }
        return mediaType + source;
    }

    /**
     * 播放器初始化方法
     */
    @Override
    protected void initData() {
        // Relies on views and intent values set by initViews and initIntentData (playerLayout,
        // cwareId, videoList), so those must run first; the handler and player are created before
        // anything can send them events.
        playRecord = new PlayRecord();
        playRecord.setFlag("0");
        playList = new PlayList(videoIndex, videoList);
        startClock();
        initGuideOverlay();
        initHandler();
        createPlayer();

        // 广播接收
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);

        studyRecorder = new StudyRecorder(activity, UserSession.getUid(), cwareId, subjectId);
        playerViewHelper = new PlayerViewHelper();
        playerViewHelper.init(titleLayout, toolsLayout, controlLayout, noteAndPaperLayout);

        // Download runners are 4 in multi-thread mode and 2 otherwise; onResume replaces this
        // manager with the factory's instance.
        int runnerCount = DownloadConfig.getInstance().isMultiThread() ? 4 : 2;
        downloadManager = new DownloadManager(activity, runnerCount, SplashActivity.class,
                new PlayerDownloadListener(activity));
        courseName = getIntent().getStringExtra("cName");
        paper = new PaperForClass(activity);
        // The handout is loaded for the starting lecture and wired to paperListener so tapping a
        // div seeks the video.
        paper.init(cwareId, cwareUrl, playList.getVideoId(), playList.getPaperPath());
        paper.loadPaper();
        paper.setBasePaperListener(paperListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        paperLayout.addView(paper, params);

        adapter = new VideoListAdapter(activity, playList.getItems());
        videoListView.setAdapter(adapter);

        // 显示视频名称
        titleTextView.setText(playList.getCurrentItem().getName());
        videoNameText.setText(playList.getCurrentItem().getName());

        // The stored download state picks local or online play for the starting lecture, and the
        // media type picks video or handout mode.
        int downloadState = CourseDownloadUtil.getDownloadState(cwareId, playList.getVideoId());
        playList.setPlayState(downloadState, 0);
        if (playList.getMediaType() == 0) {
            switchToVideo();
        } else {
            switchToPaper();
        }
        // Study-record subjects hide the buy button.
        if (studyRecordEnabled) {
            payButton.setVisibility(View.GONE);
        }

        if (SubjectUtil.isSpecialSubject(subjectId)) {
            videoPlayer.setPlayEnabled(UserSession.isPlayEnabled());
        }
    }

    /**
     * 初始化随堂练习
     */
    private void initPointTest() {
        // The manager gets the handler and pointTestListener, whose onLoaded shows the exam button
        // once chapter tests exist.
        pointTestManager = new PointTestManager(this, cwId, handler);
        pointTestManager.setListener(pointTestListener);
        pointTestManager.load(cwareId, playList.getVideoId());
    }

    /**
     * 创建videoplayer
     */
    private void createPlayer() {
        // Vitamio is used only when the setting is on and the CPU supports it. A negative stored
        // pixel format lets CPUUtils choose; 1 selects RGBA_8888 and any other value RGB_565.
        setVitamioAvailable(CPUUtils.isVitamioSupport());
        if (AppConfig.getInstance().isVitamioEnabled() && isVitamioAvailable()) {
            vitamioEnabled = true;
            if (AppConfig.getInstance().getPixelFormat() < 0) {
                CPUUtils.setPixelFormat(surfaceHolder);
            } else {
                surfaceHolder.setFormat(AppConfig.getInstance().getPixelFormat() == 1 ? PixelFormat.RGBA_8888
                        : PixelFormat.RGB_565);
            }
            videoPlayer = new VitamioVideoPlayer(activity, 0, playList);
            // The saved speed index is read only on the Vitamio path, so onPrepared applies saved
            // speeds only there.
            speedIndex = AppConfig.getInstance().getSpeedIndex();
        } else {
            vitamioEnabled = false;
            // Before Honeycomb the system player needs a push-buffer surface.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            videoPlayer = new SystemVideoPlayer(activity, 0, playList);
        }
        // Both player types report to playerListener and are registered as the base class's
        // controller.
        videoPlayer.setPlayerListener(playerListener);
        setPlayerController(videoPlayer);
    }

    /**
     * 设置界面主要容器
     */
    @Override
    protected void setLayout() {
        setContentView(R.layout.player_layout);
    }

    @Override
    protected void onStart() {
        Logger.info(logTag, "onStart");
        // Resumes a prepared player and hides controls before the base onStart runs.
        resumeIfPrepared();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(logTag, "onResume");
        // Controls show unless locked. Vitamio gets the screen size with the longer side first;
        // for example 800x1280 becomes setScreenSize(1280, 800).
        if (!locked) {
            showControls();
        }
        if (vitamioEnabled && videoPlayer != null) {
            int width = getWindowManager().getDefaultDisplay().getWidth();
            int height = getWindowManager().getDefaultDisplay().getHeight();
            if (width > height) {
                videoPlayer.setScreenSize(width, height);
            } else {
                videoPlayer.setScreenSize(height, width);
            }
        }

        if (videoPlayer != null) {
            resumePlay();
        }

        // Replaces the manager built in initData with the shared factory instance.
        downloadManager = DownloadManagerFactory.getInstance();

        // These registrations are undone in onPause, so each is active only while the activity is
        // in the foreground.
        registerDownloadReceivers();
        startOrientationListener();
        registerBatteryReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(logTag, "onPause");

        // Only a prepared player has a position worth saving; the study segment and handout action
        // are flushed before the receivers are removed.
        if (videoPlayer != null && videoPlayer.isPrepared()) {
            savePosition();
        }
        if (studyRecordEnabled) {
            uploadStudyAction();
            saveStudyRecord(lastPosition);
        }
        unregisterDownloadReceivers();
        unregisterBatteryReceiver();
        stopOrientationListener();
    }

    @Override
    protected void onStop() {
        Logger.info(logTag, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dialogs and popups are dismissed and requests tagged with logTag cancelled before the
        // timer, handout and player are released.
        super.onDestroy();
        Logger.info(logTag, "onDestroy");

        dismissExitDialog(); // 关闭退出对话框
        dismissAlertDialog(); // 关闭购买或登录对话框
        dismissSpeedPopup(); // 关闭倍速弹出窗口
        BaseApplication.getInstance().cancelPendingRequests(logTag);

        if (clockTimer != null) {
            clockTimer.cancel();
        }

        if (paper != null) {
            paper.release();
        }

        if (videoPlayer != null) {
            videoPlayer.destroy();
            videoPlayer.release();
        }

        // Pending delayed messages such as the auto-hide are removed before the handler is
        // dropped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (faqReceiver != null) {
            unregisterReceiver(faqReceiver);
        }
        // Fields are nulled so late callbacks that check for null skip their work.
        handler = null;
        pointTestManager = null;
        playList = null;
        downloadManager = null;
        videoPlayer = null;
        paper = null;
        clockTimer = null;
        playerListener = null;
        localBroadcastManager = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request 0 is the buy page started by openBuyPage; result 1 carries a position in
        // milliseconds that is sought now and kept in pendingPosition for the next onPrepared.
        if (requestCode == 0 && resultCode == 1) {
            Logger.error(logTag, "position=" + intent.getIntExtra("position", 0));
            pendingPosition = intent.getIntExtra("position", 0);
            videoPlayer.seekTo(intent.getIntExtra("position", 0));
            updateSeekBar(intent.getIntExtra("position", 0));
            resumePlay();
            showControls();
        }

        // Returning from requests 4097 or 4098 clears the player's interrupted flag.
        if ((requestCode == 4098 || requestCode == 4097) && videoPlayer != null) {
            videoPlayer.setInterrupted(false);
        }

        // Result 4100 re-enables playback and rebuilds the player if its surface was lost.
        if (resultCode == 4100) {
            playAllowed = true;
            if (surfaceLost && videoPlayer != null) {
                surfaceLost = false;
                videoPlayer.stop();
                videoPlayer = null;
                createPlayer();
                videoPlayer.setSurfaceView(surfaceView);
                videoPlayer.setSurfaceHolder(surfaceHolder);
                startPlay();
            }
        }

        // 设备到期的界面回传
        if (requestCode == 0x00020002 && resultCode == 0x00020003) {
            finish();
        }
    }

    /**
     * 注册下载广播
     */
    private void registerDownloadReceivers() {
        // The addon receiver is built fresh each time; downloadReceiver is nulled in
        // unregisterDownloadReceivers, so each onResume builds it and its filter again.
        addonDownloadReceiver = new AddonDownloadReceiver(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obdera.libarm.downlaod");
        localBroadcastManager.registerReceiver(addonDownloadReceiver, filter);

        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver(videoList, cwareId);
            filter = new IntentFilter();
            filter.addAction("com.obdera.frame.downloadUpdate");
        }
        localBroadcastManager.registerReceiver(downloadReceiver, filter);
    }

    private void startOrientationListener() {
        // The shared helper reports gravity changes to orientationListener until
        // stopOrientationListener disables it.
        orientationManager = OrientationHelper.getInstance(activity);
        orientationManager.setOrientationCallback(orientationListener);
        orientationManager.enable();
    }

    /**
     * Same string as getPlayType, but any exception yields an empty string.
     */
    protected String getStudyPlayType() {
        String playType = "";
        try {
            playType = (playList.getMediaType() == 0 ? "video_" : "audio_")
                    + (videoPlayer.isNetworkPlay() ? playList.getUrl() : "local");
        } catch (Exception e) {
        }
        return playType;
    }

    /**
     * 打点和统计
     */
    private void uploadStudyAction() {
        // The handout builds the action from lastPosition; it is uploaded only for study-record
        // subjects and only when non-null, and any failure is printed, not thrown.
        try {
            if (paper != null) {
                StudyAction action = paper.getStudyAction(lastPosition, UserSession.getUid(), getStudyPlayType());
                if (studyRecordEnabled && action != null) {
                    StudyUploader.uploadAction(action);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a segment from the position in seconds: start = position - playTicks*speed - 3,
     * clamped at 0, and end = position + 5. For example position 120 with 60 ticks at speed 1.5
     * gives start 27 and end 125. The tick count is reset whether or not a record was sent.
     */
    private void saveStudyRecord(int currentPosition) {
        try {
            if (playRecord != null) {
                if (playTicks > 0) {
                    Double speed = 1.0;
                    try {
                        // A missing or unparsable speed keeps the 1.0 default.
                        speed = Double.valueOf(playRecord.getSpeed());
                    } catch (Exception e) {
                    }
                    int beginTime = currentPosition - (int) (playTicks * speed) - 3;
                    beginTime = beginTime < 0 ? 0 : beginTime;
                    int endTime = currentPosition + 5;
                    if (endTime > beginTime) {
                        playRecord.setStartTime("" + beginTime);
                        playRecord.setEndTime("" + endTime);
                        playRecord.setLastTime("" + endTime);
                        playRecord.setUpdateTime("" + System.currentTimeMillis());
                        StudyUploader.uploadRecord(playRecord);
                    }
                }
                playTicks = 0;
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Positions under 3 seconds are stored as 0; the record is stamped with course, video, user,
     * speed and the creation time and date.
     */
    protected void updatePlayRecord(int position, String speed) {
        if (position < 3) {
            position = 0;
        }
        playRecord.setStartTime("" + position);
        playRecord.setCwareId(cwareId);
        playRecord.setVideoId(playList.getCurrentItem().getVideoId());
        playRecord.setUid(UserSession.getUid());
        playRecord.setSpeed("" + speed);
        playRecord.setCreateTime("" + System.currentTimeMillis());
        playRecord.setCreateDate(DateUtil.format(new Date()));
    }

    /**
     * 初始化消息处理
     */
    protected void initHandler() {
        // Runs on the thread that created it; messages 997 and 998 come from buffering changes and
        // 131072 from the 5-second auto-hide.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 缓冲结束
                    case 997:
                        loadingView.setVisibility(View.GONE);
                        break;
                    // 开始缓冲
                    case 998:
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.startLoading();
                        break;
                    case 4099:
                        exam_btn.setVisibility(View.VISIBLE);
                        break;
                    case 8196:
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        break;
                    // 自动隐藏控制条
                    case 131072:
                        hideControls(); // 隐藏控制菜单
                        dismissSettingPopup(); // 隐藏设置页面
                        dismissSpeedPopup(); // 隐藏倍速设置
                        break;
                    // 倍速降低一档
                    case 131077: {
                        if (studyRecordEnabled) {
                            saveStudyRecord(lastPosition);
                        }
                        Button speedbtn = (Button) speedButton;
                        if (speedIndex == 2) {
                            AppConfig.getInstance().setSpeedIndex(1);
                            speedIndex = 1;
                            videoPlayer.setSpeed(1.0F);
                            speedbtn.setText("1.0x");
                            playSpeed = "1.0";
                        } else if (speedIndex == 3) {
                            AppConfig.getInstance().setSpeedIndex(2);
                            speedIndex = 2;
                            videoPlayer.setSpeed(1.2F);
                            speedbtn.setText("1.2X");
                            playSpeed = "1.2";
                        } else if (speedIndex == 4) {
                            AppConfig.getInstance().setSpeedIndex(3);
                            speedIndex = 3;
                            videoPlayer.setSpeed(1.3F);
                            speedbtn.setText("1.3X");
                            playSpeed = "1.3";
                        } else if (speedIndex == 5) {
                            AppConfig.getInstance().setSpeedIndex(4);
                            speedIndex = 4;
                            videoPlayer.setSpeed(1.5F);
                            speedbtn.setText("1.5X");
                            playSpeed = "1.5";
                        } else if (speedIndex == 6) {
                            AppConfig.getInstance().setSpeedIndex(5);
                            speedIndex = 5;
                            videoPlayer.setSpeed(1.8F);
                            speedbtn.setText("1.8X");
                            playSpeed = "1.8";
                        }
                        updatePlayRecord(lastPosition, playSpeed);
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void initViews() {
        // Assigns the inherited surfaceView and surfaceHolder, which createPlayer and the surface
        // callbacks rely on.
        playerLayout = (ViewGroup) findViewById(R.id.fl_player_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        loadingView = (PlayerLoadingView) findViewById(R.id.loadingView); // 加载中图标

        paperLayout = (LinearLayout) findViewById(R.id.paperView);
        showToolButton = findViewById(R.id.player_show_tool_btn); // 全透明锁屏按钮，点击显示工具条
        noteAndPaperLayout = (LinearLayout) findViewById(R.id.noteandpaperlayout);
        noteAndPaperLayout.setBackgroundColor(Color.TRANSPARENT);
        closeNotePaperImage = (ImageView) findViewById(R.id.closeNotePaperImageView);

        // 顶部的工具条
        titleLayout = (ViewGroup) findViewById(R.id.title_layout);
        titleTextView = (TextView) findViewById(R.id.titleTextView);

        backButton = findViewById(R.id.backButton);
        // Widens the back button's touch area by 80 on each side.
        ViewUtil.setTouchPadding(backButton, 80, 80, 80, 80);
        sysTime = (TextView) findViewById(R.id.sysTimeText);
        operatorNameText = (TextView) findViewById(R.id.operNameText);
        batteryText = (TextView) findViewById(R.id.sysBatteryText);
        batteryImage = (ImageView) findViewById(R.id.sysBatteryImage);

        payButton = (Button) findViewById(R.id.payButton); // 购买按钮
        videoSettingButton = (Button) findViewById(R.id.video_setting); // 右上角菜单按钮
        downloadButton = (Button) findViewById(R.id.download_btn);
        settingButton = (Button) findViewById(R.id.setting_more); // 显示章节列表

        // 控制按钮组
        toolsLayout = (ViewGroup) findViewById(R.id.tools_layout);

        menuRightLayout = (RelativeLayout) findViewById(R.id.menu_right_layout);
        exam_btn = (TextView) findViewById(R.id.exam_btn);
        faq_btn = (TextView) findViewById(R.id.faq_btn);
        note_btn = (TextView) findViewById(R.id.note_btn);

        // 播放列表
        videoListView = (ListView) findViewById(R.id.videoListView);

        lockImage = (ImageView) findViewById(R.id.imageLock); // 锁屏按钮

        // 播放控制按钮组
        controlLayout = (ViewGroup) findViewById(R.id.controlLayout);
        speedButton = findViewById(R.id.speed_btn);
        paperButton = (Button) findViewById(R.id.paper_btn);
        playButtonLayout = findViewById(R.id.play_btn_layout);
        nextButtonLayout = findViewById(R.id.next_btn_layout);
        playButton = (ImageView) findViewById(R.id.playButton);
        nextButton = (ImageView) findViewById(R.id.nextButton);

        trackSeekBar = (SeekBar) findViewById(R.id.trackSeekbar);
        progressTextView = (TextView) findViewById(R.id.progressTextView);

        // 透明按钮
        translucentButton = (Button) findViewById(R.id.translucentButton);

        // 调节音量、亮度时用到的layout
        brightVolumeLayout = (ViewGroup) findViewById(R.id.bright_volume_layout);
        volumeTitleText = (TextView) findViewById(R.id.bright_volume_title_text);
        volumeValueText = (TextView) findViewById(R.id.bright_volume_value_text);

        // 左右滑动调节进度时显示的布局
        seekImage = (ImageView) findViewById(R.id.play_progress_image);
        progressText = (TextView) findViewById(R.id.play_progress_text);
        progressLayout = (ViewGroup) findViewById(R.id.play_progress_layout);
        prepareLayout = (RelativeLayout) findViewById(R.id.prepare_layout);
        videoNameText = (TextView) findViewById(R.id.videoname);
        closeDown = (TextView) findViewById(R.id.closedown);
        // The close link on the preparing layer only hides the layer; loading continues.
        closeDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 如果还未显示过手势引导，初始化手势遮罩
     */
    private void initGuideOverlay() {
        // Adds a full-screen tappable overlay only while the guide state is 0.
        if (AppConfig.getInstance().getGuideState() == 0) {
            overlayImage = new ImageView(this);
            overlayImage.setOnClickListener(overlayCloseListener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            playerLayout.addView(overlayImage, params);
        }
    }

    @Override
    protected void initListeners() {
        // The base listeners are installed first, then this class's handlers.
        super.initListeners();
        payButton.setOnClickListener(buyClickListener);
        downloadButton.setOnClickListener(downloadClickListener);
        videoSettingButton.setOnClickListener(settingClickListener);
        settingButton.setOnClickListener(contentsClickListener);
        // 点击打开练习题
        exam_btn.setOnClickListener(examClickListener);
        faq_btn.setOnClickListener(faqClickListener);
        note_btn.setOnClickListener(noteClickListener);
        videoListView.setOnItemClickListener(videoItemClickListener);
        translucentButton.setOnClickListener(translucentClickListener);
        paperButton.setOnClickListener(paperClickListener);
        closeNotePaperImage.setOnClickListener(closeNoteClickListener);
        lockImage.setOnClickListener(lockClickListener);
        showToolButton.setOnClickListener(showToolClickListener);
    }

    /**
     * 显示播放完成跳转下一页dialog
     *
     * @param type 1是播放完成，2是视频读取失败，3是课件损坏
     */
    private void showNextVideoDialog(int type) {
        // Built once and reused. Type 1 with timed tests shows a practice prompt with a 15-second
        // auto-next countdown; without tests it shows a 3-second one. Types 2 and 3 only change
        // the texts.
        if (nextVideoDialog == null) {
            nextVideoDialog = new NextVideoDialog(activity, nextVideoClickListener);
        }
        if (!nextVideoDialog.isShowing()) {
            View locationView = findViewById(R.id.fl_player_layout);
            nextVideoDialog.showAtLocation(locationView, Gravity.CENTER, 0, 0);
            switch (type) {
                case 1:
                    if (pointTestManager != null && pointTestManager.testSeconds != null
                            && !pointTestManager.testSeconds.isEmpty()) {
                        nextVideoDialog.getPracticeButton().setText("随堂练习");
                        nextVideoDialog.getPracticeButton().setVisibility(View.VISIBLE);
                        nextVideoDialog.getMessageText().setText("您可以做一做本课件相关知识点的练习巩固学习效果");
                        nextVideoDialog.setAutoNext(true);
                        nextVideoDialog.setCountdown(15);
                        nextVideoDialog.startCountdown();
                        // The practice button is enabled only when timed tests exist.
                        if (pointTestManager != null && pointTestManager.timedTests != null
                                && pointTestManager.timedTests.size() > 0) {
                            nextVideoDialog.getPracticeButton().setEnabled(true);
                        }
                        break;
                    }
                    nextVideoDialog.getPracticeButton().setVisibility(View.GONE);
                    nextVideoDialog.getMessageText().setText("本节课已完成，即将进入下一讲。");
                    nextVideoDialog.setAutoNext(true);
                    nextVideoDialog.setCountdown(3);
                    nextVideoDialog.startCountdown();
                    break;
                case 2:
                    nextVideoDialog.getMessageText().setText("视频读取失败\n可能是网络不稳定导致，请重试。");
                    nextVideoDialog.getTipText().setText("小提示：课件下载到手机上听课会更流畅。");
                    break;
                case 3:
                    nextVideoDialog.getMessageText().setText("课件已经损坏，系统已经自动复原到未下载状态。\n请重新下载，或者使用在线学习");
                    nextVideoDialog.getTipText().setText("小提示：系统管理软件可能会将课件视为大文件提示删除，请在使用这类应用时注意。");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 关闭播放结束后播放下一个dialog
     */
    private void dismissNextVideoDialog() {
        // Dismiss errors are logged so closing never throws to the caller.
        try {
            if (nextVideoDialog != null && nextVideoDialog.isShowing()) {
                nextVideoDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    @Override
    public boolean isVitamioAvailable() {
        return super.isVitamioAvailable();
    }

    /**
     * 显示讲义显示设置窗口
     */
    private void showSettingPopup() {
        // Shown at the bottom start of the player layout.
        if (settingPopup == null) {
            settingPopup = new SettingPopup(activity, settingItemClickListener);
        }
        if (!settingPopup.isShowing()) {
            View locationView = findViewById(R.id.fl_player_layout);
            settingPopup.showAtLocation(locationView, Gravity.START | Gravity.BOTTOM, 0, 0);
        }
    }

    private void dismissSettingPopup() {
        try {
            if (settingPopup != null && settingPopup.isShowing()) {
                settingPopup.dismiss();
                settingPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs settingPopup non-null; it is called only from that popup's own clicks.
     */
    private void resetBackgroundButtons() {
        settingPopup.findView(R.id.video_backDefault)
                .setBackgroundResource(R.drawable.video_setting_shape1);
        settingPopup.findView(R.id.video_backSecond)
                .setBackgroundResource(R.drawable.video_setting_shape2);
        settingPopup.findView(R.id.video_backThrid)
                .setBackgroundResource(R.drawable.video_setting_shape3);
        settingPopup.findView(R.id.video_backFourth)
                .setBackgroundResource(R.drawable.video_setting_shape4);
    }

    /**
     * 打开记笔记面板
     */
    protected void openNote() {
        // Blocks playback, dims the note layout to alpha 10 and builds the note window once,
        // anchored to the current position.
        noteMode = true;
        playAllowed = false;
        noteAndPaperLayout.getBackground().setAlpha(10);
        noteAndPaperLayout.setVisibility(View.VISIBLE);
        playerViewHelper.enterNoteMode();
        if (noteWindow == null) {
            noteWindow = new NoteWindow(activity, cwareId, playList.getVideoId(), paper.getTimelist(),
                    videoPlayer.getCurrentPosition());
            noteWindow.setOnSeekListener(noteSeekListener);
        }
    }

    /**
     * Reverses openNote's layout changes and hides the soft keyboard using the note input's window
     * token.
     */
    private void closeNote() {
        playerViewHelper.exitNoteMode();
        noteAndPaperLayout.getBackground().setAlpha(0);
        noteAndPaperLayout.setVisibility(View.GONE);
        // 隐藏软键盘
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(findViewById(R.id.noteContent).getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 启动问答窗口
     */
    private void openFaq() {
        // Both flags hold playback until FaqBroadcastReceiver clears them. The question content
        // comes from the handout div at the current second, and the title is "<<course>>lecture";
        // the ask title is "course>lecture", or the lecture name alone when the course name is
        // empty.
        faqOpened = true;
        playAllowed = false;

        AskInfo info = new AskInfo();
        FaqQuestion question = new FaqQuestion();
        // 获得图片路径
        String imageUrl = ConfigLoader.getInstance().getProperties().getProperty("imageapi");
        String timeId = paper.getTimelist().findDivId(videoPlayer.getCurrentPosition() / 1000);
        String content = PaperContentBuilder.build(paper.isNewPaper(), imageUrl, cwareUrl, timeId,
                cwareId, playList.getVideoId());
        question.setQuestionId(StringUtil.encode(playList.getVideoId()));
        question.setContent(content);
        question.setTitle("<<" + courseName + ">>" + playList.getCurrentItem().getName());
        question.setBoardId(CourseStore.getBoardId(cwId));
        info.setQuestion(question);
        info.setAskType(2);
        info.setBoardId(CourseStore.getBoardId(cwId));
        if (StringUtil.isNotEmpty(courseName)) {
            info.setTitle(courseName + ">" + playList.getCurrentItem().getName());
        } else {
            info.setTitle(playList.getCurrentItem().getName());
        }
        info.setUserName(UserSession.getUserName());

        Intent intent = new Intent(this, FaqAskActivity.class);
        intent.putExtra("askinfo", info);
        startActivity(intent);
        registerFaqReceiver();
    }

    /**
     * 设置提问广播接受
     */
    private void registerFaqReceiver() {
        // Each openFaq registers the same receiver again; it is unregistered only in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obdera.med.pad.broadcastreceiver.action.finish");
        if (faqReceiver == null)
            faqReceiver = new FaqBroadcastReceiver();
        registerReceiver(faqReceiver, intentFilter);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void downloadCurrent() {
        // Already queued gives "downloading"; state 0 starts a download, 1 reports "downloaded"
        // and 4 resumes; any other state does nothing.
        final LectureItem lectureItem = playList.getCurrentItem();
        DownloadIndex task = new DownloadIndex(lectureItem.getCwareId(), lectureItem.getVideoId());
        final int type = DownloadStoragePath.getType(lectureItem);
        lectureItem.setDownloadTask(task);
        if (downloadManager.getQueue().contains(task)) {
            ToastHelper.show(activity, "正在下载中");
        } else if (lectureItem.getDownloadState() == 0) {
            // Off Wi-Fi, the Wi-Fi-only setting blocks the download; otherwise a confirm dialog
            // asks before using mobile data.
            if (!NetworkUtil.isWifi(activity)) {
                if (DownloadConfig.getInstance().isOnlyWifiDownload()) {
                    showWifiOnlyDialog();
                } else {
                    // 提示流量下载
                    final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                    confirmDialog.show();
                    ConfirmDialog.DialogViews dialogViews = confirmDialog.getViews();
                    String string = "请确认"
                            + "\n您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
                    SpannableString ss = new SpannableString(string);
                    // The title is sized 18dp and the body 12dp; the body span starts one
                    // character past the title to skip the newline.
                    ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1, string.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dialogViews.messageView.setText(ss);
                    dialogViews.cancelButton.setText("取消");
                    dialogViews.confirmButton.setText("继续用流量下载");
                    dialogViews.cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDialog.cancel();
                        }
                    });
                    dialogViews.confirmButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDialog.cancel();
                            // A download starts only when a storage directory is available.
                            String availableDir = DownloadStoragePath.getAvailablePath(activity);
                            if (StringUtil.isNotEmpty(availableDir)) {
                                startDownload(lectureItem, availableDir, type);
                            }
                        }
                    });
                }
            } else {
                String availableDir = DownloadStoragePath.getAvailablePath(activity);
                if (StringUtil.isNotEmpty(availableDir)) {
                    startDownload(lectureItem, availableDir, type);
                }
            }
        } else if (lectureItem.getDownloadState() == 1) {
            ToastHelper.show(activity, "已下载");
        } else if (lectureItem.getDownloadState() == 4) {
            if (!NetworkUtil.isWifi(activity)) {
                if (DownloadConfig.getInstance().isOnlyWifiDownload()) {
                    showWifiOnlyDialog();
                } else {
                    // 提示流量下载
                    final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                    confirmDialog.show();
                    ConfirmDialog.DialogViews dialogViews = confirmDialog.getViews();
                    String string = "请确认"
                            + "\n您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
                    SpannableString ss = new SpannableString(string);
                    ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1, string.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dialogViews.messageView.setText(ss);
                    dialogViews.cancelButton.setText("取消");
                    dialogViews.confirmButton.setText("继续用流量下载");
                    dialogViews.cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDialog.cancel();
                        }
                    });
                    dialogViews.confirmButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDialog.cancel();
                            String availableDir = DownloadStoragePath.getAvailablePath(activity);
                            if (StringUtil.isNotEmpty(availableDir)) {
                                resumeDownload(lectureItem, availableDir);
                            }
                        }
                    });
                }
            } else {
                String availableDir = DownloadStoragePath.getAvailablePath(activity);
                if (StringUtil.isNotEmpty(availableDir)) {
                    resumeDownload(lectureItem, availableDir);
                }
            }
        }
    }

    /**
     * An information dialog with only its confirm button showing; no handler is set on it here.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void showWifiOnlyDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.show();
        ConfirmDialog.DialogViews dialogViews = confirmDialog.getViews();
        String string = "请确认"
                + "\n为节省流量费用，系统设置了仅在wifi环境下下载，如需用流量下载，请到“我的”-“设置”-“下载设置”中进行调整。";
        SpannableString ss = new SpannableString(string);
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1, string.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogViews.messageView.setText(ss);
        dialogViews.confirmButton.setText("知道了");

        dialogViews.cancelButton.setVisibility(View.GONE);
        Logger.info(logTag, "checkAvalilableDownloadPath中网络设置不对");
    }

    @SuppressLint("ShowToast")
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void showDownloadWaitDialog(int unlockDay) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.show();
        ConfirmDialog.DialogViews dialogViews = confirmDialog.getViews();
        String string = "抱歉\n您的下载文件正在准备中，还有" + unlockDay + "日即可下载";
        SpannableString ss = new SpannableString(string);
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "抱歉".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(12, true), "抱歉".length() + 1, string.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogViews.messageView.setText(ss);
        dialogViews.cancelButton.setText("申请提前开通");
        dialogViews.confirmButton.setText("耐心等待");
        dialogViews.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.cancel();
                playAllowed = true;
                Intent intent = new Intent(activity, OpenDownloadActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 开始下载课件
     */
    private void startDownload(LectureItem item, String string, int courseType) {
        // Fixes the item's media type and builds its URL; an empty URL means the file is not ready
        // and nothing is queued.
        item.setMediaType(courseType);
        String downloadUrl = DownloadUrlBuilder.build(item, courseType, UserSession.getSid());
        if (StringUtil.isEmpty(downloadUrl)) {
            ToastHelper.show(activity, "您要下载的文件正在制作中，暂不提供下载！");
        } else {
            // Zip downloads get ".zip" in the file name and pkey, uid and ptime query parameters,
            // joined with "&" when the URL already has a query and "?" otherwise; pkey is the MD5
            // of uid, ptime and a fixed suffix.
            if (downloadUrl.contains(".zip")) {
                item.setFileName(item.getName() + ".zip");

                String uid = UserSession.getUid();
                String ptime = DateUtil.format(new Date());
                String pkey = Md5Util.md5(uid + ptime + "YOUR_DOWNLOAD_SALT");

                if (downloadUrl.contains("?")) {
                    downloadUrl += "&pkey=" + pkey + "&uid=" + uid + "&ptime=" + ptime;
                } else {
                    downloadUrl += "?pkey=" + pkey + "&uid=" + uid + "&ptime=" + ptime;
                }
                item.setDownloadUrl(downloadUrl);
            } else {
                // Other files keep the lecture name and are URL-encoded when the download config
                // asks for it.
                item.setFileName(item.getName());
                if (DownloadConfig.getInstance().isUrlEncode()) {
                    downloadUrl = StringUtil.encodeUrl(downloadUrl);
                }
                item.setDownloadUrl(downloadUrl);
            }
            prepareDownloadItem(item);
            // A first download gets the path base/cwareId/encoded videoId, saved with state "0"
            // before queueing.
            if (StringUtil.isEmpty(item.getDownloadPath())) {
                String downloadPath = string + File.separator + item.getCwareId()
                        + File.separator + StringUtil.encode(item.getVideoId());
                CourseDownloadUtil.saveDownloadInfo(cwareId, item.getVideoId(), courseType, UserSession.getUid(),
                        downloadPath, "0");
                item.setDownloadPath(downloadPath);
            }
            try {
                ActionTracker.trackDownload(UserSession.getUid(), cwareId, item.getVideoId());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            downloadManager.addTask(item);
            ToastHelper.show(activity, "开始下载");
        }
    }

    /**
     * 继续下载课件
     */
    private void resumeDownload(LectureItem item, String string) {
        // Rebuilds the URL the same way as startDownload, using the media type stored on the item.
        String downloadUrl = DownloadUrlBuilder.build(item, item.getMediaType(), UserSession.getSid());
        if (StringUtil.isEmpty(downloadUrl)) {
            ToastHelper.show(activity, "您要下载的文件正在制作中，暂不提供下载！");
            Logger.info(logTag, "启动继续下载时downloadUrl=" + downloadUrl);
        } else {
            if (downloadUrl.contains(".zip")) {
                item.setFileName(item.getName() + ".zip");
                String uid = UserSession.getUid();
                String ptime = DateUtil.format(new Date());
                String pkey = Md5Util.md5(uid + ptime + "YOUR_DOWNLOAD_SALT");

                if (downloadUrl.contains("?")) {
                    downloadUrl += "&pkey=" + pkey + "&uid=" + uid + "&ptime=" + ptime;
                } else {
                    downloadUrl += "?pkey=" + pkey + "&uid=" + uid + "&ptime=" + ptime;
                }
                item.setDownloadUrl(downloadUrl);
            } else {
                item.setFileName(item.getName());
                if (DownloadConfig.getInstance().isUrlEncode()) {
                    downloadUrl = StringUtil.encodeUrl(downloadUrl);
                }
                item.setDownloadUrl(downloadUrl);
            }
            prepareDownloadItem(item);
            // Requires an existing download path containing "/"; if its directory fails the 300
            // availability check, the download is moved under the new base path and the database
            // updated.
            String filePath = item.getDownloadPath();
            String subPath = filePath.substring(0, filePath.lastIndexOf("/"));
            if (!StorageUtil.isAvailable(subPath, 300)) {
                String downloadPath = string + File.separator + item.getCwareId()
                        + File.separator + StringUtil.encode(item.getVideoId());
                CourseDownloadUtil.updateDownloadPath(cwareId, item.getVideoId(), UserSession.getUid(), downloadPath);
                item.setDownloadPath(downloadPath);
            }
            downloadManager.addTask(item);
            ToastHelper.show(activity, "继续下载");
        }
    }

    /**
     * 记录当前课件ID和播放进度
     */
    private void savePosition() {
        // A completed video saves position 0 so the next play starts from the beginning; a
        // prepared video at position 0 or below returns without saving, so an earlier saved
        // position stays.
        if (playList != null) {
            try {
                if (playList.getCurrentItem() != null
                        && (videoPlayer.isPrepared() || videoPlayer.isCompleted())) {
                    int position = 0;
                    if (!videoPlayer.isCompleted()) {
                        position = videoPlayer.getCurrentPosition();
                        if (position <= 0) {
                            return;
                        }
                    }
                    studyRecorder.savePosition(playList.getVideoId(), position);
                }
            } catch (Exception e) {
                Logger.info(logTag, e.toString());
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Returns whether playback was started for the current list item; callers step the list back
     * when it returns false.
     */
    private boolean playCurrent(int position) {
        boolean started = false;
        LectureItem item = playList.getCurrentItem();
        if (item != null) {
            // Type "3" items are papers: the paper screen opens and this activity finishes,
            // returning false.
            if (item.getType() != null && item.getType().equalsIgnoreCase("3")) {
                Intent intent = new Intent(this, PaperActivity.class); // 进入试卷
                Bundle bundle = new Bundle();
                bundle.putString("videoID", item.getVideoId());
                bundle.putString("cwareID", cwareId);
                bundle.putString("cwareUrl", cwareUrl);
                bundle.putString("videoName", item.getName());
                bundle.putString("downloadPath", item.getDownloadPath());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (!studyRecordEnabled && "0".equals(item.getFreeFlag())) {
                showNotBoughtDialog(false);
            } else {
                int downloadState = CourseDownloadUtil.getDownloadState(cwareId, playList.getVideoId());
                // State -1 means not downloaded: offline returns false, and Wi-Fi-only on mobile
                // data returns true without starting.
                if (downloadState == -1) {
                    if (!NetworkUtil.isConnected(activity)) {
                        ToastHelper.show(getApplicationContext(), R.string.global_no_internet);
                        return started;
                    }
                    if (AppConfig.getInstance().isOnlyWifi() && !NetworkUtil.isWifi(activity)) {
                        ToastHelper.show(getApplicationContext(), R.string.global_open_only_wifi);
                        return true;
                    }
                }

                titleTextView.setText(item.getName());
                videoNameText.setText(item.getName());

                // 加载讲义
                if (paper != null) {
                    // The handout is reloaded for the new lecture before playback starts.
                    paper.init(cwareId, cwareUrl, playList.getVideoId(), playList.getPaperPath());
                    paper.loadPaper();
                }

                playList.setPlayState(downloadState, position);
                showControls();
                // The view mode is switched only when startPlay actually called play.
                if (startPlay()) {
                    if (item.getMediaType() == 0) {
                        switchToVideo();
                    } else {
                        switchToPaper();
                    }
                    started = true;
                }
            }
        }
        return started;
    }

    private void switchToVideo() {
        // Video mode hides the handout, its settings button and the transparent tap target.
        fullVideoMode = true;
        paperLayout.setVisibility(View.GONE);
        paperButton.setText("讲义");
        videoSettingButton.setVisibility(View.GONE);
        showToolButton.setVisibility(View.GONE);
    }

    private void switchToPaper() {
        fullVideoMode = false;
        paperLayout.setVisibility(View.VISIBLE);
        paperButton.setText("视频");
        videoSettingButton.setVisibility(View.VISIBLE);
        showToolButton.setVisibility(View.VISIBLE);
        // White text is used on the grey background preset and dark text on the others.
        if ("#b3b3b3".equals(PlayerConfig.getInstance().getBackgroundColor())) {
            paper.setTextColor("#FFFFFF");
        } else {
            paper.setTextColor("#3e3e3e");
        }
        paper.showPaper();
    }

    @Override
    protected void hideControls() {
        super.hideControls();
        videoListView.setVisibility(View.GONE);
        translucentButton.setVisibility(View.GONE);
        dismissSettingPopup();
        dismissSpeedPopup();
    }

    @Override
    protected void showControls() {
        super.showControls();
    }

    /**
     * 退出播放器
     */
    private void exitPlayer() {
        // Tracks the stop, flushes study data, saves the position and, when online, starts the
        // sync service before finishing.
        Logger.info(logTag, "关闭播放器，释放资源");
        MobclickAgent.onEvent(activity, "Player_Return");
        try {
            ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                    ActionType.STOP_PLAY_VIDEO, "" + videoPlayer.getCurrentPosition() / 1000, "", "", "", "",
                    getPlayType());
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        if (studyRecordEnabled) {
            uploadStudyAction();
            saveStudyRecord(lastPosition);
        }
        savePosition();
        if (NetworkUtil.isConnected(this)) {
            Intent intent = new Intent(this, SyncService.class);
            intent.putExtra("isNew", true);
            startService(intent);
        }
        finish();
    }

    /**
     * Uses 180000 ms as the bar length while the duration is 0; positions outside [0, max) leave
     * the progress unchanged.
     */
    private void updateSeekBar(int position) {
        int seekbarProgressMax = videoPlayer.getDuration();
        seekbarProgressMax = seekbarProgressMax == 0 ? 180000 : seekbarProgressMax;

        trackSeekBar.setMax(seekbarProgressMax);
        if ((position >= 0) && (position < trackSeekBar.getMax())) {
            trackSeekBar.setProgress(position);
        }
    }

    private void resumePlay() {
        // Network play needs a connection and, with Wi-Fi-only on, Wi-Fi; otherwise a toast shows
        // and nothing resumes.
        if (videoPlayer != null && videoPlayer.isNetworkPlay()) {
            if (NetworkUtil.isConnected(activity)) {
                if (!NetworkUtil.isWifi(activity) && AppConfig.getInstance().isOnlyWifi()) {
                    ToastHelper.show(activity, R.string.global_please_use_wifi);
                } else {
                    // Note mode or a showing point test turns the resume into a pause.
                    if (!noteMode && (pointTestListener == null || pointTestView == null || !pointTestView.showing)) {
                        if (surfaceLost) {
                            // A lost surface is rebuilt only when no FAQ is open and playback is
                            // allowed.
                            if (videoPlayer != null && !faqOpened && playAllowed) {
                                surfaceLost = false;
                                videoPlayer.stop();
                                videoPlayer = null;
                                createPlayer();
                                videoPlayer.setSurfaceView(surfaceView);
                                videoPlayer.setSurfaceHolder(surfaceHolder);
                                startPlay();
                            }
                        } else if (videoPlayer.isPrepared()) {
                            videoPlayer.start();
                        } else if (videoPlayer != null) {
                            surfaceLost = false;
                            videoPlayer.stop();
                            videoPlayer = null;
                            createPlayer();
                            videoPlayer.setSurfaceView(surfaceView);
                            videoPlayer.setSurfaceHolder(surfaceHolder);
                            startPlay();
                        }
                    } else {
                        pausePlay();
                    }
                    playButton.setBackgroundResource(R.drawable.vd_bottom_pause);
                }
            } else {
                ToastHelper.show(activity, R.string.global_no_internet);
            }
        } else {
            // Local play rebuilds after a lost surface without checking the FAQ flag or the gate.
            if (!noteMode && (pointTestListener == null || pointTestView == null || !pointTestView.showing)) {
                if (surfaceLost) {
                    if (videoPlayer != null) {
                        surfaceLost = false;
                        videoPlayer.stop();
                        videoPlayer = null;
                        createPlayer();
                        videoPlayer.setSurfaceView(surfaceView);
                        videoPlayer.setSurfaceHolder(surfaceHolder);
                    }
                    startPlay();
                } else if (videoPlayer.isPrepared()) {
                    videoPlayer.start();
                }
            } else {
                pausePlay();
            }
            playButton.setBackgroundResource(R.drawable.vd_bottom_pause);
        }
    }

    private void pausePlay() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        // The button shows the play icon once paused.
        playButton.setBackgroundResource(R.drawable.vd_bottom_play);
    }

    /**
     * Adds percent of the duration to the position at gesture start, clamped to [0, duration]; for
     * example start 30000 ms, duration 600000 ms and percent 0.1 give 90000 ms.
     */
    private void onDragProgress(float percent) {
        if (dragStartPosition == -1) {
            dragStartPosition = videoPlayer.getCurrentPosition();
            if (dragStartPosition < 0) {
                dragStartPosition = 0;
            }
            progressLayout.setVisibility(View.VISIBLE);
        }
        try {
            // The seek image is chosen by the sign of the offset; an OutOfMemoryError while
            // loading it is only printed.
            if (videoPlayer.getDuration() * percent > 0.0F) {
                seekImage.setImageResource(R.drawable.fast_rewind);
            } else {
                seekImage.setImageResource(R.drawable.fast_foward);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        dragPosition = (int) (videoPlayer.getDuration() * percent) + dragStartPosition;
        if (dragPosition > videoPlayer.getDuration()) {
            dragPosition = videoPlayer.getDuration();
        } else if (dragPosition < 0) {
            dragPosition = 0;
        }
        updateSeekBar(dragPosition);

        progressTextView.setText(TimeFormatter.format(dragPosition / 1000) + "/"
                + TimeFormatter.format(videoPlayer.getDuration() / 1000));
        progressTextView.invalidate();
        progressText.setText(Html.fromHtml("<font color='#0E85C5'>"
                + TimeFormatter.format(dragPosition / 1000)
                + "</font>/"
                + TimeFormatter.format(videoPlayer.getDuration() / 1000)));
        progressText.invalidate();
    }

    /**
     * The study segment is closed before the seek, and the drag is tracked with from and to
     * seconds.
     */
    private void finishDrag() {
        if (studyRecordEnabled) {
            saveStudyRecord(lastPosition);
        }
        try {
            ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                    ActionType.DRAG, "" + videoPlayer.getCurrentPosition() / 1000, "" + dragPosition / 1000,
                    "", "", "", getPlayType());
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }

        videoPlayer.seekTo(dragPosition);
        syncPaper();
    }

    /**
     * Clears the base class's touch mode and the drag start so the next gesture begins fresh.
     */
    private void resetDrag() {
        touchMode = -1;
        dragStartPosition = -1;
        progressLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Works only while playing: counts a study tick, then refreshes the bar, handout, time text
     * and point-test check.
     */
    private void onProgressTick() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            playTicks++;
            updateSeekBar(videoPlayer.getCurrentPosition());
            syncPaper();

            int secondTick = videoPlayer.getCurrentPosition() / 1000;
            String progess = TimeFormatter.format(secondTick);
            String total = TimeFormatter.format(videoPlayer.getDuration() / 1000);
            progressTextView.setText(progess + "/" + total);
            checkPointTest(secondTick);
        }
    }

    /**
     * 播放到随堂练习的时间点时打开练习
     */
    private void checkPointTest(int videoTick) {
        // Active only with the setting on and timed test seconds loaded. The index found in
        // testSeconds selects the matching entry of timedTests, so both lists must line up.
        boolean pointTestEnabled = AppConfig.getInstance().isPointTestEnabled();
        if (pointTestManager != null & pointTestEnabled && pointTestManager.testSeconds != null
                && !pointTestManager.testSeconds.isEmpty()) {
            if (pointTestCooldown > 0) {
                pointTestCooldown--;
            }
            int index = pointTestManager.testSeconds.indexOf(videoTick);
            if (pointTestCooldown <= 0 && index >= 0) {
                // The handout's current div is stored on the manager before the question screen
                // opens with command 9.
                pointTestCooldown = 10;
                pointTestManager.divId = paper.getDivID();
                Intent intent = new Intent(this, DoQuestionNewActivity.class);
                PointTest test = pointTestManager.timedTests.get(index);
                test.setBoardId(CourseStore.getBoardId(pointTestManager.getCourseId()));
                test.setCourseId(pointTestManager.getCourseId());
                intent.putExtra("pointTest", test);
                intent.putExtra("cmd", 9);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        Logger.info(logTag, "onKeyDown");
        // Menu while locked shows a toast and returns false; otherwise controls show and the key
        // also reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (locked) {
                PlayerToast.show(activity, "已锁屏");
                return handled;
            }
            showControls();
        } else {
            // A headset button toggles play and consumes the key.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                togglePlay();
                return true;
            }
            // Only the first back press, not repeats, is handled. It is refused while locked
            // unless the last lecture has completed, and swallowed in note mode or while a point
            // test shows.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (isLocked() && (!playList.isLast() || !videoPlayer.isCompleted())) {
                    PlayerToast.show(activity, "已锁屏");
                    return handled;
                }
                if (noteMode) { // 从记笔记状态返回
                    return true;
                }
                if (pointTestView != null && pointTestView.showing) {
                    playAllowed = true;
                    return true;
                }
                // A prepared player pauses; a back press while the exit dialog already shows
                // exits, otherwise the dialog opens. An unprepared player exits at once.
                if (videoPlayer != null && videoPlayer.isPrepared()) {
                    pausePlay();
                    if (exitDialog != null && exitDialog.isShowing()) {
                        exitPlayer();
                    } else {
                        showExitDialog();
                    }
                } else {
                    exitPlayer();
                }
                return true;
            }
        }
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    private void showExitDialog() {
        Logger.info("", "打开关闭对话");
        // Built once and shown at the bottom centre; dismissExitDialog drops it so the next use
        // builds a new one.
        if (exitDialog == null) {
            exitDialog = new ExitDialog(activity, exitDialogClickListener);
        }
        if (!exitDialog.isShowing()) {
            View parent = findViewById(R.id.fl_player_layout);
            exitDialog.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * Skipped when the activity is finishing; the dialog clears playAllowed until its listener
     * restores it.
     */
    private void showBuyDialog() {
        if (activity != null && !isFinishing()) {
            playAllowed = false;
            confirmDialog = new AlertDialog.Builder(activity)
                    .setMessage("您需要购买课程后才能使用。").setTitle("提示")
                    .setPositiveButton("暂不", buyDialogClickListener)
                    .setNegativeButton("立刻购买", buyDialogClickListener).create();
            confirmDialog.show();
        }
    }

    /**
     * Only the dialog in confirmDialog is closed, the last buy or login dialog shown.
     */
    private void dismissAlertDialog() {
        if (activity != null && confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    private void showLoginDialog(String message) {
        if (activity != null && !isFinishing()) {
            playAllowed = false;
            confirmDialog = new AlertDialog.Builder(this)
                    .setMessage(message).setTitle("提示")
                    .setPositiveButton("登录", loginDialogClickListener)
                    .setNegativeButton("取消", loginDialogClickListener).create();
            confirmDialog.show();
        }
    }

    /**
     * Result 1 opens the major screen on tab 2 when the user has purchases, otherwise tab 0;
     * result 0 restores playback.
     */
    private void openLogin() {
        playAllowed = false;
        new LoginDialog(activity, new LoginCallback() {
            @Override
            public void onResult(int resultCode, User userInfo) {
                if (resultCode == 1) {
                    Intent intent = new Intent(activity, MajorActivity.class);
                    intent.putExtra("EXTRA_INDEX", SubjectUtil.hasPurchased(UserSession.getUid()) ? 2 : 0);
                    activity.startActivity(intent);
                }
                if (resultCode == 0) {
                    playAllowed = true;
                    if (surfaceLost) {
                        if (videoPlayer != null) {
                            surfaceLost = false;
                            videoPlayer.stop();
                            videoPlayer = null;
                            createPlayer();
                            videoPlayer.setSurfaceView(surfaceView);
                            videoPlayer.setSurfaceHolder(surfaceHolder);
                        }
                        startPlay();
                    } else if (videoPlayer.isPrepared()) {
                        resumePlay();
                    }
                }
            }
        }).show();
    }

    /**
     * Logged-in users get the buy dialog; guests get a login prompt whose text depends on
     * videoContent.
     */
    public void showNotBoughtDialog(boolean videoContent) {
        if (UserSession.isLogin()) {
            showBuyDialog();
        } else {
            showLoginDialog(videoContent ? getString(R.string.not_buy_course_video_content)
                    : getString(R.string.not_buy_course_faq_download_exam));
        }
    }

    /**
     * 跳转到购买课程页面
     */
    private void openBuyPage() {
        // Request code 0 ties this to the position hand-back in onActivityResult.
        playAllowed = false;
        pausePlay();
        startActivityForResult(new Intent(activity, ChooseTutoringActivty.class), 0);
        overridePendingTransition(R.anim.activity_up_in, R.anim.major_anim);
    }

    /**
     * 讲义跟随播放进度同步
     */
    private void syncPaper() {
        // When the current second maps to a new div, the study action is uploaded before
        // paper.syncPaper so it is built from the paper's state before the switch; otherwise the
        // paper's unsynced tick count grows.
        int secondTick = videoPlayer.getCurrentPosition() / 1000;
        String timeId = paper.getTimelist().findDivId(secondTick);
        if (StringUtil.isNotEmpty(timeId) && !timeId.equals(paper.getDivID())) {
            uploadStudyAction();
            paper.syncPaper(timeId);
        } else {
            paper.unsyncedTicks++;
        }
        lastPosition = secondTick;
    }

    @Override
    protected void resumeIfPrepared() {
        if (videoPlayer != null && videoPlayer.isPrepared()) {
            resumePlay();
            hideControls();
        }
    }

    @Override
    protected void pauseIfPrepared() {
        if (videoPlayer != null && videoPlayer.isPrepared()) {
            pausePlay();
            showControls();
        }
    }

    @Override
    protected void onNetworkConnected() {
        if (videoPlayer != null && videoPlayer.isNetworkPlay()) {
            resumePlay();
        }
    }

    @Override
    protected void onNetworkLost() {
        if (videoPlayer != null && videoPlayer.isNetworkPlay()) {
            pausePlay();
        }
    }

    /**
     * 每秒刷新系统时间
     */
    private void startClock() {
        // Ticks every second on the timer's thread and posts the text update to the UI thread;
        // minutes are zero-padded (9:05) while hours are not.
        clockTimer = new Timer();
        final Calendar calendar = Calendar.getInstance();
        clockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long nowdate = System.currentTimeMillis();
                calendar.setTimeInMillis(nowdate);
                sysTime.post(new Runnable() {
                    @Override
                    public void run() {
                        if (calendar.get(Calendar.MINUTE) < 10) {
                            sysTime.setText(calendar.get(Calendar.HOUR_OF_DAY)
                                    + ":0" + calendar.get(Calendar.MINUTE));
                        } else {
                            sysTime.setText(calendar.get(Calendar.HOUR_OF_DAY)
                                    + ":" + calendar.get(Calendar.MINUTE));
                        }
                    }
                });
            }
        }, 0L, 1000L);
    }

    /**
     * Both receivers are nulled so registerDownloadReceivers builds new ones.
     */
    private void unregisterDownloadReceivers() {
        if (addonDownloadReceiver != null) {
            localBroadcastManager.unregisterReceiver(addonDownloadReceiver);
        }
        addonDownloadReceiver = null;
        if (downloadReceiver != null) {
            localBroadcastManager.unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = null;
    }

    /**
     * 注册电池状态接收类
     */
    private void registerBatteryReceiver() {
        // Updates the battery icon and text from battery broadcasts until onPause unregisters it.
        batteryReceiver = new BatteryReceiver(batteryImage, batteryText);
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        registerReceiver(batteryReceiver, filter);
    }

    /**
     * Disables the helper and drops it; startOrientationListener fetches it again.
     */
    private void stopOrientationListener() {
        if (orientationManager != null) {
            orientationManager.disable();
        }
        orientationManager = null;
    }

    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        batteryReceiver = null;
    }

    @Override
    protected void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        cwId = bundle.getString("cwID");
        cwareId = bundle.getString("cwareID");
        cwareUrl = bundle.getString("cwareUrl");
        videoIndex = bundle.getInt("index");
        videoList = (ArrayList) bundle.getSerializable("videos");
        subjectId = bundle.getString("subjectID");
        videoUrl = bundle.getString("url");
        studyRecordEnabled = SubjectUtil.isRecordSubject(subjectId, UserSession.getUid());
        Logger.info(logTag, "cwID=" + cwId + " cwareID=" + cwareId + " cwareUrl="
                + cwareUrl + " videoIndex=" + videoIndex + " url=" + videoUrl);
    }

    @Override
    protected void togglePlay() {
        if (videoPlayer == null || videoPlayer.isPrepared()) {
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                pausePlay();
                try {
                    ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                            ActionType.PAUSE, "" + videoPlayer.getCurrentPosition() / 1000, "", "", "", "",
                            getPlayType());
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
            } else {
                resumePlay();
                try {
                    ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                            ActionType.CONTINUE, "" + videoPlayer.getCurrentPosition() / 1000, "", "", "", "",
                            getPlayType());
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
                handler.sendEmptyMessageDelayed(131072, 5000L);
            }
        }
    }

    @Override
    protected void onMore() {
    }

    @Override
    protected void playNext() {
        try {
            savePosition();
            if (studyRecordEnabled) {
                uploadStudyAction();
                saveStudyRecord(lastPosition);
            }
            if (!NetworkUtil.isConnected(activity)) {
                if (playList == null) {
                    return;
                }
                if (playList.getNextItem() == null || playList.getNextItem().getDownloadState() != 1) {
                    if (playList.getNextItem() == null) {
                        ToastHelper.show(activity, R.string.player_last_video);
                        return;
                    }
                    ToastHelper.show(getApplicationContext(), R.string.global_no_internet);
                    return;
                }
            }
            if (videoPlayer != null && !playList.isLast()) {
                videoPlayer.stop();
            }
            if (playList.isLast()) {
                ToastHelper.show(activity, R.string.player_last_video);
            } else if (playList.moveToNext()) {
                try {
                    ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                            ActionType.NEXT_LECTURE, "" + videoPlayer.getCurrentPosition() / 1000, "", "",
                            "", "", getPlayType());
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
                if (videoPlayer != null && videoPlayer.isAudioMode()) {
                    videoPlayer.setAudioMode(false);
                }
                if (!playCurrent(0)) {
                    playList.moveToPrevious();
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Replays the current item from its URL only when connected and allowed by the Wi-Fi setting;
     * otherwise the loading view is hidden.
     */
    protected void retryOnline() {
        if (!NetworkUtil.isConnected(activity)) {
            ToastHelper.show(getApplicationContext(), R.string.global_no_internet);
            hideLoading();
        } else if (AppConfig.getInstance().isOnlyWifi() && !NetworkUtil.isWifi(activity)) {
            ToastHelper.show(getApplicationContext(), R.string.global_open_only_wifi);
            hideLoading();
        } else {
            videoPlayer.play(playList.getCurrentItem(), true, playList.getUrl(), UserSession.getSid());
        }
    }

    /**
     * Returns true only when play was called. Online, source type 1 in audio mode and lectures not
     * downloaded stream (a missing URL fails); downloaded ones play locally. Offline, source type
     * -1 fails and anything else plays locally.
     */
    protected boolean startPlay() {
        boolean useNetwork = false;
        if (videoPlayer != null && !videoPlayer.isPlaying()) {
            prepareLayout.setVisibility(View.VISIBLE);
            showLoadingTip(getResources().getString(R.string.player_load_rtsp));
        }

        int sourceType = playList.getSourceType();
        if (NetworkUtil.isConnected(activity)) {
            if (sourceType == 1 && videoPlayer.isAudioMode()) {
                useNetwork = true;
            } else if (playList.getCurrentItem().getDownloadState() == 1) { // 播放本地文件
                useNetwork = false;
            } else {
                if (!StringUtil.isNotEmpty(playList.getUrl())) {
                    ToastHelper.show(getApplicationContext(), R.string.player_no_url);
                    hideLoading();
                    return false;
                }
                useNetwork = true;
            }
        } else {
            if (sourceType == -1) {
                ToastHelper.show(getApplicationContext(), R.string.global_no_internet);
                hideLoading();
                return false;
            }
            useNetwork = false;
        }
        // Streaming on mobile data with Wi-Fi-only set shows a toast and returns false.
        if (useNetwork && AppConfig.getInstance().isOnlyWifi() && !NetworkUtil.isWifi(activity)) {
            ToastHelper.show(getApplicationContext(), R.string.global_open_only_wifi);
            hideLoading();
        } else {
            videoPlayer.play(playList.getCurrentItem(), useNetwork, playList.getUrl(), UserSession.getSid());
            return true;
        }
        return false;
    }

    @Override
    protected void onBackClick() {
        pausePlay();
        showExitDialog();
    }

    @Override
    protected void onSpeedClick() {
        if (videoPlayer != null && videoPlayer.isPrepared()) {
            // 检测设备是否支持vitamio变速
            if (!CPUUtils.isVitamioSupport()) {
                ToastHelper.show(getApplicationContext(), R.string.player_device_not_support_speed);
                // 关闭变速播放
                AppConfig.getInstance().setSpeedPlayEnabled(false);
            } else if (isVitamioAvailable() && !AppConfig.getInstance().isVitamioInitialized()) {
                // 初始化vitamio后重启播放界面
                Vitamio.isInitialized(this);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                AppConfig.getInstance().setVitamioInitialized(true);
                // 开启变速播放
                AppConfig.getInstance().setSpeedPlayEnabled(true);
            } else if (isVitamioAvailable() && AppConfig.getInstance().isVitamioInitialized()) {
                if (speedPopup != null && speedPopup.isShowing()) {
                    dismissSpeedPopup();
                } else
                    showSpeedPopup();
            } else {
                ToastHelper.show(getApplicationContext(), R.string.player_device_not_support_speed);
            }
        }
    }

    /**
     * Built once and reused, shown at the bottom end of the player layout.
     */
    private void showSpeedPopup() {
        if (speedPopup == null) {
            speedPopup = new SpeedPopup(activity, speedClickListener);
        }
        if (!speedPopup.isShowing()) {
            View parent = findViewById(R.id.fl_player_layout);
            speedPopup.showAtLocation(parent, Gravity.END | Gravity.BOTTOM, 0, 0);
        }
    }

    private void dismissSpeedPopup() {
        try {
            if (speedPopup != null && speedPopup.isShowing()) {
                speedPopup.dismiss();
                speedPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onTouchEnd(BasePlayerActivity.TouchType touchType) {
        try {
            if (touchType == BasePlayerActivity.TouchType.VolumeTouch) {
                brightVolumeLayout.setVisibility(View.GONE);
                String value = volumeRange[0] + "-" + volumeRange[1];
                try {
                    ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                            ActionType.VOLUME, "" + videoPlayer.getCurrentPosition() / 1000, "", "", value, "",
                            getPlayType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (touchType == BasePlayerActivity.TouchType.BrightTouch) {
                brightVolumeLayout.setVisibility(View.GONE);
                String value = brightnessRange[0] + "-" + brightnessRange[1];
                try {
                    ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                            ActionType.SET_COLOR, "" + videoPlayer.getCurrentPosition() / 1000, "", "", "", value,
                            getPlayType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (dragPosition > 0) {
                finishDrag();
                dragPosition = 0;
            }
            resetDrag();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    @Override
    protected void onHorizontalScroll(float percent) {
        // Scales the scroll fraction down by 5, so a scroll of 0.5 moves the position by a tenth
        // of the duration.
        onDragProgress(percent / 5.0F);
    }

    @Override
    protected void onVolumeChange(int index, int maxIndex) {
        brightVolumeLayout.setVisibility(View.VISIBLE);
        volumeTitleText.setText("音量");
        volumeValueText.setText(index + "/" + maxIndex);
        if (volumeRange[0] == -1) {
            volumeRange[0] = index * 100 / maxIndex;
            volumeRange[1] = index * 100 / maxIndex;
        } else {
            volumeRange[1] = index * 100 / maxIndex;
        }
    }

    @Override
    protected void onBrightnessChange(int index, int maxIndex) {
        brightVolumeLayout.setVisibility(View.VISIBLE);
        volumeTitleText.setText("亮度");
        volumeValueText.setText(index + "/" + maxIndex);
        if (brightnessRange[0] == -1) {
            brightnessRange[0] = index * 100 / maxIndex;
            brightnessRange[1] = index * 100 / maxIndex;
        } else {
            brightnessRange[1] = index * 100 / maxIndex;
        }
    }

    @Override
    protected void onStopTrackingTouch(SeekBar seekBar) {
        if (videoPlayer != null && videoPlayer.isPrepared()) {
            try {
                ActionTracker.trackAction(UserSession.getUid(), cwareId, playList.getCurrentItem().getVideoId(),
                        ActionType.DRAG, "" + videoPlayer.getCurrentPosition() / 1000,
                        "" + seekBar.getProgress() / 1000, "", "", "", getPlayType());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            if (studyRecordEnabled) {
                saveStudyRecord(lastPosition);
            }
            videoPlayer.seekTo(seekBar.getProgress());
            syncPaper();
        }
    }

    @Override
    protected void onStartTrackingTouch(SeekBar seekBar) {
        // 触发滑动前生成一条播放记录
        if (studyRecordEnabled) {
            saveStudyRecord(lastPosition);
        }
    }

    @Override
    protected void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            progressTextView.setText(TimeFormatter.format(progress / 1000) + "/"
                    + TimeFormatter.format(videoPlayer.getDuration() / 1000));
            progressTextView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    protected void surfaceCreated(SurfaceHolder holder) {
        if (playAllowed && !faqOpened && (pointTestView == null || !pointTestView.showing)) {
            surfaceLost = false;
            surfaceHolder = holder;
            videoPlayer.setSurfaceView(surfaceView);
            videoPlayer.setSurfaceHolder(surfaceHolder);
            Logger.info(logTag, "surfaceCreated............");
            if (playerListener != null) {
                playerListener.onError(-3);
            }
            startPlay();
        }
    }

    @Override
    protected void surfaceDestroyed(SurfaceHolder holder) {
        surfaceLost = true;
        Logger.info(logTag, "surfaceDestroyed..........");
        if (playerListener != null) {
            playerListener.onError(-2);
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    private void prepareDownloadItem(LectureItem item) {
    }

    @Override
    protected void hideLoading() {
        super.hideLoading();
        prepareLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Any non-null broadcast re-enables playback; the FAQ flag clears only when the state extra is
     * "1".
     */
    public class FaqBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                playAllowed = true;
                if ("1".equals(intent.getStringExtra("state"))) {
                    faqOpened = false;
                }
            }
        }
    }
}
