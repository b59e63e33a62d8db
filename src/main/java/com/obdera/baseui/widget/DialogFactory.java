package com.obdera.baseui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The screens' dialogs.
 */
public class DialogFactory {

	/** A spinning wait dialog with the message; not shown yet. */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		// The context should be a screen, since the dialog needs a window to show in.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}
}
