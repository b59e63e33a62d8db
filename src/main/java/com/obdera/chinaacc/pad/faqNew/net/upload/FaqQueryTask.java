/*
 * The request address is built once, from the base url and the parameters, when the task is made.
 * start then sends a request to that address through StringRequestTask and parses the answer as
 * JSON. The subclass's read turns that object into the value given to the callback. An answer that
 * is not JSON and a request error both end in the callback's onFailure. setCallback must therefore
 * be called before start.
 */
package com.obdera.chinaacc.pad.faqNew.net.upload;

import com.obdera.chinaacc.pad.faqNew.callback.ResultCallback;
import com.obdera.framework.net.request.StringRequestTask;
import com.obdera.framework.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A question to the faq server whose JSON answer becomes one value for the callback.
 */
abstract class FaqQueryTask<T> {

	private final String url;
	private ResultCallback<T> callback;

	FaqQueryTask(String url, Map<String, String> params) {
		this.url = StringUtil.buildUrl(url, params);
	}

	abstract T read(JSONObject answer);

	public void setCallback(ResultCallback<T> callback) {
		this.callback = callback;
	}

	public void start() {
		new StringRequestTask(0, url, null) {
			@Override
			public void onSuccess(String response) {
				try {
					callback.onSuccess(read(new JSONObject(response)));
				} catch (JSONException e) {
					callback.onFailure();
				}
			}

			@Override
			public void onError(String error) {
				callback.onFailure();
			}
		}.start();
	}
}
