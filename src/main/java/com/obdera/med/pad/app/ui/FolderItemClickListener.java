/*
 * Moves one folder deeper in PathActivity by changing currentPath and depth, then rebuilds the
 * list.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * 点击文件夹进入下一层：第0层点的是存储卡根目录本身
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {
	private final PathActivity activity;

	FolderItemClickListener(PathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String folder = activity.folderList.get(position);
		// At depth 0 tapping "/mnt/sdcard" sets that path and depth 1. Then tapping "Movies" gives
		// "/mnt/sdcard/Movies" with depth 2.
		if (activity.depth == 0) {
			activity.currentPath = folder;
		} else {
			activity.currentPath = activity.currentPath + File.separator + folder;
		}
		activity.depth += 1;
		activity.refreshList();
	}
}
