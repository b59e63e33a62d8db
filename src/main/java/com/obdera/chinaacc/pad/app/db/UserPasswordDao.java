package com.obdera.chinaacc.pad.app.db;

import com.obdera.basemodule.user.User;
import com.obdera.basemodule.user.db.UserDao;

/**
 * The password saved on this device at the user's last login, which a password change must
 * give as the old one.
 */
public class UserPasswordDao {

	/** The saved password of the uid, or null when none is saved; this app keeps one kind. */
	public static String getUserPasswordHistory(String uid, String barrType) {
		// Only uid is used in the lookup; barrType does not change the result.
		User user = UserDao.getUser(uid);
		return user == null ? null : user.getPassword();
	}
}
