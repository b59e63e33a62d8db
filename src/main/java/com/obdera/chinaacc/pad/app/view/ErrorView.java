package com.obdera.chinaacc.pad.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a page shows in place of its content when it can't load: an image, a message and a retry
 * button.
 */
public class ErrorView {

	private final LinearLayout rootView;
	private final ImageView imageView;
	private final TextView messageView;
	private final Button retryButton;

	public ErrorView(Context context) {
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setGravity(Gravity.CENTER);
		imageView = new ImageView(context);
		messageView = new TextView(context);
		retryButton = new Button(context);
		rootView.addView(imageView);
		rootView.addView(messageView);
		rootView.addView(retryButton);
	}

	public View getRootView() {
		return rootView;
	}

	public Button getRetryButton() {
		return retryButton;
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setImage(int resId) {
		imageView.setImageResource(resId);
	}
}
