/*
 * Holds the whiteboard's strokes and texts in two lists that the setters add to and clearScreen
 * empties; each change invalidates the view. onDraw redraws everything from the lists with one
 * shared Paint, strokes first so that texts lie on top. Coordinates are drawn as given, in view
 * pixels, and setWH sizes the view to the slide.
 */
package com.obdera.webcast.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.webcast.vo.DrawPathVO;
import com.obdera.webcast.vo.DrawTextVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The whiteboard over a slide: the teacher's pen strokes and texts on the page shown. Colours
 * without an alpha byte are drawn opaque.
 */
public class DrawPan extends View {

	private final List<DrawPathVO> paths = new ArrayList<DrawPathVO>();
	private final List<DrawTextVO> texts = new ArrayList<DrawTextVO>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawPan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing while the view has no layout params yet, for example before it is added to a
	 * parent.
	 */
	public void setWH(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	/**
	 * These setters change the lists that onDraw reads, so they belong on the main thread.
	 */
	public void setDrawVO(DrawPathVO path) {
		paths.add(path);
		invalidate();
	}

	public void setDrawInfo(List<DrawPathVO> list) {
		paths.addAll(list);
		invalidate();
	}

	public void setDrawText(DrawTextVO text) {
		texts.add(text);
		invalidate();
	}

	public void setDrawTextArr(List<DrawTextVO> list) {
		texts.addAll(list);
		invalidate();
	}

	public void clearScreen() {
		paths.clear();
		texts.clear();
		invalidate();
	}

	public void ondestroy() {
		clearScreen();
	}

	private static int opaque(int color) {
		// Example: 0x00FF0000, which has no alpha byte, becomes 0xFFFF0000, opaque red; 0x80FF0000
		// keeps its half alpha. The unsigned shift makes 0xFF alpha read as 255, not -1.
		return (color >>> 24) == 0 ? color | 0xFF000000 : color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		for (DrawPathVO stroke : paths) {
			// moveTo needs at least one x, y pair; null or shorter paths are skipped.
			if (stroke.path == null || stroke.path.length < 2) {
				continue;
			}
			Path line = new Path();
			line.moveTo(stroke.path[0], stroke.path[1]);
			// Stops when fewer than two values remain, so a trailing odd value is ignored. For
			// example, {10,20,30,40,50} draws from (10,20) to (30,40) only.
			for (int i = 2; i + 1 < stroke.path.length; i += 2) {
				line.lineTo(stroke.path[i], stroke.path[i + 1]);
			}
			paint.setColor(opaque(stroke.color));
			paint.setStrokeWidth(stroke.lineSize);
			canvas.drawPath(line, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (DrawTextVO text : texts) {
			paint.setColor(opaque(text.color));
			paint.setTextSize(text.fontSize);
			// posY is the text's baseline; String.valueOf draws a null text as the word null
			// instead of throwing.
			canvas.drawText(String.valueOf(text.text), text.posX, text.posY, paint);
		}
	}
}
