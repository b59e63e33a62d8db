package com.obdera.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The message page's "消息加载失败，请检查网络" notice.
 */
public class LoadErrMsgPager extends TextView {

	public LoadErrMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setText("消息加载失败，请检查网络");
	}
}
