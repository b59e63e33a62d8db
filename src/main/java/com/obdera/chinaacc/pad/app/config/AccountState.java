package com.obdera.chinaacc.pad.app.config;

import com.obdera.chinaacc.pad.app.session.UserSession;

/**
 * Whether the user's account opens what is locked to buyers (all papers of an exam center).
 */
public class AccountState {

	/**
	 * True only when the session records a purchase; nothing else is checked.
	 */
	public static boolean isUnlocked() {
		return UserSession.isPurchased();
	}
}
