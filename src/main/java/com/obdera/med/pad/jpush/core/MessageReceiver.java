package com.obdera.med.pad.jpush.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.d;

/**
 * 自定义接收器
 */
public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + MessageReceiver.formatExtras(bundle));

		// Each branch compares the action with a constant on d; an action matching none of them is
		// only logged.
		if (d.b.equals(intent.getAction())) {
			String regId = bundle.getString(d.m);
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
		} else if (d.f_3.equals(intent.getAction())) {
			MessageHandler.handle(context, bundle);
		} else if (d.g.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(d.x);
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (d.h.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			// An opened notification goes through d.a first and then through the same
			// MessageHandler path as the d.f_3 action.
			d.a(context, bundle.getString(d.r));
			MessageHandler.handle(context, bundle);
		} else if (d.E.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(d.w));
		} else if (d.a.equals(intent.getAction())) {
			// If the extra is absent the state is logged as false.
			boolean connected = intent.getBooleanExtra(d.l_2, false);
			Log.e("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 拼接所有的intent extra数据
	private static String formatExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// d.x is read as an int and d.l_2 as a boolean, matching how onReceive reads them;
			// every other key is read as a string.
			if (key.equals(d.x)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(d.l_2)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
