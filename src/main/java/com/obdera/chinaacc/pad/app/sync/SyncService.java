package com.obdera.chinaacc.pad.app.sync;

import com.obdera.datamanager.CdelDataService;

/**
 * The sync that follows a login: runs the registered uploads and syncs for the signed-in user.
 */
public class SyncService extends CdelDataService {
}
