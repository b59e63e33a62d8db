/*
 * Marks a settings view class with its layout id; runtime retention lets BaseSettingView read it.
 */
package com.obdera.chinaacc.pad.app.setting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置页的布局id，由BaseSettingView读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
	int value();
}
