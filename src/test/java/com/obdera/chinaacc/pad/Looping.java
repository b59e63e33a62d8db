package com.obdera.chinaacc.pad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, and the clock, until work from other threads (network answers) has
 * arrived.
 */
public final class Looping {

	public static void until(BooleanSupplier done) {
		// Fails after 20 seconds of wall time without done becoming true.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Waits 20 ms for other threads, then moves the looper's clock on by as much.
			LockSupport.parkNanos(20_000_000L);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
