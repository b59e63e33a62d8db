package com.obdera.chinaacc.pad;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's check of an activity started in a LocalActivityManager (the main screen's tabs): no
 * intent of this app is an SDK sandbox's, which Robolectric's package manager can't answer.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, so every started activity takes the normal path without asking the package
		// manager.
		return false;
	}
}
