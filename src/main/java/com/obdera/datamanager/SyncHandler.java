package com.obdera.datamanager;

import android.content.Context;

/**
 * Brings one kind of the user's data from the server into the app; registered by name with
 * DataManager and run by CdelDataService.
 */
public interface SyncHandler {

	/**
	 * May throw; DataManager logs the failure and goes on with the next handler.
	 */
	void sync(Context context) throws Exception;
}
