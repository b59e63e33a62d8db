/*
 * Holds one process-wide set of values (app version, app type and device id) that callers set once
 * and read later.
 */
package com.obdera.datamanager.config;

/**
 * What the app tells the server about itself with every sync and upload.
 */
public class DataManagerConfig {

	private static DataManagerConfig instance;
	private String appVersion;
	private String appType;
	private String deviceId;

	/**
	 * Synchronized so that two threads calling it first at the same moment can't each make an
	 * object; every value stays null until its setter runs.
	 */
	public static synchronized DataManagerConfig getInstance() {
		if (instance == null) {
			instance = new DataManagerConfig();
		}
		return instance;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
