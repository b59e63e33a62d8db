package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for Vitamio, a native video engine (a renderer) that no registry serves and that isn't
 * rebuilt: there are no native libraries to unpack, so it is always ready and its player and ARM
 * libraries are always there.
 */
public class Vitamio {

	public static boolean hasLibPlayer(Context context) {
		return true;
	}

	public static boolean hasLibARM(Context context) {
		return true;
	}

	public static boolean isInitialized(Context context) {
		return true;
	}
}
