/*
 * ImageView whose measured height follows its measured width multiplied by aspectRatio.
 */
package com.obdera.med.pad.course.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HistoryImageView extends ImageView {
	/**
	 * Zero or below keeps normal ImageView measuring; changing it does not start a new measure
	 * pass by itself.
	 */
	public float aspectRatio;

	public HistoryImageView(Context context) {
		super(context);
	}

	public HistoryImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public HistoryImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 按宽高比例设置高度
		if (aspectRatio > 0) {
			// Width stays as measured, and the int cast truncates the height, e.g. width 301 with
			// ratio 0.5 gives 150.
			setMeasuredDimension(getMeasuredWidth(),
					(int) (getMeasuredWidth() * aspectRatio));
		}
	}
}
