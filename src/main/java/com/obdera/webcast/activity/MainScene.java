/*
 * Lays out the live room. It sets Global.screenW to two thirds of the screen width and screenH to
 * the full height, then adds a VideoFragment for the course's videoUrl and a DocFragment. It also
 * listens for the "play_exception" broadcast, which sets result 4 and closes the room. The public
 * methods show the page counter, the tip and a teacher-offline note, and resize the slide area.
 * Tapping the tip calls docFragment.docTurnPage and hides the tip.
 */
package com.obdera.webcast.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.webcast.CdeleduApp;
import com.obdera.webcast.R;
import com.obdera.webcast.consts.Global;
import com.obdera.webcast.fragments.DocFragment;
import com.obdera.webcast.fragments.VideoFragment;

/**
 * The live room: the teacher's stream beside the slides with the whiteboard, the slide's page,
 * and a tip back to the teacher's page. A stream that can't be played ends the room (result 4).
 */
public class MainScene extends FragmentActivity {

	private DocFragment docFragment;
	private TextView pageText;
	private TextView tipText;

	private final BroadcastReceiver playException = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Welcome passes this code on as its own result.
			MainScene.this.setResult(4);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_scene);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Integer arithmetic: a screen 1920 pixels wide gives 1280.
		Global.screenW = metrics.widthPixels * 2 / 3;
		Global.screenH = metrics.heightPixels;
		pageText = (TextView) findViewById(R.id.scene_page);
		tipText = (TextView) findViewById(R.id.scene_tip);
		tipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				docFragment.docTurnPage();
				showCommonTip(false);
			}
		});
		docFragment = new DocFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.scene_video, new VideoFragment(CdeleduApp.getInstance().getCourseInfo().videoUrl, true, Global.classRest == 0))
				.add(R.id.scene_doc, docFragment).commit();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(playException, new IntentFilter("play_exception"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(playException);
		super.onDestroy();
	}

	public void updatePage(int page, int total) {
		// Example: page 3 of 12 shows "3/12".
		pageText.setText(page + "/" + total);
	}

	public void showCommonTip(boolean show) {
		tipText.setText("回到老师所在页");
		tipText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void teacherOffline() {
		// Replaces the page counter's text until the next updatePage.
		pageText.setText("老师已经下线");
	}

	public void docChange() {
		showCommonTip(false);
	}

	public void docScaleChange(int width, int height, Boolean fullScreen) {
		ViewGroup.LayoutParams params = findViewById(R.id.scene_doc).getLayoutParams();
		params.width = width;
		// fullScreen is unboxed here, so callers must pass a non-null value.
		params.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : height;
		findViewById(R.id.scene_doc).setLayoutParams(params);
	}

	/** The room has no chat: touching a slide opens no input bar. */
	public void chatInputBarHandler() {
	}

	public void hideChatPannel() {
	}

	public void showChatInputBar() {
	}
}
