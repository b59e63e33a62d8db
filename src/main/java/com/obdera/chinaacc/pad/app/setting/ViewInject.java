/*
 * Same role as ViewId under a different member name; BaseSettingView prefers it when a field has
 * both.
 */
package com.obdera.chinaacc.pad.app.setting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置页的控件id，由BaseSettingView读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int value();
}
