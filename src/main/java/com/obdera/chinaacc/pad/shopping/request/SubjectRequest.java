/*
 * Asks for the subjects opened to the signed-in user, with SubjectParams supplying the uid under
 * SHOP_SUBJECTS. It reads the "subjects" array as strings, and, as its own listener, relays the
 * outcome to SubjectCallback.
 */
package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.chinaacc.pad.shopping.api.CartApi;
import com.obdera.chinaacc.pad.shopping.params.SubjectParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The subjects opened to the user, answered as a map whose "subjects" is their list of ids. */
public class SubjectRequest extends ShopRequest implements ShopRequest.Listener {

	public interface SubjectCallback {
		void onSubjectsLoaded(Object result);

		void onSubjectsFailed(Object result);
	}

	private final SubjectParams params;
	/**
	 * Used for both outcomes, so it has to be set before execute().
	 */
	private SubjectCallback callback;

	public SubjectRequest(SubjectParams params) {
		this.params = params;
	}

	public void setCallback(SubjectCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		send(this);
	}

	@Override
	protected String getUrl() {
		return CartApi.getUrl(params);
	}

	@Override
	protected Object parse(String json) throws JSONException {
		// A missing "subjects" array throws JSONException, which reaches the callback as a
		// failure.
		JSONArray array = new JSONObject(json).getJSONArray("subjects");
		List<String> subjects = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			subjects.add(array.getString(i));
		}
		// The ids are wrapped in a map under "subjects", so the callback receives for example
		// {"subjects": ["12", "15"]} and not a bare list.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("subjects", subjects);
		return result;
	}

	@Override
	public void onLoaded(Object result) {
		callback.onSubjectsLoaded(result);
	}

	@Override
	public void onFailed(Object error) {
		callback.onSubjectsFailed(error);
	}
}
