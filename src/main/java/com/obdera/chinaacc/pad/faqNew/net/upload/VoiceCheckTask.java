package com.obdera.chinaacc.pad.faqNew.net.upload;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks whether the board takes voice notes: {"isVoice": "1"}.
 */
public class VoiceCheckTask extends FaqQueryTask<Boolean> {

	public VoiceCheckTask(String url, Map<String, String> params) {
		super(url, params);
	}

	@Override
	Boolean read(JSONObject answer) {
		// A missing key reads as "", so anything but "1" gives false.
		return "1".equals(answer.optString("isVoice"));
	}
}
