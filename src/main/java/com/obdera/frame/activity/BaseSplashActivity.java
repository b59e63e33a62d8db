/*
 * Splash screen base. BaseActivity.onCreate calls initViews, which initializes the application,
 * starts AppService and posts SplashTimeoutTask to run after splashDelay milliseconds.
 */
package com.obdera.frame.activity;

import android.content.Intent;
import android.os.Handler;

import com.obdera.frame.app.AppService;
import com.obdera.frame.task.CallbackRunnable;
import com.obdera.frame.task.ResultCallback;

/** 带有启动后延时自动过渡页面的Activity */
public abstract class BaseSplashActivity extends BaseActivity {
    /**
     * Static, so a change applies to every later splash instance; 5000 ms is five seconds.
     */
    public static int splashDelay = 5000;

    /** 初始化视图 */
    @Override
    protected void initViews() {
	((BaseApplication) activity.getApplication()).init();
	startAppService();
	scheduleSplashEnd();
    }

    /** 开启服务 */
    private void startAppService() {
	Intent appServiceIntent = new Intent(activity, AppService.class);
	activity.startService(appServiceIntent);
    }

    /** 计划启动页结束任务,延时{@link #splashDelay}毫秒后执行 */
    private void scheduleSplashEnd() {
	if (handler == null) {
	    // Created during onCreate on the main thread, so the delayed task runs on the main thread.
	    handler = new Handler();
	}
	handler.postDelayed(new SplashTimeoutTask(this), splashDelay);
    }

    /**
     * Left empty, so back presses do nothing during the splash and BaseActivity's stack removal on
     * back is skipped.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Runs the callback on a new thread through CallbackRunnable; a null callback does nothing.
     */
    public void runCallback(ResultCallback cb) {
	if (cb != null) {
	    new Thread(new CallbackRunnable(cb)).start();
	}
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * 启动页结束回调
     */
    protected abstract void onSplashFinished();
}
