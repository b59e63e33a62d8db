package com.obdera.classroom.cdelplayer.paper;

/**
 * The content of a question asked from the player: where in the handout it was asked, as the
 * address of the handout's part (the site's handout address for a new handout, the courseware's
 * own for an old one).
 */
public class PaperContentBuilder {

	public static String build(boolean newPaper, String imageUrl, String cwareUrl, String divId, String cwareId,
			String videoId) {
		// A new handout's address is built from the image url with both ids. A null divId gives an
		// empty anchor.
		String base = newPaper ? imageUrl + "/course/paper?cwareID=" + cwareId + "&videoID=" + videoId : cwareUrl;
		return "<a href=\"" + base + "#" + (divId == null ? "" : divId) + "\">讲义位置</a>";
	}
}
