/*
 * Posts a single ongoing progress notification for a download, replaces it on each update and
 * removes it on cancel. On API 26 and above it goes through a low-importance "download" channel
 * that the constructor makes.
 */
package com.obdera.lib.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notification that shows the running download and how far it has come.
 */
public class DownloadNotifier {

	/**
	 * A fixed id, so each update replaces the same notification, and every notifier shares this
	 * one id.
	 */
	private static final int ID = 0x2002;
	private final Context context;
	private final String title;
	private final int icon;
	private final NotificationManager manager;

	private DownloadNotifier(Context context, String title, int icon) {
		this.context = context;
		this.title = title;
		this.icon = icon;
		this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("download", title, NotificationManager.IMPORTANCE_LOW));
		}
	}

	public static DownloadNotifier create(Context context, String title, int icon) {
		return new DownloadNotifier(context, title, icon);
	}

	public void update(int percent, String name) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, "download")
				: new Notification.Builder(context);
		// Progress is counted out of 100, so percent is expected to be 0 to 100. Ongoing keeps the
		// user from swiping it away until cancel is called.
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(name).setProgress(100, percent, false)
				.setOngoing(true);
		manager.notify(ID, builder.build());
	}

	public void cancel() {
		manager.cancel(ID);
	}
}
