package com.obdera.framework.data.callback;

/**
 * Takes what a loader found: the text, or a failure.
 */
public interface DataCallback {

	void onSuccess(String data);

	/**
	 * Called instead of onSuccess when loading failed.
	 */
	void onFailure(String message);
}
