package com.obdera.classroom.cdelplayer.paper;

import java.util.HashMap;
import java.util.Map;

/**
 * What the user did in a part (div) of a lecture's handout: who, which lecture and part, the
 * position (seconds) where it was left, how long playback stayed in it (ticks) and how it was
 * played; sent to the server as the study action.
 */
public class StudyAction {

	private final Map<String, String> fields = new HashMap<String, String>();

	public StudyAction(String uid, String cwareId, String videoId, String divId, int position, int ticks,
			String playType) {
		fields.put("uid", uid);
		fields.put("cwareID", cwareId);
		fields.put("videoID", videoId);
		fields.put("divID", divId);
		// position and ticks are written as decimal strings. A null id or play type is kept as a
		// null value.
		fields.put("position", String.valueOf(position));
		fields.put("ticks", String.valueOf(ticks));
		fields.put("playType", playType);
	}

	/** The action's fields as they are sent. */
	public Map<String, String> getFields() {
		return fields;
	}
}
