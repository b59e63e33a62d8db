package com.obdera.chinaacc.pad.faqNew.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.faqNew.bean.FaqModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the faq's drafts, per user, and the state of the question being sent (1 sending, 2 done),
 * in the "faq" preferences.
 */
public class FaqSubmitHelper {

	private static SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("faq", Context.MODE_PRIVATE);
	}

	/** Adds the draft to the user's drafts, as JSON under "drafts_" + userId. */
	public static void saveDraft(FaqModel model, String userId) {
		try {
			JSONArray drafts = new JSONArray(prefs().getString("drafts_" + userId, "[]"));
			drafts.put(new JSONObject().put("draftId", model.getDraftId()).put("boardId", model.getBoardId())
					.put("classId", model.getClassId()).put("courseId", model.getCourseId())
					.put("courseName", model.getCourseName()).put("title", model.getTitle())
					.put("content", model.getContent()).put("images", new JSONArray(model.getImagePaths()))
					.put("voicePath", model.getVoicePath()).put("createTime", model.getCreateTime()));
			prefs().edit().putString("drafts_" + userId, drafts.toString()).apply();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void updateState(String state) {
		prefs().edit().putString("state", state).apply();
	}
}
