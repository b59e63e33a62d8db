package com.obdera.webcast.media;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the maker's ijkplayer video view, a stream renderer that can't be had and isn't
 * rebuilt: start() opens the stream's address and tells the handler what the player would, 13
 * (opened) then 10 (loaded) when the stream answers, 15 (player exception) when it doesn't.
 * Nothing is drawn.
 */
public class IjkVideoView extends FrameLayout {

	private String path;
	private Handler handler;
	private volatile boolean playing;

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(boolean classVideo) {
	}

	public void setMediaController(AndroidMediaController controller) {
	}

	public void setHudView(TableLayout hudView) {
	}

	public void setVideoPath(String path) {
		this.path = path;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void start() {
		playing = true;
		final String stream = path;
		final Handler target = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean open;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(stream).openConnection();
					connection.setConnectTimeout(5000);
					open = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
					connection.disconnect();
				} catch (Exception e) {
					open = false;
				}
				if (playing && target != null) {
					if (open) {
						target.sendEmptyMessage(13);
						target.sendEmptyMessage(10);
					} else {
						target.sendEmptyMessage(15);
					}
				}
			}
		}, "IjkVideoView").start();
	}

	public void pause() {
		playing = false;
	}

	public void stopPlayback() {
		playing = false;
	}
}
