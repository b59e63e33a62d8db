package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex, which no registry serves: on the JVM every class
 * sits on one class path, so there are no secondary dex files to install.
 */
public final class MultiDex {

	public static void install(Context context) {
	}
}
