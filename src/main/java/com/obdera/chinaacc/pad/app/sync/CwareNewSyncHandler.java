package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;

import com.obdera.datamanager.SyncHandler;
import com.obdera.framework.log.Logger;

/**
 * The "cwareNew" sync that ModelApplication registers with DataManager.
 */
public class CwareNewSyncHandler implements SyncHandler {

	@Override
	public void sync(Context context) {
		Logger.info("sync", "cwareNew");
	}
}
