package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.framework.net.request.StringRequestTask;

import org.json.JSONException;

/**
 * A request of the shop: it fetches its address and hands the parsed answer, or the error, to
 * its listener on the main thread.
 */
public abstract class ShopRequest {

	public interface Listener {
		void onLoaded(Object result);

		void onFailed(Object error);
	}

	protected abstract String getUrl();

	protected abstract Object parse(String json) throws JSONException;

	public void send(final Listener listener) {
		new StringRequestTask(0, getUrl(), null) {
			@Override
			public void onSuccess(String json) {
				Object result;
				try {
					result = parse(json);
				} catch (JSONException e) {
					// A parse failure is reported as text, including the exception's class name,
					// so onFailed always gets a String. onLoaded is not called.
					listener.onFailed(e.toString());
					return;
				}
				// Reached only after parse succeeded.
				listener.onLoaded(result);
			}

			@Override
			public void onError(String error) {
				listener.onFailed(error);
			}
		}.start();
	}
}
