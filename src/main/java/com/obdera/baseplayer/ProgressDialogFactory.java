package com.obdera.baseplayer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The player's loading dialog: a spinner with a message.
 */
public class ProgressDialogFactory {

	public static Dialog create(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}
}
