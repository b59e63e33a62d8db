package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;

import com.obdera.datamanager.SyncHandler;
import com.obdera.chinaacc.pad.app.helper.StudyUploader;

/**
 * The "cware" sync that ModelApplication registers with DataManager: the lectures' study records
 * that the player couldn't send (StudyUploader keeps them) are sent.
 */
public class CwareSyncHandler implements SyncHandler {

	@Override
	public void sync(Context context) {
		// The context is unused; StudyUploader works from the records it keeps.
		StudyUploader.uploadUnsent();
	}
}
