package com.obdera.chinaacc.pad.faqNew.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.faqNew.bean.FaqModel;
import com.obdera.med.pad.faq.db.FaqDataProvider;
import com.obdera.med.pad.faq.entity.Question;

/**
 * Keeps the faq's drafts, per user, in the faq's draft store (FaqDataProvider, which the drafts list
 * reads), and the state of the question being sent (1 sending, 2 done) in the "faq" preferences.
 */
public class FaqSubmitHelper {

	private static SharedPreferences prefs() {
		return BaseApplication.appContext.getSharedPreferences("faq", Context.MODE_PRIVATE);
	}

	/**
	 * Adds the draft to the user's drafts: its board is the draft's category, its class the site
	 * course; the store keeps the first picture, the one picture a draft reopens with.
	 */
	public static void saveDraft(FaqModel model, String userId) {
		Question draft = new Question();
		draft.setUserId(userId);
		draft.setStatus(0);
		draft.setTitle(model.getTitle());
		draft.setContent(model.getContent());
		draft.setTime(model.getCreateTime());
		draft.setCategoryId(String.valueOf(model.getBoardId()));
		draft.setSiteCourseId(String.valueOf(model.getClassId()));
		draft.setCourseId(String.valueOf(model.getCourseId()));
		// Only the first picture is kept. A null or empty list leaves the draft with no picture.
		if (model.getImagePaths() != null && !model.getImagePaths().isEmpty()) {
			draft.setImagePath(model.getImagePaths().get(0));
		}
		new FaqDataProvider(BaseApplication.appContext).save(draft);
	}

	public static void updateState(String state) {
		// apply writes to disk in the background, but readers in this process see the new state at
		// once.
		prefs().edit().putString("state", state).apply();
	}
}
