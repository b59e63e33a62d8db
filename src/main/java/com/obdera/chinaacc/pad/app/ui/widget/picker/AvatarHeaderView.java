/*
 * Shows the user's avatar in an 80dp round view, centred in a padded layout and starting with the
 * bundled default picture. setAvatarUrl resets to that default for a null or empty url. Otherwise
 * it records the url in AppConfig under the session's uid and asks ImageLoader2 to load the avatar
 * into the view.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.image.ImageLoader2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.view.CircleImageView;
import com.obdera.framework.util.DisplayUtil;

/**
 * The profile page's head: the user's avatar, large and round.
 */
public class AvatarHeaderView {

	private final Context context;
	private final LinearLayout contentView;
	private final CircleImageView avatarView;

	public AvatarHeaderView(Context context) {
		this.context = context;
		contentView = new LinearLayout(context);
		contentView.setGravity(Gravity.CENTER);
		int padding = DisplayUtil.dpToPx(15);
		contentView.setPadding(padding, padding, padding, padding);
		avatarView = new CircleImageView(context);
		avatarView.setImageResource(R.drawable.headsculpture);
		int size = DisplayUtil.dpToPx(80);
		contentView.addView(avatarView, new LinearLayout.LayoutParams(size, size));
	}

	public View getContentView() {
		return contentView;
	}

	/** Shows the avatar at the url the server gave (kept as the user's), or the default one. */
	public void setAvatarUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			avatarView.setImageResource(R.drawable.headsculpture);
			return;
		}
		// The url is stored before the load call because loadAvatar takes only the context and the
		// view, not the url.
		AppConfig.getInstance().setAvatarUrl(UserSession.getUid(), url);
		ImageLoader2.loadAvatar(context, avatarView);
	}
}
