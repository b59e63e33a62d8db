package com.obdera.jpush.core;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinaacc.pad.jpush.WebActivity;
import com.obdera.framework.util.ToastHelper;
import com.obdera.jpush.model.PushMessage;

/**
 * Opens a message: it becomes read; a web message shows its page, any other its text.
 */
public class JPushCommandExecutor {

	public static void execute(Context context, PushMessage message) {
		// Marked read first, in both the table and the object, whatever the action.
		PushMessageManager.updateRead(context, message, true);
		if ("command_action_web".equals(message.getActionType())) {
			// The page address travels in the "Url" extra.
			context.startActivity(new Intent(context, WebActivity.class).putExtra("Url", message.getActionUrl()));
		} else {
			// Every non-web action shows the message text as a short toast.
			ToastHelper.showToast(context, message.getContent());
		}
	}
}
