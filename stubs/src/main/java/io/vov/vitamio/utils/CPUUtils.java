package io.vov.vitamio.utils;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

/**
 * Stand-in for Vitamio's CPU checks: the stand-in engine plays on any CPU, and its surfaces take
 * the 32-bit pixel format.
 */
public class CPUUtils {

	public static boolean isVitamioSupport() {
		return true;
	}

	public static boolean checkFeature() {
		return true;
	}

	public static void setPixelFormat(SurfaceHolder holder) {
		holder.setFormat(PixelFormat.RGBA_8888);
	}
}
