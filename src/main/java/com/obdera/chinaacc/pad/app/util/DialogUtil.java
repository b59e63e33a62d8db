package com.obdera.chinaacc.pad.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The course screen's dialogs.
 */
public class DialogUtil {

	/**
	 * Receives the dialog and the clicked button, just as the AlertDialog button passes them.
	 */
	public interface OnConfirmListener {
		void onClick(DialogInterface dialog, int which);
	}

	/** Asks to activate the downloaded courses again; confirming runs the listener. */
	public static void showReactivateDialog(Context context, final OnConfirmListener listener) {
		// The cancel button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle("提示").setMessage("已下载的课程需要重新激活，是否现在激活？")
				.setPositiveButton("立即激活", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is called without a null check, so it must be non-null.
						listener.onClick(dialog, which);
					}
				}).setNegativeButton("取消", null).show();
	}
}
