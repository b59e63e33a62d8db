package com.obdera.chinaacc.pad.course.player.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

/**
 * Shown when a lecture ends or can't be read: a message, a tip, the practice button
 * (next_video_know) and the next-lecture button (next_video_next). With auto-next on it counts
 * down the seconds on the next button and then presses it.
 */
public class NextVideoDialog extends PlayerPopup {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Button nextButton;
	private boolean autoNext;
	private int countdown;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Stops once auto-next is off or the dialog is closed; countdown keeps its remaining
			// value for a later start.
			if (!autoNext || !isShowing()) {
				return;
			}
			if (countdown <= 0) {
				nextButton.performClick();
			} else {
				// Shows the value, then lowers it: setCountdown(3) shows 3, 2, 1 and clicks about
				// three seconds after the start.
				nextButton.setText(nextButton.getContext().getString(R.string.next_video_popwindow_nextvideo)
						+ "(" + countdown-- + ")");
				handler.postDelayed(this, 1000);
			}
		}
	};

	public NextVideoDialog(Activity activity, View.OnClickListener listener) {
		super(activity, R.layout.player_next_video, listener, R.id.next_video_know, R.id.next_video_next);
		nextButton = (Button) findView(R.id.next_video_next);
	}

	public View getPracticeView() {
		return findView(R.id.next_video_know);
	}

	public Button getPracticeButton() {
		return (Button) findView(R.id.next_video_know);
	}

	public TextView getMessageText() {
		return (TextView) findView(R.id.next_video_message);
	}

	public TextView getTipText() {
		return (TextView) findView(R.id.next_video_info);
	}

	public void setAutoNext(boolean autoNext) {
		this.autoNext = autoNext;
	}

	public void setCountdown(int seconds) {
		countdown = seconds;
	}

	public void startCountdown() {
		// Dropping a pending tick first keeps repeated calls from running two loops; the count
		// itself is not reset.
		handler.removeCallbacks(tick);
		handler.post(tick);
	}
}
