/*
 * Binds a Handler to the main looper. The LoginActivity argument is not kept.
 */
package com.obdera.med.pad.app.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * 登录页主线程的消息处理器；登录页不发消息给它
 */
class LoginHandler extends Handler {

	LoginHandler(LoginActivity activity) {
		super(Looper.getMainLooper());
	}
}
