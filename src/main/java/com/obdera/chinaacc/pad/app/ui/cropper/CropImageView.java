package com.obdera.chinaacc.pad.app.ui.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the picture and crops from it the largest centred area of the aspect ratio (when the
 * ratio is fixed; else the whole picture), after the rotation it was given.
 */
public class CropImageView extends ImageView {

	private Bitmap bitmap;
	private boolean fixedAspectRatio;
	private int aspectRatioX = 1, aspectRatioY = 1;
	private int rotatedDegrees;
	private int guidelines;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
	}

	public void setAspectRatio(int x, int y) {
		aspectRatioX = x;
		aspectRatioY = y;
	}

	/** 0 draws no guidelines over the crop window. */
	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
	}

	public void setRotatedDegrees(int degrees) {
		rotatedDegrees = degrees;
		setRotation(degrees);
	}

	/**
	 * A bitmap must have been set first.
	 */
	public Bitmap getCroppedImage() {
		Bitmap source = bitmap;
		if (rotatedDegrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotatedDegrees);
			// The pixels are rotated here. setRotation turned only the view.
			source = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		int width = source.getWidth(), height = source.getHeight();
		if (fixedAspectRatio) {
			// Integer maths, and aspectRatioY and aspectRatioX must not be 0. Example: 400x300 at
			// 16:9 gives width min(400, 533) = 400 and height 225, taken from offset (0, 37).
			width = Math.min(width, height * aspectRatioX / aspectRatioY);
			height = width * aspectRatioY / aspectRatioX;
		}
		return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
	}
}
