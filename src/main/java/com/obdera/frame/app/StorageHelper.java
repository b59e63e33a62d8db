package com.obdera.frame.app;

import android.content.Context;

import com.obdera.frame.task.TaskScheduler;

/**
 * 存储卡状态处理
 */
public class StorageHelper {

	/** sd卡移除: 暂停后台任务, 等sd卡重新挂载 */
	public static void handleMediaEject(Context context) {
		// Only tasks submitted after this are held; tasks already handed to the executor still
		// run.
		TaskScheduler.getInstance().pause();
	}
}
