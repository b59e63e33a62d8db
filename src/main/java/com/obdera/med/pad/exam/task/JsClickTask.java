package com.obdera.med.pad.exam.task;

import com.obdera.framework.log.Logger;

/**
 * A click that the page reports (clickOnAndroid), run on the main thread. It is handed only the
 * page's interface, which reaches nothing of the screen, so the click is only logged; the app's
 * page reports none.
 */
class JsClickTask implements Runnable {

	/**
	 * The page is not kept, as the click uses nothing of it.
	 */
	JsClickTask(Object page) {
	}

	@Override
	public void run() {
		Logger.info("ExamView", "page clicked");
	}
}
