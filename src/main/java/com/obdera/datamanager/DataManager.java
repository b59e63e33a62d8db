package com.obdera.datamanager;

import android.content.Context;

import com.obdera.framework.log.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's data handlers, kept by name: one registry for syncs and one for uploads, so the same
 * name can stand in both.
 */
public class DataManager {

	private static DataManager instance;
	/**
	 * LinkedHashMap keeps registration order, which is the run order. Re-registering a name
	 * replaces its handler but keeps its original place.
	 */
	private final Map<String, SyncHandler> syncHandlers = new LinkedHashMap<String, SyncHandler>();
	private final Map<String, UploadHandler> uploadHandlers = new LinkedHashMap<String, UploadHandler>();

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	public synchronized void registerSync(String name, SyncHandler handler) {
		syncHandlers.put(name, handler);
	}

	public synchronized void registerUpload(String name, UploadHandler handler) {
		uploadHandlers.put(name, handler);
	}

	/**
	 * Runs every upload, then every sync; one that fails is logged and the others still run.
	 */
	public void runAll(Context context) {
		Map<String, UploadHandler> uploads;
		Map<String, SyncHandler> syncs;
		synchronized (this) {
			// Copies are taken under the lock so the handlers run without holding it.
			// Registrations made during a run apply from the next run.
			uploads = new LinkedHashMap<String, UploadHandler>(uploadHandlers);
			syncs = new LinkedHashMap<String, SyncHandler>(syncHandlers);
		}
		for (Map.Entry<String, UploadHandler> entry : uploads.entrySet()) {
			try {
				entry.getValue().upload(context);
			} catch (Exception e) {
				Logger.error("DataManager", "upload " + entry.getKey() + " failed: " + e);
			}
		}
		for (Map.Entry<String, SyncHandler> entry : syncs.entrySet()) {
			try {
				entry.getValue().sync(context);
			} catch (Exception e) {
				Logger.error("DataManager", "sync " + entry.getKey() + " failed: " + e);
			}
		}
	}

	/** Runs the uploads, then the syncs, of the given names. */
	public void run(Context context, String... names) {
		// Names with no handler are skipped. If a name's upload throws, that name's sync is
		// skipped.
		for (String name : names) {
			try {
				UploadHandler upload;
				SyncHandler sync;
				synchronized (this) {
					upload = uploadHandlers.get(name);
					sync = syncHandlers.get(name);
				}
				if (upload != null) {
					upload.upload(context);
				}
				if (sync != null) {
					sync.sync(context);
				}
			} catch (Exception e) {
				Logger.error("DataManager", name + " failed: " + e);
			}
		}
	}
}
