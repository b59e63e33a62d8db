package com.obdera.jpush.core;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.jpush.WebActivity;
import com.obdera.framework.util.ToastHelper;
import com.obdera.jpush.model.MsgDetail;
import com.obdera.jpush.model.PushMessage;
import com.obdera.jpush.request.MsgDetailRequest;

/**
 * Opens a message: it becomes read; a web message shows its page, a text message its full text
 * from the server (its own text when that can't be had), any other its text.
 */
public class JPushCommandExecutor {

	public static void execute(final Context context, final PushMessage message) {
		PushMessageManager.updateRead(context, message, true);
		if ("command_action_web".equals(message.getActionType())) {
			context.startActivity(new Intent(context, WebActivity.class).putExtra("Url", message.getActionUrl()));
		} else if ("command_action_text".equals(message.getActionType())) {
			BaseApplication.getRequestQueue().add(new MsgDetailRequest(context, message.getId(), new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastHelper.showToast(context, message.getContent());
				}
			}, new Response.Listener<MsgDetail>() {
				@Override
				public void onResponse(MsgDetail detail) {
					ToastHelper.showToast(context, detail.getContent());
				}
			}));
		} else {
			ToastHelper.showToast(context, message.getContent());
		}
	}
}
