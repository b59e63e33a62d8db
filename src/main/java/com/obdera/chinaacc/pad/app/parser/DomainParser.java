/*
 * Stores the raw response under the "https" key in StartupPreference when its code is "1", logging
 * the source first.
 */
package com.obdera.chinaacc.pad.app.parser;

import android.util.Log;

import com.obdera.framework.net.entity.RequestInfo;
import com.obdera.framework.net.request.http.BaseParser;
import com.obdera.startup.util.StartupPreference;

import java.util.List;

import org.json.JSONObject;

public class DomainParser extends BaseParser {

	@Override
	public List parser(RequestInfo info, String source) {
		try {
			JSONObject jsonObject = new JSONObject(source);
			Log.d("DomainParser", "parser: " + source);
			if (jsonObject != null) {
				String result = jsonObject.optString("code");
				if ("1".equals(result)) {
					StartupPreference.getInstance().putString("https", source);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
