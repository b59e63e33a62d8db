/*
 * Builds a GET address from the config's "courseapi" base, the path kept in the config under the
 * params' name, each param and the uid. It sends the request and reduces the server's JSON answer
 * to one boolean for the subclass's onAnswer. Subclasses only choose which callback that boolean
 * reaches.
 */
package com.obdera.pay;

import android.net.Uri;

import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.net.request.StringRequestTask;
import com.obdera.framework.util.ConfigLoader;

import org.json.JSONObject;

import java.util.Map;
import java.util.Properties;

/**
 * Asks the shop's server whether the user's payment has come in: the server, never the app,
 * says that a payment is made.
 */
abstract class PayState {

	abstract void onAnswer(boolean paid);

	void ask(RequestParams params, String uid) {
		Properties properties = ConfigLoader.getInstance().getProperties();
		Uri.Builder url = Uri.parse(properties.getProperty("courseapi") + properties.getProperty(params.getName())).buildUpon();
		for (Map.Entry<String, String> param : params.getParams().entrySet()) {
			url.appendQueryParameter(param.getKey(), param.getValue());
		}
		// The uid is appended after the params; appendQueryParameter adds and never replaces, so a
		// "uid" already in params would go out twice.
		url.appendQueryParameter("uid", uid);
		new StringRequestTask(0, url.build().toString(), null) {
			@Override
			public void onSuccess(String json) {
				boolean paid;
				try {
					// Paid only when "paid" reads "1". A missing key gives "" and a body that
					// isn't JSON throws; both end as unpaid.
					paid = "1".equals(new JSONObject(json).optString("paid"));
				} catch (Exception e) {
					paid = false;
				}
				onAnswer(paid);
			}

			@Override
			public void onError(String error) {
				// A failed request counts as unpaid, so no payment is reported without the
				// server's answer.
				onAnswer(false);
			}
		}.start();
	}
}
