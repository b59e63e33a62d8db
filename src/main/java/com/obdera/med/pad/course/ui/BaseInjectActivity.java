/*
 * Runs the subclass's injector on this activity before calling the base class's onCreate; when
 * getInjector returns null, injection is skipped and only the base setup runs.
 */
package com.obdera.med.pad.course.ui;

import android.os.Bundle;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.med.pad.course.inject.Injector;

/**
 * 用于注入资源的Activity基础类
 * 
 */
public abstract class BaseInjectActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Injector injector = getInjector();
		if (injector != null) {
			injector.inject(this);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 注入资源
	 * 
	 * @return 注入器，为空时不注入
	 */
	protected abstract Injector getInjector();
}
