package com.obdera.chinaacc.pad.shopping.params;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.net.request.RequestParams;

/** The subjects the signed-in user has been opened. */
public class SubjectParams extends RequestParams {

	public SubjectParams() {
		super("SHOP_SUBJECTS");
		// The uid is read once at construction, so it names the user signed in then.
		addParam("uid", UserSession.getUid());
	}
}
