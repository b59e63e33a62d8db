/*
 * Lets the user pick a storage card and creates the download folder on it. If that works, the path
 * is stored in DownloadConfig and the settings shows the path and its free megabytes.
 */
package com.obdera.med.pad.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obdera.classroom.cwarepackage.DownloadConfig;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.ToastHelper;

import java.io.File;

/**
 * 下载路径：在找到的存储卡中选一张，其上的下载文件夹（站点设置的 downloadpath）存为应用的下载路径
 */
class ModifyDownloadClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final SettingActivity activity;

	ModifyDownloadClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The paths are kept on the activity so the dialog callback indexes the same array that
		// was shown.
		activity.choiceItems = StorageUtil.findStoragePaths();
		new AlertDialog.Builder(activity).setTitle("请选择默认下载路径").setItems(activity.choiceItems, this)
				.setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The card "/storage/sdcard1" joined with the downloadpath property gives the full folder
		// path.
		String path = activity.choiceItems[which] + File.separator + activity.properties.getProperty("downloadpath");
		// If the folders can't be created, nothing is stored and the old path stays shown.
		if (FileUtil.makeDirs(path)) {
			DownloadConfig.getInstance().setDownloadPath(path);
			activity.defaultDownloadPathText.setText(path);
			activity.defaultDownloadSizeText.setText(StorageUtil.getFreeSize(path) + "M");
		} else {
			ToastHelper.show(activity, "修改下载路径失败！");
		}
	}
}
