/*
 * Sends its ShopRequest with itself as the listener and relays the parsed result or the error to
 * its Callback. setCallback must come before load, since the answer is forwarded without waiting.
 */
package com.obdera.chinaacc.pad.shopping.loader;

import com.obdera.chinaacc.pad.shopping.request.ShopRequest;

/** Loads the shop's catalogue and hands the list of courses to its callback. */
public class CourseListLoader implements ShopRequest.Listener {

	public interface Callback {
		void onSuccess(Object result);

		void onFailure(Object result);
	}

	private final ShopRequest request;
	/**
	 * Used for both outcomes, so it has to be set before load() is called.
	 */
	private Callback callback;

	public CourseListLoader(ShopRequest request) {
		this.request = request;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void load() {
		// This loader becomes the request's listener and receives onLoaded or onFailed.
		request.send(this);
	}

	@Override
	public void onLoaded(Object result) {
		callback.onSuccess(result);
	}

	@Override
	public void onFailed(Object error) {
		callback.onFailure(error);
	}
}
