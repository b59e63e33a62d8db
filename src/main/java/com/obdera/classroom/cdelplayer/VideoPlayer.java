package com.obdera.classroom.cdelplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obdera.baseplayer.PlayerController;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.player.playlist.PlayList;
import com.obdera.framework.util.StringUtil;

import java.io.File;

/**
 * Plays the playlist's lectures on a media engine and tells its listener what happens: prepared
 * (the listener then sets the start position and whether playing is allowed), the resume check,
 * started, a tick every second while playing, buffering, completion and errors. A downloaded
 * lecture plays from videofile.mp4 in its download folder (-5 when that folder is gone, -6 when the
 * file is); online it plays the url (-1 when there is none). An engine error is 4100 online and -4
 * on a local file.
 */
public abstract class VideoPlayer implements PlayerController {

	private static final int TICK = 1000;

	protected final Activity activity;
	protected final PlayList playList;
	protected MediaPlayer engine;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlayerListener listener;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private int startPosition;
	private int duration;
	// Where a running seek goes; -1 when none runs. The position reads it until the seek is done.
	private int seekTarget = -1;
	private boolean prepared;
	private boolean started;
	private boolean completed;
	private boolean buffering;
	private boolean networkPlay;
	// A player starts in the play mode of the settings (1: audio).
	private boolean audioMode = AppConfig.getInstance().getPlayMode() == 1;
	private boolean playEnabled = true;
	private boolean interrupted;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// The tick posts itself again only while the player is prepared and the listener's
			// onTick returns false. Returning true, dropping the listener, stopping or completing
			// ends the ticks.
			if (prepared && listener != null && !listener.onTick()) {
				handler.postDelayed(this, TICK);
			}
		}
	};

	public VideoPlayer(Activity activity, int startPosition, PlayList playList) {
		this.activity = activity;
		this.startPosition = startPosition;
		this.playList = playList;
	}

	/** The engine that decodes and renders the media. */
	protected abstract MediaPlayer createEngine();

	public void setPlayerListener(PlayerListener listener) {
		this.listener = listener;
	}

	public void play(LectureItem item, boolean network, String url, String playKey) {
		// stop releases any previous engine first, so only one engine is held at a time. The last
		// lecture's flags are reset before the source is chosen.
		stop();
		completed = false;
		started = false;
		interrupted = false;
		networkPlay = network;
		String source;
		if (network) {
			// In audio mode an online lecture plays its audio url when it has one, and the given
			// url otherwise.
			source = audioMode && StringUtil.isNotEmpty(item.getAudioUrl()) ? item.getAudioUrl() : url;
			if (StringUtil.isEmpty(source)) {
				error(-1);
				return;
			}
		} else {
			String folder = item.getDownloadPath();
			if (StringUtil.isEmpty(folder) || !new File(folder).isDirectory()) {
				error(-5);
				return;
			}
			File file = new File(folder, "videofile.mp4");
			if (!file.isFile()) {
				error(-6);
				return;
			}
			source = file.getPath();
		}
		// Each lecture gets a fresh engine. Its listeners are set before prepareAsync, so none of
		// its events is missed.
		engine = createEngine();
		engine.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				onEnginePrepared();
			}
		});
		engine.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion clears prepared, so getCurrentPosition and getDuration then report
				// the stored duration.
				prepared = false;
				completed = true;
				handler.removeCallbacks(tick);
				if (listener != null) {
					listener.onCompletion();
				}
			}
		});
		engine.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// With the seek done, the position is read from the engine again.
				seekTarget = -1;
			}
		});
		engine.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The engine is released before the listener hears the error. Returning true tells
				// MediaPlayer the error is handled, so no completion follows it.
				stop();
				error(networkPlay ? 4100 : -4);
				return true;
			}
		});
		try {
			// In audio mode, or while there is no surface, nothing is rendered.
			if (!audioMode && surfaceHolder != null) {
				engine.setDisplay(surfaceHolder);
			}
			engine.setDataSource(source);
			// Buffering is reported (0) until the engine is prepared, and then 1 follows.
			setBuffering(true);
			engine.prepareAsync();
		} catch (Exception e) {
			stop();
			error(networkPlay ? 4100 : -4);
		}
	}

	private void onEnginePrepared() {
		setBuffering(false);
		prepared = true;
		duration = engine.getDuration();
		if (listener != null) {
			listener.onPrepared();
		}
		// The listener's onPrepared runs first so it can still change startPosition. A start at 0,
		// or at or past the end, is skipped. The engine check covers a listener that stopped the
		// player.
		if (engine != null && startPosition > 0 && startPosition < duration) {
			engine.seekTo(startPosition);
		}
		if (listener != null) {
			listener.onResumeCheck();
		}
	}

	private void setBuffering(boolean buffering) {
		this.buffering = buffering;
		if (listener != null) {
			listener.onBufferingChanged(buffering ? 0 : 1);
		}
	}

	private void error(int code) {
		// Only positive codes, such as 4100, block start until setInterrupted(false). Zero and the
		// negative codes lift the block.
		interrupted = code > 0;
		if (listener != null) {
			listener.onError(code);
		}
	}

	public void start() {
		// Playing needs a prepared engine, the listener's permission and no interruption. The tick
		// restarts one second after each start, and onStarted is told once per lecture.
		if (prepared && playEnabled && !interrupted && !engine.isPlaying()) {
			engine.start();
			handler.removeCallbacks(tick);
			handler.postDelayed(tick, TICK);
			if (!started) {
				started = true;
				if (listener != null) {
					listener.onStarted();
				}
			}
		}
	}

	public void pause() {
		if (prepared && engine.isPlaying()) {
			engine.pause();
		}
	}

	public void seekTo(int position) {
		if (prepared) {
			// Until the engine reports the seek done, the position reads as the target rather than
			// the old place. Before preparation the position becomes the start position instead.
			seekTarget = position;
			engine.seekTo(position);
		} else {
			startPosition = position;
		}
	}

	@Override
	public void stop() {
		handler.removeCallbacks(tick);
		if (engine != null) {
			engine.release();
			engine = null;
		}
		prepared = false;
		buffering = false;
		seekTarget = -1;
	}

	@Override
	public void release() {
		stop();
	}

	public void destroy() {
		stop();
		listener = null;
	}

	@Override
	public boolean isPlaying() {
		return prepared && engine.isPlaying();
	}

	@Override
	public boolean isBuffering() {
		return buffering;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isNetworkPlay() {
		return networkPlay;
	}

	/** The position in milliseconds; the end once the lecture has completed. */
	public int getCurrentPosition() {
		if (prepared) {
			// For example, during a seek to 30000 ms the position reads 30000 even while the
			// engine still reports the old place.
			return seekTarget >= 0 ? seekTarget : engine.getCurrentPosition();
		}
		return completed ? duration : 0;
	}

	/** The length in milliseconds, 0 until it is known. */
	public int getDuration() {
		return prepared || completed ? duration : 0;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public void setPlayEnabled(boolean playEnabled) {
		this.playEnabled = playEnabled;
	}

	public void setInterrupted(boolean interrupted) {
		this.interrupted = interrupted;
	}

	public boolean isAudioMode() {
		return audioMode;
	}

	public void setAudioMode(boolean audioMode) {
		this.audioMode = audioMode;
	}

	/** The system player plays at normal speed; the Vitamio player changes it. */
	public void setSpeed(float speed) {
	}

	public void setSoundSpeed(float speed) {
	}

	public void setScreenSize(int width, int height) {
		if (surfaceHolder != null) {
			surfaceHolder.setFixedSize(width, height);
		}
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}

	public SurfaceView getView() {
		return surfaceView;
	}
}
