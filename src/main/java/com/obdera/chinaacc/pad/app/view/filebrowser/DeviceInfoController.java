/*
 * Fills a ListView with five text rows built from Build, the display metrics and the framework's
 * device-id and version helpers.
 */
package com.obdera.chinaacc.pad.app.view.filebrowser;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息: lists the device's model, system, screen and id, and the app's version.
 */
public class DeviceInfoController {

	public void show(Activity activity, ListView listView) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		List<String> rows = new ArrayList<String>();
		rows.add("设备型号：" + Build.MANUFACTURER + " " + Build.MODEL);
		rows.add("系统版本：Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
		// The screen is given in raw pixels plus density, e.g. "1920×1200，240 dpi".
		rows.add("屏幕：" + metrics.widthPixels + "×" + metrics.heightPixels + "，" + metrics.densityDpi + " dpi");
		rows.add("设备号：" + AppUtil.getDeviceId(activity));
		rows.add("应用版本：" + VersionUtil.getVersionName(activity));
		// A new adapter replaces whatever the list showed, so calling show again refreshes the
		// rows.
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
	}
}
