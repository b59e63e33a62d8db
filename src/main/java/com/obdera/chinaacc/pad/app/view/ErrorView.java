package com.obdera.chinaacc.pad.app.view;

import android.content.Context;
import android.widget.Button;

import com.obdera.med.pad.app.view.LoadErrLayout;

/**
 * What a page shows in place of its content when it can't load: the error layout's image,
 * message and retry button.
 */
public class ErrorView extends LoadErrLayout {

	public ErrorView(Context context) {
		super(context);
	}

	/** The retry button, 89 by the layout's id. */
	public Button getRetryButton() {
		// Returns null if no view has id 89.
		return (Button) findViewById(89);
	}

	/**
	 * Both setters forward to the error layout.
	 */
	public void setMessage(String message) {
		setErrText(message);
	}

	public void setImage(int resId) {
		setLoadImage(resId);
	}
}
