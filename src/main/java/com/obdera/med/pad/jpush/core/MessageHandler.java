package com.obdera.med.pad.jpush.core;

import android.content.Context;
import android.os.Bundle;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.jpush.core.MessageProcessor;
import com.obdera.jpush.model.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Turns a message from the push service into the app's message: title, text and id from the
 * service's extras, and its action, page and date from the JSON extra.
 */
public class MessageHandler {

	public static void handle(Context context, Bundle bundle) {
		PushMessage message = new PushMessage();
		message.setMsgId(bundle.getString(JPushInterface.EXTRA_MSG_ID));
		message.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
		message.setMessage(bundle.getString(JPushInterface.EXTRA_MESSAGE));
		message.setUid(UserSession.getUid());
		try {
			// String.valueOf turns a missing extra into "null", which isn't a JSON object and
			// lands in the catch.
			JSONObject extras = new JSONObject(String.valueOf(bundle.getString(JPushInterface.EXTRA_EXTRA)));
			message.setAction(extras.optString("actionType"));
			message.setUrl(extras.optString("actionUrl"));
			message.setPushId(extras.optString("pushID"));
			message.setPushDate(extras.optString("pushDate"));
		} catch (JSONException e) {
			// Extras that aren't a JSON object leave url, push id and date unset; the message is
			// still processed with this action.
			message.setAction("command_action_short");
		}
		MessageProcessor.process(context, message);
	}
}
