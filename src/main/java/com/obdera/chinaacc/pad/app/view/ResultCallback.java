package com.obdera.chinaacc.pad.app.view;

/**
 * How a profile job ends: it starts, then succeeds with its result or fails with a message.
 */
public interface ResultCallback<T> {

	void onLoadStart();

	/**
	 * UploadAvatarTask calls onSuccess or onFail on the main thread.
	 */
	void onSuccess(T result);

	void onFail(String message);
}
