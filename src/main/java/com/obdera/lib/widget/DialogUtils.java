package com.obdera.lib.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

	/** A spinning progress dialog with the message; the caller shows it. */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		return dialog;
	}
}
