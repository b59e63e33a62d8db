package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.parser.CourseListParser;
import com.obdera.chinaacc.pad.course.parser.VideoCourseParser;
import com.obdera.chinaacc.pad.course.url.CourseApiType;
import com.obdera.chinaacc.pad.course.url.CourseUrlFactory;
import com.obdera.datamanager.SyncHandler;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.request.http.UrlTask;

/**
 * The "cwareNew" sync that ModelApplication registers with DataManager: the course updates, the
 * session's subject's course wares fetched again into the course store (a buyer's bought ones,
 * otherwise the free ones), as the course tab's list keeps them.
 */
public class CwareNewSyncHandler implements SyncHandler {

	@Override
	public void sync(Context context) {
		// With no subject chosen, nothing is fetched.
		if (!UserSession.getSubjectId().isEmpty()) {
			boolean mine = UserSession.isPurchased();
			try {
				// The purchase flag picks both URL and parser: bought wares go through
				// VideoCourseParser, free ones through CourseListParser.
				String answer = new UrlTask(CourseUrlFactory.getInstance().getUrl(mine ? CourseApiType.CWARE
						: CourseApiType.CWARE_FREE)).load();
				if (mine) {
					new VideoCourseParser().parse(null, answer);
				} else {
					new CourseListParser().parse(null, answer);
				}
			} catch (Exception e) {
				// Failures are logged and swallowed, so sync returns normally.
				Logger.error("sync", "cwareNew: " + e);
			}
		}
	}
}
