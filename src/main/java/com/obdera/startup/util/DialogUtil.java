/*
 * Keeps at most one loading dialog, in a static field: showing a new one first dismisses the
 * previous one, whatever context it was created in.
 */
package com.obdera.startup.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.obdera.baseui.widget.DialogFactory;

/**
 * 加载中的提示框，同一时间只有一个
 */
public class DialogUtil {

	private static ProgressDialog loadingDialog;

	public static void showLoading(Context context, String message) {
		// Without this the old dialog would stay on screen with no reference left to dismiss it.
		dismissLoading(context);
		loadingDialog = DialogFactory.createProgressDialog(context, message);
		loadingDialog.show();
	}

	public static void dismissLoading(Context context) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
