/*
 * Base for a full-screen video player screen. onCreate runs the subclass hooks setLayout,
 * initIntentData, initViews and initData, and then initListeners. The listeners forward clicks,
 * seek-bar, surface, headset and network events to abstract methods that the subclass implements.
 * Touches on the surface view are read three ways: a tap toggles the overlay controls, a
 * horizontal swipe is reported as a fraction of the screen width, and a vertical swipe sets
 * brightness on the left half or music volume on the right half. A main-thread handler hides the
 * controls and the lock icon ten seconds after they appear. Resume and pause take and drop a
 * screen wake lock. onDestroy unregisters the receivers, restores automatic brightness if it was
 * on at creation, and stops and releases the shared playerController.
 */
package com.obdera.baseplayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.baseplayer.listener.ConnectNetReceiver;
import com.obdera.baseplayer.listener.HeadPhonePlugReceiver;
import com.obdera.baseplayer.listener.HeadsetPlugListener;
import com.obdera.baseplayer.listener.NetChangeListener;
import com.obdera.baseplayer.listener.OrientationHelper;
import com.obdera.baseplayer.listener.ScreenListener;
import com.obdera.baseplayer.overlay.OverlayController;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.widget.DialogFactory;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public abstract class BasePlayerActivity extends Activity {

    /**
     * Which gesture the current touch became. It is reset to None on each press and handed to
     * onTouchEnd on release, so the subclass knows which adjustment just finished.
     */
    public enum TouchType {
        None(0),
        VolumeTouch(1),
        BrightTouch(2),
        SpeedTouch(3);

        private int value;

        private TouchType(int value) {
            this.value = value;
        }
    }

    private String logTag = "BasePlayerActivity";
    /**
     * Supplied by the subclass. showControls and hideControls do nothing while it is null, and
     * onDestroy stops and releases it.
     */
    protected PlayerController playerController;
    protected boolean gesturesEnabled = true;
    /**
     * Starts true, so the first tap on the surface goes to hideControls rather than showControls.
     */
    protected boolean controlsShowing = true;
    /**
     * Once a drag passes 20 px along one axis, the matching flag is set and blocks the other kind
     * of gesture until release, so one drag cannot switch from seeking to volume partway through.
     */
    protected boolean horizontalSwipe = false;
    protected boolean verticalSwipe = false;
    protected int maxVolume;
    protected AudioManager audioManager;
    /**
     * Music-stream volume read at the first volume drag, with -1 meaning not read yet. Each drag
     * offset is added to this base, not to the volume the previous move event set.
     */
    protected int initialVolume = -1;
    /**
     * Base brightness taken from the system setting on each brightness drag; it stays -1 until the
     * first one.
     */
    protected float screenBrightness = -1;
    /**
     * Whether the system brightness mode was automatic when onCreate finished. A brightness drag
     * switches the mode to manual, and onDestroy uses this flag to switch it back.
     */
    protected boolean autoBrightness = false;
    /**
     * Press point of the current touch. Every move is measured from it, so adjustments are
     * relative to where the finger went down.
     */
    protected float touchDownX = 0;
    protected float touchDownY = 0;
    protected boolean volumeGestureEnabled = true;
    protected boolean brightnessGestureEnabled = true;
    protected boolean speedGestureEnabled = true;
    protected boolean seekBarEnabled = true;
    protected boolean controlsEnabled = true;
    /**
     * When true, the lock icon stays visible when the controls hide and when the icon-hide message
     * fires.
     */
    protected boolean lockIconPinned = false;
    protected int speedIndex = 1;
    /**
     * While true, the touch listener ignores gestures and only reveals the lock icon.
     */
    protected boolean locked = false;
    private TouchType touchType;
    protected int touchMode = -1;
    protected boolean fullVideoMode;
    private boolean vitamioAvailable;

    public void setPlayerController(PlayerController playerController) {
        this.playerController = playerController;
    }

    public boolean getControlsEnabled() {
        return controlsEnabled;
    }

    public void setControlsEnabled(boolean controlsEnabled) {
        this.controlsEnabled = controlsEnabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVitamioAvailable() {
        return vitamioAvailable;
    }

    public void setVitamioAvailable(boolean vitamioAvailable) {
        this.vitamioAvailable = vitamioAvailable;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    protected TelephonyManager telephony;
    protected PowerManager.WakeLock wakeLock; //电源锁,保持屏幕常亮
    protected Dialog progressDialog;
    protected Activity activity;
    /**
     * Message codes for uiHandler. INACTIVEMESSAGE hides the controls and HIDEICONMESSAGE hides
     * the lock icon.
     */
    protected final int INACTIVEMESSAGE = 0x20000;
    protected final int HIDEICONMESSAGE = 0x20004;
    ContentResolver contentResolver;
    protected HeadPhonePlugReceiver headsetReceiver; // 耳机插拔的广播接收者
    protected ConnectNetReceiver networkReceiver; // 网络连接的广播接收者
    protected KeyguardManager.KeyguardLock keyguardLock;
    OrientationHelper orientationManager;
    protected View fastForwardButton, rewindButton;
    protected SeekBar trackSeekBar;
    protected View playButtonLayout;
    protected View nextButtonLayout;
    protected View previousButton;
    protected View backButton;
    protected View speedButton;
    protected View showToolButton;
    protected View tapArea;
    protected ImageView lockImage;
    protected TextView progressTextView;
    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    protected ViewGroup overlayLayer;
    protected ViewGroup titleLayout;
    protected ViewGroup controlLayout;
    protected ViewGroup toolsLayout;
    protected ViewGroup paperLayout;
    protected OverlayController overlayController;
    protected Properties playerProperties;

    private ScreenListener screenListener;
    /**
     * Connectivity callbacks from the network receiver, passed on to onNetworkConnected and
     * onNetworkLost.
     */
    private NetChangeListener controlsListener = new NetChangeListener() {

        @Override
        public void onConnected() {
            BasePlayerActivity.this.onNetworkConnected();
        }

        @Override
        public void onDisconnected() {
            BasePlayerActivity.this.onNetworkLost();
        }
    };

    /**
     * Plugging headphones in calls resumeIfPrepared and pulling them out calls pauseIfPrepared.
     */
    private HeadsetPlugListener headsetListener = new HeadsetPlugListener() {

        @Override
        public void onPlugged() {
            BasePlayerActivity.this.resumeIfPrepared();
        }

        @Override
        public void onUnplugged() {
            BasePlayerActivity.this.pauseIfPrepared();
        }
    };

    /**
     * Pairs with registerNetworkReceiver. Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * Unregisters first, then detaches the listener so the receiver object no longer points back
     * into this activity.
     */
    private void unregisterHeadsetReceiver() {
        unregisterReceiver(headsetReceiver);
        this.headsetReceiver.setListener(null);
    }

    /**
     * Creates a new receiver for the headset plug broadcast on each call. The listener is attached
     * after registration, and unregisterHeadsetReceiver undoes both steps.
     */
    protected void registerHeadsetReceiver() {
        headsetReceiver = new HeadPhonePlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetReceiver, intentFilter);
        headsetReceiver.setListener(headsetListener);
    }

    /**
     * Same pattern as the headset receiver, for the connectivity change broadcast.
     */
    protected void registerNetworkReceiver() {
        networkReceiver = new ConnectNetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
        networkReceiver.setListener(controlsListener);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(logTag, "onCreate");

        // 屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // activity is set before any hook runs, so setLayout, initViews and the dialog helpers can
        // use it.
        activity = this;
        // setLayout runs before the fullscreen flag and before initViews, which needs the
        // inflated layout.
        setLayout();
        // 全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A failure to register with the application's activity stack is logged and does not
        // stop startup.
        try {
            ((BaseApplication) getApplication()).getActivityStack().addActivity(this);
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        // Loaded before the subclass hooks, so the properties are available to initIntentData and
        // every hook after it.
        playerProperties = ConfigLoader.getInstance().getProperties();
        // 在 initViews 之前调用,初始化设置信息
        initIntentData();
        // initViews must assign the view fields before initListeners runs, because initListeners
        // skips any field still left null.
        initViews();
        initData();

        // 设置控件的事件监听
        initListeners();

        // Receivers are registered only after views and data exist, because their callbacks go
        // straight to subclass hooks.
        registerHeadsetReceiver();
        registerNetworkReceiver();

        // The brightness mode is sampled once, here. adjustBrightness and onDestroy both depend on
        // this value.
        contentResolver = activity.getContentResolver();
        autoBrightness = BasePlayerActivity.isAutoBrightness(contentResolver);
    }

    /**
     * Each listener is attached only if initViews set that view, so a layout may omit any control.
     * Every handler simply forwards to a hook.
     */
    protected void initListeners() {
        if (playButtonLayout != null) {
            playButtonLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    togglePlay();
                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }

        if (speedButton != null) {
            speedButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onSpeedClick();
                }
            });
        }

        if (nextButtonLayout != null) {
            nextButtonLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    playNext();
                }
            });
        }

        if (previousButton != null) {
            previousButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPreviousClick();
                }
            });
        }

        if (trackSeekBar != null) {
            trackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onStopTrackingTouch(SeekBar seekBar) {
                    BasePlayerActivity.this.onStopTrackingTouch(seekBar);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    BasePlayerActivity.this.onStartTrackingTouch(seekBar);
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    BasePlayerActivity.this.onProgressChanged(seekBar, progress, fromUser);
                }

            });
        }

        if (fastForwardButton != null) {
            fastForwardButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onFastForwardClick();
                }
            });
        }

        if (rewindButton != null) {
            rewindButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onRewindClick();
                }
            });
        }

        // The holder is kept in a field, and the registered callback drives surfaceCreated,
        // surfaceChanged and surfaceDestroyed.
        if (surfaceView != null) {
            surfaceHolder = surfaceView.getHolder();
            surfaceView.setOnTouchListener(touchListener);
            surfaceHolder.addCallback(surfaceCallback);
        }

        if (titleLayout != null || controlLayout != null || toolsLayout != null && overlayController != null) {
            overlayController = new OverlayController();
            overlayController.init(titleLayout, controlLayout, toolsLayout);
        }
    }

    /**
     * 初始化界面
     */
    protected abstract void setLayout();

    /**
     * 初始化设置
     */
    protected abstract void initIntentData();

    /**
     * 初始化播放器
     */
    protected abstract void initData();

    /**
     * 查找 View 控件
     */
    protected abstract void initViews();

    /**
     * 播放或暂停 播放
     */
    protected abstract void togglePlay();

    /**
     * 上一个 播放
     */
    protected void onPreviousClick() {
    }

    /**
     * 下一个 播放
     */
    protected abstract void playNext();

    /**
     * 快进 播放
     */
    protected void onFastForwardClick() {
    }

    /**
     * 快退 播放
     */

    protected void onRewindClick() {
    }

    protected abstract void onBackClick();

    protected abstract void onSpeedClick();

    protected abstract void onMore();

    // 进度条滑动事件
    protected abstract void onStartTrackingTouch(SeekBar seekBar);

    protected abstract void onProgressChanged(SeekBar seekBar, int value, boolean fromUser);

    protected abstract void onStopTrackingTouch(SeekBar seekBar);

    /**
     * 耳机插入
     */
    protected abstract void resumeIfPrepared();

    protected abstract void pauseIfPrepared();

    /**
     * 网络连接
     */
    protected abstract void onNetworkConnected();

    protected abstract void onNetworkLost();

    // 滑动手势结束的方法
    protected abstract void onTouchEnd(TouchType touchType);

    // 滑动手势调整时调用,展示窗口
    protected abstract void onVolumeChange(int volumePercentage, int maxVolume);

    protected abstract void onBrightnessChange(int brightnessPercentage, int maxBrightness);

    protected abstract void onHorizontalScroll(float speedInSeconds);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(logTag, newConfig.toString());
    }

    protected void onStart() {
        super.onStart();
        Logger.info(logTag, "onStart");
    }

    /**
     * acquireWakeLock releases any lock it already holds, so repeated resumes keep at most one
     * lock from that method.
     */
    protected void onResume() {
        super.onResume();
        // 获取电源锁,保持屏幕常亮
        acquireWakeLock();
    }

    /**
     * 界面不可见时释放电源锁
     */
    protected void onPause() {
        // Paired with onResume, this lets the screen sleep while the activity is not in the
        // foreground.
        super.onPause();
        // 关闭progressDialog
        hideLoading();
        // 释放电源锁
        releaseWakeLock();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Logs each surface event and forwards it to the matching abstract method. The callback is
     * added to the holder in initListeners.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.info(logTag, "surfaceChanged..........");
            BasePlayerActivity.this.surfaceChanged(holder, format, width, height);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            Logger.info(logTag, "surfaceCreated..........");
            BasePlayerActivity.this.surfaceCreated(holder);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.info(logTag, "surfaceDestroyed..........");
            BasePlayerActivity.this.surfaceDestroyed(holder);
        }
    };

    protected abstract void surfaceCreated(SurfaceHolder holder);

    protected abstract void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    protected abstract void surfaceDestroyed(SurfaceHolder holder);

    /**
     * Drops a held lock before creating a new one. SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and
     * bright, and the local class name is used as the lock tag.
     */
    private void acquireWakeLock() {
        Logger.info("", "屏幕唤醒打开");
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                getLocalClassName());
        wakeLock.acquire();
    }

    /**
     * The field is nulled so a second call does nothing, for example onDestroy running after
     * onPause has already released the lock.
     */
    private void releaseWakeLock() {
        Logger.info("", "屏幕唤醒关闭");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        ((BaseApplication) getApplication()).getActivityStack().removeActivity(this);
        // 删除监听器
        unregisterHeadsetReceiver();
        // Both receivers were registered in onCreate, so this assumes onCreate got past those
        // registrations.
        unregisterNetworkReceiver();
        releaseWakeLock();
        // 关闭progressDialog
        hideLoading();
        // Automatic mode is restored only if it was automatic at creation, undoing the switch to
        // manual made by a brightness drag.
        if (autoBrightness) {
            BasePlayerActivity.setAutoBrightness(activity);
        }
        if (screenListener != null) {
            screenListener.setCallback(null);
            screenListener = null;
        }
        if (orientationManager != null) {
            orientationManager.disable();
        }
        if (playerController != null) {
            playerController.stop();
            playerController.release();
            playerController = null;
        }
        // Clears pending hide messages so they cannot run after the views are gone.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        playerController = null;
        telephony = null;
        keyguardLock = null;
        headsetReceiver = null;
    }

    /**
     * The dialog is built once and reused, so the message only takes effect on the first call. It
     * is not cancelable. Its key listener finishes the activity on back and returns false. The
     * dialog is not shown for a finishing activity, and any exception is logged rather than
     * thrown.
     */
    protected void showLoadingTip(String message) {
        Logger.debug(logTag, "showLoadingTip-----" + message);
        try {
            if (progressDialog == null) {
                progressDialog = DialogFactory.createProgressDialog(activity, message);
                progressDialog.setCancelable(false);
                // 监听返回键,关闭当前Activity
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            activity.finish();
                        }
                        return false;
                    }
                });
            }
            if (activity != null && !activity.isFinishing()) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Both dismiss and cancel are called. The field is kept, so the next showLoadingTip shows the
     * same dialog again.
     */
    protected void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    // 点击屏幕时,调用show或者hide显示控制器.
    protected void toggleControls() {
        if (controlsShowing) {
            hideControls();
        } else {
            showControls();
        }
    }

    // 显示控制条,一段时间无操作后自动隐藏.
    protected void showControls() {
        if (playerController != null) {
            if (!controlsShowing) {
                controlsShowing = true;
                if (overlayController != null) {
                    overlayController.show();
                }

                if (lockImage != null) {
                    lockImage.setVisibility(View.VISIBLE);
                }
                // 10秒钟后隐藏
                uiHandler.removeMessages(INACTIVEMESSAGE);
                uiHandler.sendEmptyMessageDelayed(INACTIVEMESSAGE, 10000);
            }
        }
    }

    // 播放中且控制条可见时隐藏控制条.
    protected void hideControls() {
        if (playerController != null) {
            if (controlsShowing && playerController.isPlaying() && !playerController.isBuffering()) {
                controlsShowing = false;

                if (overlayController != null) {
                    overlayController.hide();
                }

                if (!lockIconPinned && lockImage != null) {
                    lockImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each callback requests an orientation only when it differs from the current request, so
     * repeated sensor callbacks do not re-request the same orientation.
     */
    OrientationHelper.OrientationCallback orientationCallback = new OrientationHelper.OrientationCallback() {

        @Override
        public void onReverseLandscape() {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                File file = new File("");
                try {
                    file.getCanonicalPath();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onLandscape() {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

    };

    // 屏幕手势:点击切换控制条,滑动调节进度、亮度和音量
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Screen width and height are read on every event and used to scale drag distances into
        // fractions.
        public boolean onTouch(View view, MotionEvent event) {
            Display dis = activity.getWindowManager().getDefaultDisplay();
            int SCREEN_W = dis.getWidth();
            int SCREEN_H = dis.getHeight();
            if (!locked) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press resets the gesture type. The swipe flags are cleared on
                        // release.
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        touchType = TouchType.None;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap is a release within 5 px of the press on both axes. onTouchEnd
                        // still runs for taps, with touchMode None.
                        if (Math.abs(touchDownX - event.getX()) < 5 && Math.abs(touchDownY - event.getY()) < 5) {
                            horizontalSwipe = false;
                            toggleControls();
                        }
                        onTouchEnd(touchType);
                        horizontalSwipe = false;
                        verticalSwipe = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float touchX = event.getX() - touchDownX;
                        // The vertical distance is press minus current, so dragging up gives a
                        // positive value that raises brightness or volume.
                        float touchY = touchDownY - event.getY();
                        float touchAbsX = Math.abs(touchX);
                        float touSbsY = Math.abs(touchY);
                        // When the horizontal and vertical distances are equal, neither branch
                        // runs and the move is ignored.
                        if (touchAbsX > touSbsY) {
                            // Seeking needs a press in the top two thirds of the screen height, no
                            // vertical swipe yet, and more than 20 px of horizontal travel.
                            // Example: on a 1920 px wide screen, a 480 px drag to the right passes
                            // 0.25.
                            if (Math.abs(touchDownY) < SCREEN_H * 2.0 / 3 && !verticalSwipe && touchAbsX > 20) {
                                horizontalSwipe = true;
                                if (speedGestureEnabled) {
                                    touchType = TouchType.SpeedTouch;
                                    onHorizontalScroll(touchX / SCREEN_W);
                                }
                            }
                        } else if (touchAbsX < touSbsY) {
                            // Example: on a 1080 px tall screen, a 540 px upward drag passes 0.5
                            // to adjustBrightness or adjustVolume, depending on which half of the
                            // width the press started in.
                            if (!horizontalSwipe && touSbsY > 20) {
                                verticalSwipe = true;
                                if (touchDownX < SCREEN_W / 2) {    // 左侧亮度,右侧音量
                                    if (brightnessGestureEnabled) {
                                        touchType = TouchType.BrightTouch;
                                        adjustBrightness(touchY / SCREEN_H);
                                    }
                                } else {
                                    if (volumeGestureEnabled) {
                                        touchType = TouchType.VolumeTouch;
                                        adjustVolume(touchY / SCREEN_H);
                                    }
                                }
                            }
                        }
                        break;
                }
            } else {
                // While locked, any touch shows the lock icon and restarts its ten-second hide
                // timer.
                if (lockImage != null) {
                    lockImage.setVisibility(View.VISIBLE);
                    //10秒钟后隐藏
                    uiHandler.removeMessages(HIDEICONMESSAGE);
                    uiHandler.sendEmptyMessageDelayed(HIDEICONMESSAGE, 10000);
                }
            }
            // Every event is consumed, including while locked, so the view keeps receiving the
            // move and up events of the same touch.
            return true;
        }
    };

    // 声音调节
    public void adjustVolume(float percent) {
        // The AudioManager and the stream maximum are fetched lazily on the first volume drag.
        if (audioManager == null) {
            audioManager = (AudioManager) activity.getSystemService(activity.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (initialVolume < 0) {
                initialVolume = 0;
            }
        }
        // The cast truncates toward zero before clamping. With max 15 and base 5, percent 0.4
        // gives 5+6=11. Percent -0.5 gives 5+(-7)=-2, which is clamped to 0. Flag 0 sets the
        // volume without showing the system volume panel.
        int v = initialVolume + (int) (percent * maxVolume);
        if (v > maxVolume) {
            v = maxVolume;
        } else if (v < 0) {
            v = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
        // The subclass receives the new stream level and the maximum, here 11 and 15.
        onVolumeChange(v, maxVolume);
    }

    // 亮度调节
    public void adjustBrightness(float percent) {
        // 如果是自动调节亮度,切换到手动调节亮度
        if (autoBrightness) {
            // The system mode is switched to manual only when it was automatic at creation and
            // still is.
            if (isAutoBrightness(contentResolver)) {
                BasePlayerActivity.setManualBrightness(activity);
            }
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        try {
            // The base is the system brightness on a 0 to 255 scale, with 200 if the setting is
            // missing. Each move recomputes from this base plus the drag fraction, so moves do not
            // add up.
            screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("slide", "percent is " + percent + "____" + screenBrightness);
        // Example: 200/255 is about 0.784, plus 0.1 gives 0.884. It is clamped to between 0.005
        // and 1 and applied to this window only.
        layoutParams.screenBrightness = screenBrightness / 255f + percent;
        if (layoutParams.screenBrightness > 1) {
            layoutParams.screenBrightness = 1;
        }
        if (layoutParams.screenBrightness < 0.005f) {
            layoutParams.screenBrightness = 0.005f;
        }
        getWindow().setAttributes(layoutParams);
        // Reported on a 0 to 15 scale. For 0.884, the cast gives 13 of 15.
        onBrightnessChange((int) (layoutParams.screenBrightness * 15), 15);
    }

    /**
     * 设置手动调节屏幕亮度
     */
    public static void setManualBrightness(Activity activity) {
        // Writes a system-wide setting, which needs the permission to write system settings.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 设置自动调节屏幕亮度
     */
    public static void setAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 是否为自动调节屏幕亮度
     */
    public static boolean isAutoBrightness(ContentResolver contentResolver) {
        // Returns false when the brightness-mode setting is not found.
        boolean isAutoBrightness = false;
        try {
            isAutoBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isAutoBrightness;
    }

    // 处理控制条和锁定图标的自动隐藏
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INACTIVEMESSAGE:
                    hideControls();
                    break;
                case HIDEICONMESSAGE:
                    // The lock icon is hidden only when it is not pinned, matching the rule in
                    // hideControls.
                    if (!lockIconPinned && lockImage != null) {
                        lockImage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    protected boolean isPaused = false;
}
