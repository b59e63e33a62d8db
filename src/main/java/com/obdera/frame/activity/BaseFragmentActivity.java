/*
 * Base for fragment activities that calls the subclass setup hooks in a fixed order from onCreate
 * and reports resume and pause to MobclickAgent.
 */
package com.obdera.frame.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/** 基类FragmentActivity */
public abstract class BaseFragmentActivity extends FragmentActivity {
    // 上下文
    protected Context context;
    protected String tag = "BaseFragmentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// initExtras runs before tag and context are set, so during it context is still null and tag
	// holds the default value.
	initExtras();
	this.tag = getClass().getName();
	this.context = this;

	initViews();
	initData();
	initListeners();
	initState();

    }

    @Override
    protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(context);
    }

    @Override
    protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(context);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// From here on context is null, so any code that runs after destroy sees null.
	this.context = null;
    }

    /** 初始化Activity启动信息 */
    protected abstract void initExtras();

    /** 初始化视图 */
    protected abstract void initViews();

    /** 初始化数据 */
    protected abstract void initData();

    /** 初始化视图事件监听器 */
    protected abstract void initListeners();

    /** 初始化状态 */
    protected abstract void initState();

}
