package com.obdera.baseui.indicator.view.indicator.scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The bar under the selected tab: a colour, a height and a width (px).
 */
public class ColorBar {

	private final Paint paint = new Paint();
	private final int height;
	private int width;

	public ColorBar(Context context, int color, int height) {
		paint.setColor(color);
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/** Draws the bar centred at the bottom of the tab's bounds. */
	public void draw(Canvas canvas, int left, int right, int bottom) {
		int centre = (left + right) / 2;
		// width starts at 0, so nothing shows until setWidth. Example: tab 100 to 300, width 80
		// gives x 160 to 240; width 81 also gives 80 px.
		canvas.drawRect(centre - width / 2, bottom - height, centre + width / 2, bottom, paint);
	}
}
