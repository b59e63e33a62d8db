/*
 * Shows a centred waiting text, then GETs the config's LIVE_ROOM address with the course code,
 * user id and sid from Global and the intent's "loginTime". On an answer with code "1" it stores a
 * CourseVO in CdeleduApp, sets Global.teacher_online, empties Global.docUrl and opens MainScene
 * for a result. Any other code, unreadable JSON or a network error ends this screen with result 4.
 * Whatever MainScene returns becomes this screen's result, so the caller sees a single code.
 */
package com.obdera.webcast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.obdera.framework.net.request.StringRequestTask;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;
import com.obdera.webcast.CdeleduApp;
import com.obdera.webcast.consts.Global;
import com.obdera.webcast.vo.CourseVO;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Entering the live room: it asks the live server for the room of the user's course (LIVE_ROOM)
 * and opens it; how the room ended (1 left, 2 sent out, 3 signed in elsewhere, 4 request
 * failed, 5 connection lost) goes back as this screen's result.
 */
public class Welcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("正在进入教室...");
		setContentView(text);
		Properties properties = ConfigLoader.getInstance().getProperties();
		Map<String, String> params = new HashMap<String, String>();
		params.put("course_code", Global.course_code);
		params.put("userId", Global.userId);
		params.put("sid", Global.sid);
		params.put("loginTime", getIntent().getStringExtra("loginTime"));
		new StringRequestTask(0, StringUtil.buildUrl(properties.getProperty("courseapi") + properties.getProperty("LIVE_ROOM"), params),
				null) {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject answer = new JSONObject(response);
					// Example: {"code":"1",...} enters the room, while {"code":"0","msg":"..."}
					// goes to onError and ends with result 4, like a failed request.
					if (!"1".equals(answer.optString("code"))) {
						onError(answer.optString("msg"));
						return;
					}
					CourseVO room = new CourseVO();
					room.roomName = answer.optString("roomName");
					room.teacherName = answer.optString("teacherName");
					room.desc = answer.optString("desc");
					room.teacherImgUrl = answer.optString("teacherImgUrl");
					room.videoUrl = answer.optString("videoUrl");
					// Must be set before MainScene starts, since its onCreate reads videoUrl from
					// here.
					CdeleduApp.getInstance().setCourseInfo(room);
					Global.teacher_online = "1".equals(answer.optString("teacherOnline"));
					// An empty docUrl means no document from an earlier room is left in Global.
					Global.docUrl = "";
					// Request code 1 is not checked in onActivityResult; any result from MainScene
					// closes this screen.
					startActivityForResult(new Intent(Welcome.this, MainScene.class), 1);
				} catch (JSONException e) {
					onError(e.toString());
				}
			}

			@Override
			public void onError(String error) {
				setResult(4);
				finish();
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MainScene's code, such as 4 when the stream can't play, goes up unchanged; leaving with
		// back gives RESULT_CANCELED, which is 0.
		setResult(resultCode);
		finish();
	}
}
