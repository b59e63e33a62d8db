/*
 * Runs a course API call on a new thread for each execute. It copies the caller's params onto the
 * CourseApiType, fetches the type's URL and parses the lecture list into one VideoListData. The
 * RequestResult is then posted to the main looper. Params must be added through getParams before
 * execute.
 */
package com.obdera.chinaacc.pad.course.data.request;

import android.os.Handler;
import android.os.Looper;

import com.obdera.chinaacc.pad.course.bean.VideoListData;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.url.CourseApiType;
import com.obdera.chinaacc.pad.course.url.CourseUrlFactory;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.net.request.http.UrlTask;
import com.obdera.framework.request.callback.RequestResult;
import com.obdera.framework.request.callback.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A course request with the params its caller adds; the lecture list (VIDEO_LIST) answers
 * {"code": 1, "videoList": [{"chapterName", "videos": [{"videoID", "videoName", "freeFlag",
 * "length", "videoUrl", "audioUrl", "type"}]}]} (type "3": a paper). The result comes on the main
 * thread.
 */
public class CourseRequest {

	private final CourseApiType type;
	private final ResultCallback<VideoListData> callback;
	private final RequestParams params;

	public CourseRequest(CourseApiType type, ResultCallback<VideoListData> callback) {
		this.type = type;
		this.callback = callback;
		// The params are named after the API type's constant name.
		this.params = new RequestParams(type.name());
	}

	public RequestParams getParams() {
		return params;
	}

	public void execute() {
		// The handler is bound to the main looper, so callback.onResult runs on the UI thread
		// whichever thread calls execute.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final RequestResult<VideoListData> result = load();
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		}, "course request").start();
	}

	private RequestResult<VideoListData> load() {
		try {
			for (Map.Entry<String, String> param : params.getParams().entrySet()) {
				// The caller's params are copied onto the type before its URL is built, so
				// CourseUrlFactory sees them.
				type.putParam(param.getKey(), param.getValue());
			}
			// This is a blocking network read, which is why load runs only on the background
			// thread.
			JSONObject json = new JSONObject(new UrlTask(CourseUrlFactory.getInstance().getUrl(type)).load());
			// Any code other than 1, including a missing one, yields a failed result with no data.
			if (json.optInt("code") != 1) {
				return new RequestResult<VideoListData>(false, null);
			}
			VideoListData data = new VideoListData();
			JSONArray chapters = json.optJSONArray("videoList");
			// A missing videoList gives a successful result holding an empty VideoListData.
			for (int i = 0; chapters != null && i < chapters.length(); i++) {
				JSONObject chapter = chapters.getJSONObject(i);
				// getJSONArray throws when a chapter lacks videos. The catch below then fails the
				// whole request rather than skipping the chapter.
				JSONArray videos = chapter.getJSONArray("videos");
				for (int j = 0; j < videos.length(); j++) {
					JSONObject video = videos.getJSONObject(j);
					LectureItem item = new LectureItem();
					item.setVideoId(video.optString("videoID"));
					item.setVideoName(video.optString("videoName"));
					// A lecture without freeFlag is stored as "0".
					item.setFreeFlag(video.optString("freeFlag", "0"));
					item.setLength(video.optInt("length"));
					item.setVideoUrl(video.optString("videoUrl"));
					item.setAudioUrl(video.optString("audioUrl"));
					item.setType(video.optString("type"));
					// A chapter without chapterName files its lectures under the empty name.
					data.add(chapter.optString("chapterName"), item);
				}
			}
			// The result carries a list that always holds exactly this one VideoListData.
			List<VideoListData> list = new ArrayList<VideoListData>();
			list.add(data);
			return new RequestResult<VideoListData>(true, list);
		} catch (Exception e) {
			// Every parse or network error is logged with the API type, and a failed result comes
			// back.
			Logger.error("CourseRequest", type + ": " + e);
			return new RequestResult<VideoListData>(false, null);
		}
	}
}
