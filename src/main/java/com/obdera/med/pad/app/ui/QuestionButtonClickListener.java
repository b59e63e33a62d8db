/*
 * Menu handler that marks its button as pressed and shows the site's FAQ page in the settings web
 * view.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

import com.obdera.chinaacc.pad.app.util.UrlHelper;
import com.obdera.med.pad.R;

/**
 * 菜单“常见问题”：网页页显示站点设置的常见问题（flow）
 */
class QuestionButtonClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	QuestionButtonClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resetButtonBackgrounds();
		v.setBackgroundResource(R.color.setting_down);
		// The address comes from the activity's "flow" property through UrlHelper; flipper child 1
		// is the web page.
		activity.webView.loadUrl(UrlHelper.buildUrl(activity.properties.getProperty("flow")));
		activity.flipper.setDisplayedChild(1);
	}
}
