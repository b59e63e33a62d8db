/*
 * Base for activities that fixes the setup order in onCreate and ties each instance to the
 * application's activity stack and to analytics. onCreate calls initWindow first, then sets the
 * log tag to the class name, joins the stack and loads the config properties. Only then does it
 * call initViews, initData, initListeners and initExtras, in that order. Resume and pause are
 * reported to MobclickAgent, and onDestroy runs releaseResources before leaving the stack.
 */
package com.obdera.frame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

/**
 * 基类Activity
 * 
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	
	/**
	 * The same object as this, set in onCreate; subclasses use it where an Activity is needed.
	 */
	public BaseActivity activity;
	
	/** 主线程处理器 */
	public Handler handler;
	
	public String tag = "BaseActivity";
	
	public Properties properties;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		this.tag = getClass().getName();
		this.activity = this;
		((BaseApplication) getApplication()).getActivityStack().addActivity(this);
		
		properties = ConfigLoader.getInstance().getProperties();
		
		initViews();
		initData();
		initListeners();
		// initExtras runs last, so initViews and initData run before any intent values it reads
		// are set.
		initExtras();
		
		Logger.info(this.tag, "创建");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(tag, "重新显示");
		MobclickAgent.onResume(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.info(tag, "暂停");
		MobclickAgent.onPause(activity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
		((BaseApplication) getApplication()).getActivityStack().removeActivity(this);
		Logger.info(tag, "销毁");
	}

	/**
	 * 初始化窗口, 在初始化视图之前调用
	 */
	protected abstract void initWindow();

	/** 初始化视图 */
	protected abstract void initViews();

	/** 初始化数据 */
	protected abstract void initData();

	/** 初始化视图事件监听器 */
	protected abstract void initListeners();

	/** 初始化Activity启动信息 */
	protected abstract void initExtras();

	/** 回收资源 */
	protected abstract void releaseResources();

	/** 覆写此方法处理事件 */
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onBackPressed() {
		// The activity leaves the activity stack here on back press; onDestroy also removes it.
		super.onBackPressed();
		((BaseApplication) getApplication()).getActivityStack().removeActivity(this);
	}
}
