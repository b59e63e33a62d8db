package com.obdera.datamanager;

import android.content.Context;

/**
 * Sends one kind of data recorded in the app to the server; registered by name with DataManager
 * and run by CdelDataService.
 */
public interface UploadHandler {

	/**
	 * May throw; DataManager logs the failure and goes on with the next handler.
	 */
	void upload(Context context) throws Exception;
}
