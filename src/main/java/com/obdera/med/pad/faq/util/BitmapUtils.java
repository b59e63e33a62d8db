package com.obdera.med.pad.faq.util;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** The ask page's picture work: reading a picked picture, its preview and rounded corners. */
public class BitmapUtils {

	/** The picture at the address (a file or a content address); null when it isn't a picture. */
	public static Bitmap loadBitmap(ContentResolver resolver, Uri uri) throws IOException {
		// openInputStream may return null; that becomes FileNotFoundException so callers see one
		// kind of failure.
		InputStream in = resolver.openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		try {
			// decodeStream gives null for data that isn't an image; the stream is closed either
			// way.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static Drawable toDrawable(Bitmap bitmap) {
		// System resources: the drawable takes the system's display density, not the app's.
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	/** A copy of the picture with its corners rounded to that radius. */
	public static Bitmap roundCorners(Bitmap bitmap, float radius) {
		Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rounded);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded shape is drawn first; SRC_IN then keeps the picture only where that shape is
		// opaque, so the corners stay transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return rounded;
	}
}
