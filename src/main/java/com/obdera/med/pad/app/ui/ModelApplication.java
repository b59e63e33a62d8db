/*
 * Application class that, after the base initialization, stores the encryption key from KeyUtil in
 * AppConstants, runs initFrame and starts LoginManager. initConfig loads a properties file into
 * ConfigManager. initDirs reads path keys from those properties to create directories under
 * external storage, so the config must be loaded first. The remaining fields hold screen state
 * such as the page index and the full-screen and offline flags.
 */
package com.obdera.med.pad.app.ui;

import android.os.Environment;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.KeyUtil;
import com.obdera.lib.util.StorageUtil;
import com.obdera.med.pad.app.config.AppConstants;
import com.obdera.med.pad.app.config.AppSettings;
import com.obdera.med.pad.jpush.LoginManager;

import java.io.File;
import java.util.Properties;

public class ModelApplication extends BaseApplication {
	private int pageIndex = 0;
	private boolean fullScreen = false;
	private boolean offlineMode = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// The key is set before initFrame and LoginManager start, and is later read when stored
		// account passwords are encrypted or decrypted.
		initSdkPath();
		initFrame();
		LoginManager.getInstance().init(this);
		LoginManager.getInstance().start(this);
	}

	@Override
	protected void initConfig() {
		ConfigManager.getInstance().load(this.context, "@med66.com.properties");
	}

	@Override
	protected void initDirs() {
		// Without an SD card no directory is created and only a log line is written.
		if (StorageUtil.hasSdCard()) {
			String sdCardRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath(); // 获取sd卡路径
			Properties properties = ConfigManager.getInstance().getProperties();
			createSdCardDir(sdCardRoot, properties.getProperty("rootpath")); // 根目录
			createSdCardDir(sdCardRoot, properties.getProperty("dbpath")); // 数据库目录
			createSdCardDir(sdCardRoot, properties.getProperty("downloadpath")); // 下载原始文件目录
			createSdCardDir(sdCardRoot, properties.getProperty("imagepath")); // 图片文件目录
			createSdCardDir(sdCardRoot, properties.getProperty("zippath")); // ZIP文件目录
			createSdCardDir(sdCardRoot,
					properties.getProperty("imagenomediapath"));
			createSdCardDir(sdCardRoot,
					properties.getProperty("downloadnomediapath"));
			createSdCardDir(sdCardRoot, properties.getProperty("audiopath")); // 音频文件目录
		} else {
			Logger.info("BaseApplication", "没有SD卡!");
		}
	}

	/**
	 * 创建SD卡目录
	 * 
	 * @param sdCardRoot
	 *            sd卡根目录
	 * @param sdCardPath
	 *            文件路径
	 */
	private void createSdCardDir(String sdCardRoot, String sdCardPath) {
		// For example, root /storage/emulated/0 and path app/db give /storage/emulated/0/app/db.
		String root = sdCardRoot + File.separator + sdCardPath;
		// A log line is written only when createDir reports success.
		if (FileUtil.createDir(root))
			Logger.info("BaseApplication", "成功创建SD卡目录" + sdCardPath);
	}

	private void initSdkPath() {
		// 初始化加密秘钥
		AppConstants.encryptionKey = KeyUtil.getKey(this.context);
	}

	private boolean initDone = false;

	private int lastState = -1;
	private boolean debugEnabled = false;

	public void setInitDone(boolean initDone) {
		this.initDone = initDone;
	}

	public String getCurrentUser() {
		// Delegates to the AppSettings singleton; nothing is cached here.
		return AppSettings.getInstance().getCurrentUser();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setOfflineMode(boolean offlineMode) {
		this.offlineMode = offlineMode;
	}

}
