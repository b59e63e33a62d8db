package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;

import com.obdera.datamanager.UploadHandler;
import com.obdera.framework.log.Logger;

/**
 * The "qz" upload that ModelApplication registers with DataManager.
 */
public class QzUploadHandler implements UploadHandler {

	@Override
	public void upload(Context context) {
		Logger.info("upload", "qz");
	}
}
