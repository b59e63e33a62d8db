/*
 * A lazily created singleton holding one output size, 160×160 unless changed. Decoding first reads
 * only the image bounds, then decodes again with the largest power-of-two sample size that keeps
 * both sides at or above the output size. compressBitmap scales to exactly that size and
 * round-trips the result through JPEG at quality 80. saveImage writes a bitmap as JPEG at quality
 * 90 to files/avatar/<uid>.jpg.
 */
package com.obdera.chinaacc.pad.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures scaled down to the output size, compresses them, and keeps the user's picture
 * in the app's files ("avatar/<uid>.jpg").
 */
public class ImageHelper {

	private static ImageHelper instance;
	/**
	 * Shared by every caller of the singleton, so setOutputSize changes the size for all later
	 * decodes and compressions.
	 */
	private int outputWidth = 160, outputHeight = 160;

	public static synchronized ImageHelper getInstance() {
		if (instance == null) {
			instance = new ImageHelper();
		}
		return instance;
	}

	public void setOutputSize(int width, int height) {
		outputWidth = width;
		outputHeight = height;
	}

	/** The rotation, in degrees, that the photo's EXIF data asks for. */
	public static int readOrientation(String path) {
		try {
			// Only the three plain rotations map to degrees. Flipped or transposed orientations, a
			// missing tag and an unreadable file all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	private BitmapFactory.Options sampled(int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// The sample size doubles while halving once more would still leave both sides at least
		// the output size. For example, 1000×700 at 160×160: 2 gives 500×350 and 4 gives 250×175,
		// but 8 would give 125×87, so 4 is kept.
		while (width / (options.inSampleSize * 2) >= outputWidth && height / (options.inSampleSize * 2) >= outputHeight) {
			options.inSampleSize *= 2;
		}
		return options;
	}

	public Bitmap decodeFile(String path) throws FileNotFoundException {
		if (!new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// With inJustDecodeBounds, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, bounds);
		return BitmapFactory.decodeFile(path, sampled(bounds.outWidth, bounds.outHeight));
	}

	public Bitmap decodeUri(Uri uri, Context context) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// The stream is opened twice because the bounds pass consumes the first one.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, bounds);
		}
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, sampled(bounds.outWidth, bounds.outHeight));
		}
	}

	/** The bitmap scaled to the output size and compressed as a JPEG. */
	public Bitmap compressBitmap(Bitmap bitmap, Context context) throws FileNotFoundException {
		// Scaling ignores the aspect ratio, so a non-square bitmap is stretched to the output
		// size.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
		Bitmap compressed = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
		// If the JPEG bytes fail to decode, the scaled bitmap is returned without compression.
		return compressed != null ? compressed : scaled;
	}

	public void saveImage(String uid, Bitmap bitmap, Context context) throws FileNotFoundException {
		File dir = new File(context.getFilesDir(), "avatar");
		// The result of mkdirs is not checked; if the folder can't be made, the FileOutputStream
		// constructor throws FileNotFoundException.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, uid + ".jpg"));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			try {
				// The stream is closed even when compress throws.
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
