/*
 * A view holder that places a circular avatar and an indeterminate spinner, both centred, in one
 * RelativeLayout. It is built with no root view. setupLayout must be called before getRootView,
 * the show and hide methods or refreshAvatar, because it creates the container, avatar and
 * progress bar that they use. The spinner starts hidden and is toggled by showProgress and
 * hideProgress or their aliases showLoading and hideLoading. refreshAvatar chooses between the
 * user's stored head image and a bundled drawable.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.image.ImageLoader2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.view.CircleImageView;
import com.obdera.framework.adapter.BaseViewHolder;

public class LoadingIndicator extends BaseViewHolder<Object, Object> {

    RelativeLayout container;
    ProgressBar progressBar;
    CircleImageView avatarView;

    Context context;

    public LoadingIndicator(Context context) {
        // No view is handed to the base holder; every view is built later in setupLayout.
        super(null);
        this.context = context;
    }

    @Override
    public View getRootView() {
        // Null until setupLayout has run.
        return container;
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }


    public CircleImageView getAvatarView() {
        return avatarView;
    }

    public View getContentView() {
        return getRootView();
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public CircleImageView getAvatarImage() {
        return avatarView;
    }

    public void refreshAvatar() {
        // Looks up the stored head-image URL for the current user id. A null or empty value counts
        // as no stored image.
        String cachedImage = AppConfig.getInstance().getHeadImageUrl(UserSession.getUserId());
        if (cachedImage != null && !cachedImage.equals("")) {
            // Only the context and the view are passed. The stored URL is used only for the test
            // above.
            ImageLoader2.loadAvatar(context, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.buffer_smile);
        }
    }


    public void setupLayout(Context context, int avatarWidth, int avatarHeight, int progressWidth, int progressHeight, int avatarBorderWidth, int avatarBorderColor) {
        container = new RelativeLayout(context);
        // These are LinearLayout params, so they take effect when the container's parent is a
        // LinearLayout: full width, with height wrapping the avatar and spinner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        avatarView = new CircleImageView(context);
        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(avatarWidth, avatarHeight);
        avatarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarView.setImageResource(R.drawable.headsculpture);
        avatarView.setBorderWidth(avatarBorderWidth);
        avatarView.setBorderColor(avatarBorderColor);
        avatarView.setLayoutParams(avatarParams);
        container.addView(avatarView);

        progressBar = new ProgressBar(context);
        // The spinner starts GONE, and showProgress makes it visible.
        hideProgress();
        Drawable drawableProgress = context.getResources().getDrawable(R.drawable.progress_rotate);
        progressBar.setIndeterminateDrawable(drawableProgress);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(progressWidth, progressHeight);
        // The spinner gets the same centring rules as the avatar and is added after it, so it is
        // drawn on top of the avatar.
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar.setLayoutParams(progressParams);
        container.addView(progressBar);
    }

}
