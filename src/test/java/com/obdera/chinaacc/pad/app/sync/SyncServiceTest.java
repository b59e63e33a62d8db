package com.obdera.chinaacc.pad.app.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obdera.chinaacc.pad.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	@Test
	public void theSyncServiceRunsTheSyncsAndStopsOnceBothHaveReported() {
		SyncService service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1).get();
		Looping.until(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(service.isDone);
	}
}
