package com.obdera.baseplayer.listener;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the device's tilt and tells its callback when a landscape screen should turn over:
 * tilted near 270 degrees is landscape, near 90 the reverse.
 */
public class OrientationHelper extends OrientationEventListener {

	public interface OrientationCallback {

		void onLandscape();

		void onReverseLandscape();
	}

	private static OrientationHelper instance;
	private OrientationCallback callback;

	private OrientationHelper(Context context) {
		super(context);
	}

	public static synchronized OrientationHelper getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the shared instance keeps no screen alive.
			instance = new OrientationHelper(context.getApplicationContext());
		}
		return instance;
	}

	public void setOrientationCallback(OrientationCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (callback == null || orientation == ORIENTATION_UNKNOWN) {
			return;
		}
		// Bounds are exclusive: exactly 225, 315, 45 or 135, and tilts nearer 0 or 180, call
		// nothing.
		if (orientation > 225 && orientation < 315) {
			callback.onLandscape();
		} else if (orientation > 45 && orientation < 135) {
			callback.onReverseLandscape();
		}
	}
}
