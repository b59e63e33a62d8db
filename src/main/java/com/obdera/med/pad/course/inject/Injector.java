/*
 * Implementations receive the activity and set up its resources; nothing is returned.
 */
package com.obdera.med.pad.course.inject;

import android.app.Activity;

/**
 * 注入器：在Activity创建前为它注入资源
 */
public interface Injector {
	void inject(Activity activity);
}
