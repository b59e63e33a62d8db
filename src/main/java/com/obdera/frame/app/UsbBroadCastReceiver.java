/*
 * Handles storage media broadcasts. On eject it hands off to StorageHelper; on mount it resumes
 * TaskScheduler only while at least one activity is on the application's activity stack. Other
 * actions are ignored.
 */
package com.obdera.frame.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.log.Logger;
import com.obdera.frame.task.TaskScheduler;

public class UsbBroadCastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			Logger.info("usb", "sd卡移除");
			StorageHelper.handleMediaEject(context);

		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			Logger.info("usb", "sd卡挂载");
			if (BaseApplication.getInstance().getActivityStack().getActivityCount() > 0) {
				TaskScheduler.getInstance().resume();
			}
		}

	}

}
