/*
 * Base for settings views that, when init is called, inflate their layout and fill their view
 * fields from annotations; subclasses then wire their clicks in bindClickListeners.
 */
package com.obdera.chinaacc.pad.app.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 设置页的基类：按类上的布局注解（ContentView或ViewLayout）加载布局，把字段上的控件注解（ViewInject或ViewId）
 * 指向的控件赋给字段，再绑定点击事件
 */
public abstract class BaseSettingView extends FrameLayout {

	protected Context context;

	public BaseSettingView(Context context) {
		super(context);
	}

	public void init(Context context) {
		this.context = context;
		ContentView contentView = getClass().getAnnotation(ContentView.class);
		// ContentView wins over ViewLayout; a class with neither fails here, so each subclass
		// needs one of them.
		int layoutId = contentView != null ? contentView.value()
				: getClass().getAnnotation(ViewLayout.class).id();
		LayoutInflater.from(context).inflate(layoutId, this, true);
		// Only fields declared by the concrete class are filled, not those of a superclass.
		for (Field field : getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			ViewId viewId = field.getAnnotation(ViewId.class);
			if (viewInject == null && viewId == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				// ViewInject wins when a field has both; an id missing from the layout leaves the
				// field null.
				field.set(this, findViewById(viewInject != null ? viewInject.value() : viewId.id()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		bindClickListeners();
	}

	public void initView(Context context) {
		init(context);
	}

	protected abstract boolean isBackEnabled();

	public abstract void bindClickListeners();

	protected void setTextViewValue(TextView view, CharSequence value) {
		view.setText(value);
	}
}
