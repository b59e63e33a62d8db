package com.obdera.chinaacc.pad.login;

import android.content.Context;
import android.content.Intent;

import com.obdera.basemodule.user.User;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.SubjectUtil;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.framework.util.ToastHelper;

/**
 * Starts the login: building one shows the login dialog. A login shows the user in the headers and
 * course lists ("update_course"); a failed one, from the dialog or the registration it opens, says so.
 * A login away from the course home opens it on 我的课程, as the player's does, so that the subject is
 * picked again with what the user bought.
 */
public class LoginLauncher {

	public LoginLauncher(final Context context) {
		new LoginDialog(context, new LoginCallback() {
			@Override
			public void onResult(int returnCode, User user) {
				// A close (0) shows nothing.
				if (returnCode == -1) {
					ToastHelper.showToast(context, "登录失败");
				}
				// An already open course home is not reopened. The index is 2 when the user bought
				// a subject, else 0.
				if (returnCode == 1 && !(context instanceof MajorActivity)) {
					Intent intent = new Intent(context, MajorActivity.class);
					intent.putExtra("EXTRA_INDEX", SubjectUtil.hasPurchased(UserSession.getUid()) ? 2 : 0);
					context.startActivity(intent);
				}
			}
		}).show();
	}
}
