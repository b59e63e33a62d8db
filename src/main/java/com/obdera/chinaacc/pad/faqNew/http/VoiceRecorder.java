/*
 * Records and plays a single voice note. bindViews must run before prepare or startRecord, since
 * both write to the hint text. startRecord names a new timestamped AMR file and starts the
 * recorder. stopRecord keeps the file and shows the play bar, or deletes the file when stopping
 * fails. playRecord replays whichever path was recorded last.
 */
package com.obdera.chinaacc.pad.faqNew.http;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.app.config.StorageConfig;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;

import java.io.File;

/**
 * The question's voice note: held down it records an AMR file in the app's audio folder; the
 * recording then shows as a bar that plays it.
 */
public class VoiceRecorder {

	/**
	 * Set true only after a stop that succeeds, and false after a failed one.
	 */
	public boolean hasRecord;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private String recordPath;
	private TextView text;
	private View recordView;

	public VoiceRecorder(Activity activity) {
	}

	public void bindViews(ImageView icon, TextView text, View recordView) {
		this.text = text;
		this.recordView = recordView;
	}

	/** Makes the audio folder and shows the hint. */
	public void prepare() {
		new File(StorageConfig.storagePath, ConfigLoader.getInstance().getProperties().getProperty("audiopath")).mkdirs();
		resetRecord();
	}

	public String getRecordPath() {
		return recordPath;
	}

	public void startRecord() {
		recordPath = new File(new File(StorageConfig.storagePath,
				ConfigLoader.getInstance().getProperties().getProperty("audiopath")), "faq_" + System.currentTimeMillis() + ".amr").getPath();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordPath);
			recorder.prepare();
			recorder.start();
			text.setText("松开结束录音");
		} catch (Exception e) {
			Logger.error("VoiceRecorder", e.toString());
			// With the recorder null, the following stopRecord returns at once and leaves
			// hasRecord unchanged.
			recorder = null;
		}
	}

	public void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
			// example on a release right after pressing.
			recorder.stop();
		} catch (RuntimeException e) {
			Logger.error("VoiceRecorder", e.toString());
			recorder.release();
			recorder = null;
			// The partial file is removed and the play bar is hidden, so no broken recording stays
			// offered.
			new File(recordPath).delete();
			hasRecord = false;
			recordView.setVisibility(View.GONE);
			resetRecord();
			return;
		}
		recorder.release();
		recorder = null;
		hasRecord = true;
		recordView.setVisibility(View.VISIBLE);
		resetRecord();
	}

	public void resetRecord() {
		text.setText("按住说话");
	}

	public void playRecord() {
		try {
			// Any playback still running is stopped first, so two clips never play over each
			// other.
			stopPlay();
			player = new MediaPlayer();
			player.setDataSource(recordPath);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Logger.error("VoiceRecorder", e.toString());
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void stopPlay() {
		if (player != null) {
			player.stop();
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
