/*
 * Follows exam and study records made while offline until the app sends them. The user is
 * registered with a Backend that is then stopped, so the exam submission and the study upload
 * fail. The exam record stays unsent, and the study record is kept in the study_record
 * preferences. After the backend restarts, a SplashActivity start leads to CdelDataService being
 * started, and running that service sends each record once. A later SyncService run must add no
 * second copy, and a further splash start must start SyncService again.
 */
package com.obdera.chinaacc.pad.app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obdera.basemodule.user.User;
import com.obdera.basemodule.user.db.UserDao;
import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.app.data.PlayRecord;
import com.obdera.chinaacc.pad.app.helper.StudyUploader;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.SplashActivity;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.service.ExamSubmitter;
import com.obdera.datamanager.CdelDataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.ExamsEndpoints;
import backend.PlayerEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Backend backend;

	@After
	public void stop() {
		backend.stop();
	}

	private static long sentRecords(String uid) {
		// Counts the study records the server has received for this uid; the once-only checks
		// compare this count with 1.
		return PlayerEndpoints.studyRecords().stream().filter(r -> uid.equals(r.get("uid"))).count();
	}

	@Test
	public void anExamRecordAndAStudyRecordKeptOfflineAreSentOnceWhenTheAppStartsOnline() throws Exception {
		backend = Backend.start();
		String uid = backend.addUser("zhangsan", "secret1");
		backend.stop();
		User user = new User();
		user.setUid(uid);
		user.setUserName("zhangsan");
		user.setPassword("secret1");
		UserDao.save(user);
		UserSession.setUid(uid);
		UserSession.setLogin(true);
		int recordId = ExamRecordDao.insertExamRecord("e1", 0, "", uid, 1.0F, 65, "第一章", "章节练习", "c1", "149");
		new ExamSubmitter(app).submitRecord(recordId);
		PlayRecord record = new PlayRecord();
		record.setUid(uid);
		record.setVideoId("v1");
		StudyUploader.uploadRecord(record);
		// A non-empty study_record preference file shows the upload failed and the record was kept
		// for a later send.
		Looping.until(() -> !app.getSharedPreferences("study_record", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(1, ExamRecordDao.getUnsentRecords(uid).size());

		backend = Backend.start();
		// Re-adds the same user to the restarted backend before the splash runs.
		backend.addUser("zhangsan", "secret1");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Looping.until(() -> splash.isFinishing());
		Intent data = shadowOf(app).getNextStartedService();
		assertEquals(CdelDataService.class.getName(), data.getComponent().getClassName());
		// Robolectric only records a started service, so the test builds CdelDataService from the
		// recorded intent and runs one start command.
		Robolectric.buildService(CdelDataService.class, data).create().startCommand(0, 1);
		Looping.until(() -> ExamsEndpoints.current.submitted.size() == 1 && sentRecords(uid) == 1);
		assertTrue(ExamRecordDao.getUnsentRecords(uid).isEmpty());

		SyncService sync = Robolectric.buildService(SyncService.class).create().startCommand(0, 1).get();
		Looping.until(() -> shadowOf(sync).isStoppedBySelf());
		assertTrue(sync.isDone);
		// Gives late sends half a real second plus a main-looper pass to arrive, so a duplicate
		// would show up in the counts below.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ExamsEndpoints.current.submitted.size());
		assertEquals(1, sentRecords(uid));
		assertTrue(app.getSharedPreferences("study_record", Context.MODE_PRIVATE).getAll().isEmpty());

		// the user has synced, so the next silent login syncs again
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Looping.until(() -> again.isFinishing());
		boolean syncStarted = false;
		// Drains every recorded service start, since the splash may start more than one, and
		// passes if any of them is SyncService.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			syncStarted |= SyncService.class.getName().equals(started.getComponent().getClassName());
		}
		assertTrue(syncStarted);	}
}
