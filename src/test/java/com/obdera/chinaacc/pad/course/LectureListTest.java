/*
 * Checks the lecture list of a courseware: it is fetched from the test backend, saved locally and
 * read back as chapter headers followed by lectures. It also checks the server's download-open
 * state. Setup adds three lectures of cw1 in two chapters, with only v1 marked free, and logs in
 * user 1001 for subject s1. fetchAndKeep runs the whole request, save and read path, and the tests
 * differ in the purchase flag and in local download records.
 */
package com.obdera.chinaacc.pad.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.app.config.AppConstants;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.bean.VideoListData;
import com.obdera.chinaacc.pad.course.data.request.CourseRequest;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.chinaacc.pad.course.db.VideoListDao;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.request.VideoInfoRequest;
import com.obdera.chinaacc.pad.course.task.VideoListSaveTask;
import com.obdera.chinaacc.pad.course.url.CourseApiType;
import com.obdera.framework.request.callback.RequestResult;
import com.obdera.framework.request.callback.ResultCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.Backend;
import backend.DownloadsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LectureListTest {

	private Backend backend;

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		UserSession.setLogin(true);
		UserSession.setUid("1001");
		UserSession.setMajorId("s1");
		DownloadsEndpoints.addLecture("cw1", "第一章", "v1", "第1讲", true);
		DownloadsEndpoints.addLecture("cw1", "第一章", "v2", "第2讲", false);
		DownloadsEndpoints.addLecture("cw1", "第二章", "v3", "第3讲", false);
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** Fetches the lecture list as the download list does, keeps it, and reads it back. */
	private List<Object> fetchAndKeep() {
		// Filled by the callback; the wait below polls it until the request has answered.
		final List<RequestResult<VideoListData>> results = new ArrayList<RequestResult<VideoListData>>();
		CourseRequest request = new CourseRequest(CourseApiType.VIDEO_LIST, new ResultCallback<VideoListData>() {
			public void onResult(RequestResult<VideoListData> result) {
				results.add(result);
			}
		});
		request.getParams().addParam("CwID", "cw1");
		request.execute();
		Looping.until(() -> !results.isEmpty());
		assertTrue(results.get(0).isSuccess());
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Only the first data entry's video parts are saved, under the videoParts key.
		data.put("videoParts", results.get(0).getData().get(0).getVideoParts());
		final boolean[] saved = new boolean[1];
		// The server list is for cw1 but is kept under the local course id c1, the same id read
		// back below. run is called directly, so the save happens on this thread and its result
		// message is posted to the main looper.
		new VideoListSaveTask(null, new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				saved[0] = msg.what == 8;
			}
		}, data, "c1").run();
		// The database is read only after the save task has reported back.
		Looping.until(() -> saved[0]);
		// The result mixes chapter-name strings and LectureItem objects in display order.
		return VideoListDao.getVideos("c1", AppConstants.VIDEO_TYPE, "1001", "s1");
	}

	@Test
	public void aBuyerKeepsTheWholeListByChapterWithEachDownload() {
		UserSession.setPurchased(true);
		// v2 gets a finished download record with its path, v3 only a saveDownload entry, and v1
		// nothing.
		CourseDownloadUtil.saveDownloadRecord("c1", "v2", 1, "1001", 0, "/sd/c1/v2", 100, 100);
		CourseDownloadUtil.saveDownload("c1", "v3", 0, "1001", "/sd/c1/v3", "");

		List<Object> videos = fetchAndKeep();

		// Five entries are expected: 第一章, v1, v2, 第二章, v3.
		assertEquals("第一章", videos.get(0));
		assertEquals("第二章", videos.get(3));
		assertEquals(5, videos.size());
		LectureItem first = (LectureItem) videos.get(1);
		assertEquals("第1讲", first.getVideoName());
		assertEquals("c1", first.getCwareId());
		assertEquals("1", first.getFreeFlag());
		// v1 has no local download, so its status stays 0.
		assertEquals(0, first.getDownloadStatus());
		assertEquals(1, ((LectureItem) videos.get(2)).getDownloadStatus());
		assertEquals("/sd/c1/v2", ((LectureItem) videos.get(2)).getPath());
		// v3, saved only through saveDownload, is expected at status 4.
		assertEquals(4, ((LectureItem) videos.get(4)).getDownloadStatus());
	}

	@Test
	public void someoneWhoHasNotBoughtGetsTheFreeLecturesOnly() {
		// Without setPurchased, the list holds only the free v1 under its chapter, so it has two
		// entries.
		List<Object> videos = fetchAndKeep();

		assertEquals(2, videos.size());
		assertEquals("v1", ((LectureItem) videos.get(1)).getVideoId());
	}

	@Test
	public void downloadsAreOpenOnlyWhenTheServerSaysSo() throws Exception {
		assertEquals(0, openState().optInt("downLoad"));
		// Before opening, the server reports downloads closed with a distanceDay of 7.
		assertEquals(7, openState().optInt("distanceDay"));
		DownloadsEndpoints.openDownload("cw1");
		assertEquals(1, openState().optInt("downLoad"));
	}

	private JSONObject openState() {
		final List<JSONObject> answers = new ArrayList<JSONObject>();
		// Sends one video-info request through the application's request queue with tag test and
		// no error listener, then waits for the first JSON answer.
		BaseApplication.getInstance().addToRequestQueue(new VideoInfoRequest("1001", "cw1", answers::add, null), "test");
		Looping.until(() -> !answers.isEmpty());
		return answers.get(0);
	}
}
