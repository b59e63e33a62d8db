/*
 * Sets up process-wide services at startup: onCreate prepares the storage path, image loading, the
 * startup manager, the data sync handlers, hot patching and the offline-account key, in that
 * order. The base-class hooks for domain config, push and SD-card folders are filled in here.
 * createSdDirs reads folder names from the properties that initDomain loads, so it depends on that
 * load having happened. A static instance and a shared state field let screens reach the
 * application and agree on which main tab to show.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.config.StorageConfig;
import com.obdera.chinaacc.pad.app.sync.CwareSyncHandler;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.KeyUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.PathUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.startup.manager.StartupManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import java.io.File;
import java.util.Properties;

/**
 * 全局数据Application
 */
public class ModelApplication extends BaseApplication {
	/**
	 * Assigned in onCreate, so it is null until the application object has been created.
	 */
	public static ModelApplication instance;
	private boolean ready = false;
	private int state = 0;
	private StartupManager startupManager;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initStorage();
		initImageLoader();
		getConfig().init(AppConfig.getInstance().getStartupParams());

		// getConfig has just created the manager if it was null, so this keeps that same instance.
		this.startupManager = this.getConfig();
		this.startupManager.init(AppConfig.getInstance().getStartupParams());
		registerSyncTasks();
		initSophix();
		// The accounts kept for offline logins are encrypted with the device's key.
		com.obdera.med.pad.app.config.AppConstants.encryptionKey = KeyUtil.getKey(this);

	}

	/**
	 * initialize must run before queryAndLoadNewPatch asks for a new patch; the listener only logs
	 * each load result.
	 */
	public void initSophix() {
		SophixManager.getInstance().setContext(this)
				.setAppVersion("2.4.7").setAesKey(null)
				.setEnableDebug(false)
				.setPatchLoadStatusStub(new PatchLoadStatusListener() {
					@Override
					public void onLoad(final int mode, final int code,
							final String info, final int handlePatchVersion) {
						// 补丁加载回调通知
						Logger.info("code", "mode = " + mode + "info = " + info);
						// Only codes 1, 12 and 13 get their own log text, and every other code
						// falls to the generic message.
						if (code == 1) {
							// 表明补丁加载成功
							Logger.info("code", "表明补丁加载成功");
						} else if (code == 12) {
							// 表明新补丁生效需要重启. 开发者可提示用户或者强制重启;
							// 建议: 用户可以监听进入后台事件, 然后应用自杀
							Logger.info("code",
									"用户可以监听进入后台事件, 然后应用自杀");

						} else if (code == 13) {
							// 内部引擎异常, 推荐此时清空本地补丁, 防止失败补丁重复加载

							Logger.info("code",
									"内部引擎异常, 推荐此时清空本地补丁, 防止失败补丁重复加载");
						} else {
							// 其它错误信息, 查看PatchStatus类说明

							Logger.info("code",
									" 其它错误信息, 查看PatchStatus类说明");
						}
					}
				}).initialize();
		SophixManager.getInstance().queryAndLoadNewPatch();
	}

	/**
	 * Maps "qz", "cware" and "cwareNew" to sync handlers and "qz" to an upload handler in the
	 * shared DataManager. It then stamps the DataManager config with the app version, type and
	 * device id read through appContext.
	 */
	private void registerSyncTasks() {
		com.obdera.datamanager.DataManager.getInstance().registerSync("qz",
				new com.obdera.chinaacc.pad.app.sync.QzSyncHandler());

		com.obdera.datamanager.DataManager.getInstance().registerSync("cware",
				new CwareSyncHandler());

		com.obdera.datamanager.DataManager.getInstance().registerSync("cwareNew",
				new com.obdera.chinaacc.pad.app.sync.CwareNewSyncHandler());

		com.obdera.datamanager.DataManager.getInstance().registerUpload("qz",
				new com.obdera.chinaacc.pad.app.sync.QzUploadHandler());

		com.obdera.datamanager.config.DataManagerConfig.getInstance().setAppVersion(AppUtil.getAppVersion(appContext));
		com.obdera.datamanager.config.DataManagerConfig.getInstance().setAppType("7");
		com.obdera.datamanager.config.DataManagerConfig.getInstance().setDeviceId(AppUtil.getDeviceId(appContext));
	}

	@Override
	protected void initDomain() {
		// Every compared value is a literal. The first test is false because the string is
		// non-empty and differs from "kjydkt7", and the second is true. So domain becomes
		// "@med66.com", appKey becomes "yxydkt7", "@med66.com.properties" is loaded, and the later
		// branches are never reached.
		if (StringUtil.isEmpty("yxydkt7")
				|| "yxydkt7".equals("kjydkt7")) {
			domain = "@chinaacc.com";
			appKey = "kjydkt7";
			ConfigLoader.getInstance().load(appContext, domain + ".properties");
		} else if ("yxydkt7".equals("yxydkt7")) {
			domain = "@med66.com";
			appKey = "yxydkt7";
			ConfigLoader.getInstance().load(appContext, domain + ".properties");
		} else if ("yxydkt7".equals("jzydkt7")) {
			domain = "@jianshe99.com";
			appKey = "jzydkt7";
			ConfigLoader.getInstance().load(appContext, domain + ".properties");
		} else if ("yxydkt7".equals("flydkt7")) {
			domain = "@chinalawedu.com";
			appKey = "flydkt7";
			ConfigLoader.getInstance().load(appContext, domain + ".properties");
		} else if ("yxydkt7".equals("zjydkt7")) {
			domain = "@chinatat.com";
			appKey = "zjydkt7";
			ConfigLoader.getInstance().load(appContext, domain + ".properties");
		} else if ("yxydkt7".equals("zxxydkt7")) {
			domain = "@g12e.com";
			appKey = "zxxydkt7";
			ConfigLoader.getInstance().load(appContext, domain + ".properties");
		} else if ("yxydkt7".equals("wyydkt7")) {
			domain = "@for68.com";
			appKey = "wyydkt7";
			ConfigLoader.getInstance().load(appContext, domain + ".properties");
		} else if ("yxydkt7".equals("kyydkt7")) {
			domain = "@cnedu.cn";
			appKey = "kyydkt7";
			ConfigLoader.getInstance().load(appContext, domain + ".properties");
		}
	}

	/**
	 * 初始化推送模块
	 */
	@Override
	protected void initPush() {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(appContext);
	}

	/**
	 * 生成SD卡目录
	 */
	@Override
	protected void createSdDirs() {
		// Without external storage no folder is created and only a log line is written.
		if (StorageUtil.hasSdCard()) {
			String sdPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Every folder name comes from the properties ConfigLoader holds, and each is joined
			// under the external storage root.
			Properties properties = ConfigLoader.getInstance().getProperties();
			// 创建跟路径
			createDir(sdPath, properties.getProperty("rootpath"));
			// 创建数据库路径
			createDir(sdPath, properties.getProperty("dbpath"));
			// 创建下载路径
			createDir(sdPath, properties.getProperty("downloadpath"));
			// 创建图片路径
			createDir(sdPath, properties.getProperty("imagepath"));
			createDir(sdPath, properties.getProperty("zippath"));
			// 创建图片不可见路径
			createDir(sdPath, properties.getProperty("imagenomediapath"));
			createDir(sdPath, properties.getProperty("downloadnomediapath"));
			// 创建音频路径
			createDir(sdPath, properties.getProperty("audiopath"));
		} else {
			Logger.info("BaseApplication", "没有SD卡!");
		}
	}

	/**
	 * For example, "/storage/emulated/0" and "app/db" give "/storage/emulated/0/app/db"; a log
	 * line is written only when makeDirs returns true.
	 */
	private void createDir(String sdPath, String dirName) {
		String path = sdPath + File.separator + dirName;
		if (FileUtil.makeDirs(path)) {
			Logger.info("BaseApplication", "成功创建SD卡目录" + dirName);
		}
	}

	/**
	 * 初始化存储配置
	 */
	private void initStorage() {
		StorageConfig.storagePath = PathUtil.getStoragePath(appContext);
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public int getState() {
		return state;
	}

	/** The main screen's tab to show, its state. */
	public void setCurrentTab(int currentTab) {
		setState(currentTab);
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Creates the manager on first use and returns that one until releaseConfig clears it.
	 */
	public StartupManager getConfig() {
		if (this.startupManager == null) {
			this.startupManager = new StartupManager();
		}
		return this.startupManager;
	}

	/**
	 * Nulling the field after release means the next getConfig builds a fresh, uninitialised
	 * manager, and a second call here does nothing.
	 */
	public void releaseConfig() {
		if (this.startupManager != null) {
			this.startupManager.release();
			this.startupManager = null;
		}
	}

	/**
	 * Images load on minimum-priority threads with the newest queued task first, and only one size
	 * per image is kept in memory. Disc files are named by MD5 of the image URI, and the disc
	 * cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	protected void initImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(appContext);
		builder.threadPriority(Thread.MIN_PRIORITY);
		builder.denyCacheImageMultipleSizesInMemory();
		builder.discCacheFileNameGenerator(new Md5FileNameGenerator());
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder.discCacheSize(50 * 1024 * 1024);
		imageLoader.init(builder.build());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
		// before any startup code needs them.
		MultiDex.install(this);
	}

}
