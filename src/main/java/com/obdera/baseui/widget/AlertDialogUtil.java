package com.obdera.baseui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the app's alert dialogs: a title and a message, the buttons left to the caller.
 */
public class AlertDialogUtil {

	/**
	 * Returns the builder unshown, so the caller adds buttons and then calls show.
	 */
	public static AlertDialog.Builder createBuilder(Context context, String title, String message) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
	}
}
