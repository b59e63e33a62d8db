/*
 * Both constructors store the context and then call initView, where subclasses build their
 * children in code.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 由代码搭建子控件的RelativeLayout基类：构造时调用initView
 */
public abstract class BaseRelativeLayout extends RelativeLayout {

	protected Context context;

	public BaseRelativeLayout(Context context) {
		super(context);
		this.context = context;
		// This runs before subclass field initializers, so initView must not rely on subclass
		// fields set in declarations or constructors.
		initView(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	protected abstract void initView(Context context);

	protected int dip2px(float dp) {
		// Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
