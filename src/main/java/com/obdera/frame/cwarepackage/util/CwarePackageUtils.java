package com.obdera.frame.cwarepackage.util;

import android.content.Context;

import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.ToastHelper;

/**
 * Course packages (zips of downloaded courses) and importing them.
 */
public class CwarePackageUtils {

	/** Packages are imported from the storage card: true when it is there, else the user is told. */
	public static boolean canImport(Context context) {
		if (StorageUtil.hasSdCard()) {
			return true;
		}
		// The toast already tells the user that import is impossible, so callers need not do it
		// again.
		ToastHelper.show(context, "存储卡不可用，无法导入");
		return false;
	}
}
