/*
 * Fragment that plays one video path in an IjkVideoView and keeps a loading spinner and a
 * class-rest notice in step with playback. The constructor fixes the path and showState;
 * onCreateView builds the views and a Handler, and it starts playback unless showState is set.
 * play_start hands that Handler to the video view, whose messages hide or show the spinner. An
 * open error or player exception stops playback and retries it while less than five minutes have
 * passed since the view was built; after that it broadcasts "play_exception". Pause, resume, show
 * or hide and stop all synchronize on a static lock shared by every instance.
 */
package com.obdera.webcast.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.webcast.R;
import com.obdera.webcast.consts.Global;
import com.obdera.webcast.media.AndroidMediaController;
import com.obdera.webcast.media.IjkVideoView;
import com.obdera.chinaacc.pad.app.util.TimeFormatter;

import java.util.Date;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment implements GestureOverlayView.OnGestureListener,
		SensorEventListener {

	private boolean isClassVideo;
	private String file_name;
	private IjkVideoView mVideoView;
	private AndroidMediaController mMediaController;

	private TextView classRestTxt;
	private TextView currentTime;

	private TextView onlineNumTxt;
	private SeekUpdater seekUpdater = null;
	private ProgressBar videoProgress;

	/**
	 * loadingShow compares Global.classRest with this value; when the two are equal the spinner is
	 * not shown.
	 */
	private static int CLASSISREST = 0;

	/**
	 * Static, so the handler's error path and the public controls of every VideoFragment instance
	 * exclude one another.
	 */
	public static Object lock = new Object();

	private RelativeLayout surfaceContainer;

	private View menuContainer;
	private View view;
	/**
	 * Static, so an elapsed count kept here is shared by all instances rather than reset per
	 * fragment.
	 */
	private static long playedDuration = 0;// 播放时长

	private TableLayout mHudView;

	private Context mContext;
	private Toast toast = null;

	/**
	 * With showState true the class-rest notice starts visible and onCreateView does not start
	 * playback; classGoOn or player_resume must start it later.
	 */
	public VideoFragment(String file_name, boolean isClassVideo,
			boolean showState) {
		this.isClassVideo = isClassVideo;
		this.file_name = file_name;
		this.showState = showState;
	}

	/**
	 * Five minutes in milliseconds (5 × 60 × 1000 = 300000): the span after startTime within which
	 * a player error restarts playback automatically.
	 */
	private final int fiveMin = 300000;

	@Override
	@SuppressLint("ShowToast")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.video_layout, container, false);
		mMediaController = new AndroidMediaController(getActivity(), false);
		// Start of the retry window; the error path measures elapsed time from here.
		this.startTime = new Date().getTime();

		// init player
		IjkMediaPlayer.loadLibrariesOnce(null);

		mVideoView = (IjkVideoView) view.findViewById(R.id.video_view);

		// 初始化传感器
		initSensor();
		mContext = getActivity();

		// Built with no Looper argument, so it runs on the thread that calls onCreateView;
		// play_start passes it to the video view, whose messages arrive in the cases below.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case MSG_LOAD_FINISHED:
						Log.i("videoframgment", "MSG_LOAD_FINISHED");
						videoProgress.setVisibility(View.GONE);
						break;
					case MSG_LOAD_UNFINISHED:
						Log.i("videoframgment", "MSG_LOAD_UNFINISHED");
						loadingShow();
						break;
					case MSG_OPEN_OK:
						Log.i("videoframgment", "MSG_OPEN_OK");
						break;
					case MSG_OPEN_ERROR:
						Log.i("videoframgment", "MSG_OPEN_ERROR");
						// an open error is handled like a player exception
					case MSG_PLAYER_EXCEPTION: {
						Log.i("videoframgment", "MSG_PLAYER_EXCEPTION");
						synchronized (lock) {
							// Once player_over is 1, errors are ignored: no spinner, no prompt, no
							// stop and no retry. This return also skips super.handleMessage.
							if (player_over == 1) {
								return;
							}
							loadingShow();
							openErrorPrompt();
							mVideoView.stopPlayback();
							// Example: an error 240000 ms after startTime is under 300000, so
							// play_start retries the same file_name. An error at 360000 ms sends
							// the broadcast instead. Each retry can fail again, so retries repeat
							// until the window closes.
							if (new Date().getTime() - startTime < fiveMin) {
								play_start(file_name);
							} else {
								Intent intent = new Intent("play_exception");
								// A detached fragment has no activity, and the broadcast is then
								// dropped.
								if (getActivity() != null) {
									getActivity().sendBroadcast(intent);
								}
							}
						}
					}
						break;
					case MSG_SEEK_UPDATE:
						Log.i("videoframgment", "MSG_SEEK_UPDATE");
						break;
					default:
						Log.i("handleMessage msg:", String.valueOf(msg.what));
						break;
					}
				}
				super.handleMessage(msg);
			};
		};

		videoProgress = (ProgressBar) view.findViewById(R.id.videoloading);
		classRestTxt = (TextView) view.findViewById(R.id.id_classRestTxt);
		// Starts in the class-rest look: the notice is visible and the spinner is hidden.
		if (showState) {
			classRestTxt.setVisibility(View.VISIBLE);
			videoProgress.setVisibility(View.GONE);
		}

		mVideoView.setMode(isClassVideo);
		if (!showState) {
			play_start(file_name);
		}

		return view;
	}

	/**
	 * Reuses one Toast, so repeated calls replace its text instead of queuing new toasts. The
	 * duration counts only on the first call, when the Toast is created.
	 */
	protected void showToast(String msg, int duration) {
		if (toast == null) {
			toast = Toast.makeText(mContext, msg, duration);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	private void loadingShow() {
		if (Global.classRest != CLASSISREST) {
			videoProgress.setVisibility(View.VISIBLE);
		}
	}

	private long firstOpenErrorTime = 0;
	private int openErrorNumber = 0;

	/**
	 * 播放错误提示
	 */
	public void openErrorPrompt() {
		// Counts errors in a 60-second window that opens at the first error. Example: errors at 0
		// s, 20 s and 40 s make the count 3 within 60000 ms, so the toast shows and the window
		// restarts at 40 s with the count at 0. An error 60 s or more after the window start
		// resets the window to that moment, and the count drops to 0, so that error is not
		// counted.
		openErrorNumber++;
		long curScTime = getCurrentTimeHS();
		if (firstOpenErrorTime == 0) {
			firstOpenErrorTime = curScTime;
		} else {
			if (curScTime - firstOpenErrorTime < 60 * 1000) {
				if (openErrorNumber >= 3) {
					showToast("当前网络线路不好，请切换其他线路！", 0);
					firstOpenErrorTime = curScTime;
					openErrorNumber = 0;
				}
			} else {
				firstOpenErrorTime = curScTime;
				openErrorNumber = 0;
			}
		}
	}

	private long getCurrentTimeHS() {
		return new Date().getTime();
	}

	/**
	 * Final fields with constant initializers, which lets the handler's switch use them as case
	 * labels; their values are the msg.what codes exchanged with the video view.
	 */
	public final int MSG_LOAD_FINISHED = 10;
	public final int MSG_LOAD_UNFINISHED = 11;
	public final int MSG_OPEN_ERROR = 12;
	public final int MSG_OPEN_OK = 13;
	public final int MSG_PLAYER_EXCEPTION = 15;
	public final int MSG_SEEK_UPDATE = 30;
	/**
	 * Read by the error path, which ignores errors once this is 1.
	 */
	public int player_over = 0;

	private Long startTime;
	private boolean showState = false;

	private Handler handler;

	public void updateOnlineNum() {
		if (onlineNumTxt != null) {
			onlineNumTxt.setText("在线(" + Global.onlineNum + ")");
		}
	}

	public void set_video_audio(int audio_mode) {
		synchronized (lock) {
			return;
		}
	}

	public void set_video_state(int view_mode) {
		synchronized (lock) {
			if (mVideoView != null) {
				// A view_mode of 1 shows the video view; any other value hides it with GONE.
				if (view_mode == 1) {
					mVideoView.setVisibility(View.VISIBLE);
				} else {
					mVideoView.setVisibility(View.GONE);
				}
			}
			return;
		}
	}

	public void player_pause() {
		synchronized (lock) {
			mVideoView.pause();
			return;
		}
	}

	/**
	 * Resume does not continue from the paused view; it goes through play_start again with the
	 * same path.
	 */
	public void player_resume() {
		synchronized (lock) {
			play_start(file_name);
			return;
		}
	}

	protected void play_start(String vid) {
		Log.i("videofragment", String.valueOf(file_name));

		synchronized (lock) {
			// Does nothing once the fragment is detached. Each call sets the controller, HUD, path
			// and handler again before start(), which is what lets retries and resume restart the
			// same stream.
			if (VideoFragment.this.getActivity() != null) {
				loadingShow();
				mVideoView.setMediaController(mMediaController);
				mVideoView.setHudView(mHudView);

				// With a null file_name the spinner is still shown, but nothing starts.
				if (file_name != null) {
					mVideoView.setVideoPath(file_name);
					mVideoView.setHandler(handler);
					mVideoView.start();
				}
			}
			return;
		}
	}

	public void destory_player() {
		synchronized (lock) {
			// The null check lets this run before onCreateView has set mVideoView.
			if (mVideoView != null)
				mVideoView.stopPlayback();
			return;
		}
	}

	private class SeekUpdater {
		boolean isWorking = false;

		public void startIt() {
			if (!isWorking) {
				handler.sendEmptyMessage(MSG_SEEK_UPDATE);
				isWorking = true;
			}
		}

		public void stopIt() {
			isWorking = false;
			handler.removeMessages(MSG_SEEK_UPDATE);
		}

		public void refresh() {
			if (currentTime != null) {
				currentTime.setText(TimeFormatter.formatSeconds((int) playedDuration));
				playedDuration++;
			}

			handler.sendEmptyMessageDelayed(MSG_SEEK_UPDATE, 1000);
		}
	}

	private void initEvent() {
	}

	public void enableSensor(int flag, boolean state) {
		switch (flag) {
		case 1:
			break;

		default:
			break;
		}
	}

	private void initSensor() {
	}

	private static AudioManager mAudioManager;

	/**
	 * Moves to the rest state: the spinner is hidden, playback stops only when a non-empty path is
	 * set, and the video view is hidden through set_video_state(0). Exceptions are caught and
	 * printed, so a call made before the views exist does not propagate.
	 */
	public void classRest() {
		try {
			videoProgress.setVisibility(View.GONE);
			classRestTxt.setVisibility(View.VISIBLE);
			if (mVideoView != null && file_name != null
					&& !file_name.isEmpty()) {
				mVideoView.stopPlayback();
			}
			if (seekUpdater != null) {
				seekUpdater.stopIt();
			}
			set_video_state(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses classRest. It shows the video view and restarts playback through play_start, which
	 * also shows the spinner unless Global.classRest equals CLASSISREST.
	 */
	public void classGoOn() {
		if (classRestTxt != null) {
			classRestTxt.setVisibility(View.GONE);
		}
		set_video_state(1);
		if (mVideoView != null && file_name != null && !file_name.isEmpty()) {
			play_start(this.file_name);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onPause() {
		super.onPause();
		enableSensor(1, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
