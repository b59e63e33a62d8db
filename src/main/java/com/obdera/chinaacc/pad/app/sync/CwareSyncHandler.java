package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;

import com.obdera.datamanager.SyncHandler;
import com.obdera.framework.log.Logger;

/**
 * The "cware" sync that ModelApplication registers with DataManager.
 */
public class CwareSyncHandler implements SyncHandler {

	@Override
	public void sync(Context context) {
		Logger.info("sync", "cware");
	}
}
