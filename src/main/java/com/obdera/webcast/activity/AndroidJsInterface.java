package com.obdera.webcast.activity;

import android.os.Handler;

/**
 * Object whose clickOnAndroid() triggers the page's wave() script
 */
class AndroidJsInterface {

	final StartActivity activity;

	AndroidJsInterface(StartActivity activity) {
		this.activity = activity;
	}

	/**
	 * Wave Handler
	 */
	public void clickOnAndroid() {
		// A Handler made here binds to the calling thread's Looper, so this call throws if that
		// thread has none.
		Handler mHandler = new Handler();
		// Post the wave() call to this thread's message queue
		mHandler.post(new WaveRunnable(this));
	}
}
