/*
 * Installs itself as the ImageView's touch listener and keeps one Matrix that both gestures add
 * to. The scale detector post-scales the matrix about the fingers' focus, and one-finger moves
 * post-translate it by the distance since the last event. The view is switched to MATRIX scale
 * type first, since the view applies the matrix only in that mode.
 */
package com.obdera.med.pad.faq.image;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/** Lets the picture of an ImageView be zoomed with two fingers and moved with one, until cleanup. */
public class ImageZoomAttacher implements View.OnTouchListener {

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public ImageZoomAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						ImageZoomAttacher.this.imageView.setImageMatrix(matrix);
						return true;
					}
				});
		imageView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !scaleDetector.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			imageView.setImageMatrix(matrix);
		}
		// The last point is stored on every event, ACTION_DOWN included, so a drag's first move is
		// measured from where the finger landed.
		lastX = event.getX();
		lastY = event.getY();
		// Returning true claims every touch, so the view gets no clicks while attached.
		return true;
	}

	/** Stops handling the view's touches. */
	public void cleanup() {
		imageView.setOnTouchListener(null);
	}
}
