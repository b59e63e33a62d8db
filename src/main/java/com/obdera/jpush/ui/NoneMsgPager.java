/*
 * A centred text view that always shows the no-messages notice.
 */
package com.obdera.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The message page's "暂无消息" notice.
 */
public class NoneMsgPager extends TextView {

	public NoneMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// Set after the super call, so it replaces any text given in the layout's attributes.
		setText("暂无消息");
	}
}
