package com.obdera.med.pad.app.ui;

import android.view.View;

/**
 * 标题栏的返回按钮关闭选择页，不改路径
 */
class BackButtonClickListener implements View.OnClickListener {
	private final PathActivity activity;

	BackButtonClickListener(PathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
