/*
 * Base for the FAQ screens that hooks setContentView to bind the views their layouts share and to
 * slide the content in. After inflating the layout it looks up the FAQ container, hide button,
 * content layout and empty view, and attaches click listeners to those that exist. It then loads
 * the left-in and left-out animations and starts the first one at once. Subclasses get these
 * fields only after calling setContentView; until then they are null.
 */
package com.obdera.med.pad.faq.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.med.pad.R;

public abstract class BaseUiActivity extends BaseActivity {
	
	protected View faqView;
	protected Button hideButton;
	protected View contentLayout;
	private View emptyView;
	protected Context activityContext = this;
	protected String requestTag = getClass().getName();
	protected Animation inAnimation,outAnimation;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		// findViewById returns null when a layout lacks the id, which is why each view below is
		// checked before use.
		faqView = findViewById(R.id.faq_view);		
		hideButton = (Button) findViewById(R.id.faq_hide);		
		contentLayout = findViewById(R.id.layout);
		emptyView = findViewById(R.id.faq_empty_view);
		if(this.emptyView != null){
			this.emptyView.setOnClickListener(new EmptyViewClickListener(this));
		}
		if(hideButton != null){
			hideButton.setOnClickListener(new HideButtonClickListener(this));
		}
		// Both animations and their listeners are created anew on each setContentView call.
		inAnimation = AnimationUtils.loadAnimation(BaseUiActivity.this, R.anim.setting_activity_left_in);
		outAnimation = AnimationUtils.loadAnimation(BaseUiActivity.this, R.anim.setting_activity_left_out);
		inAnimation.setAnimationListener(new InAnimationListener(this));
		outAnimation.setAnimationListener(new OutAnimationListener(this));
		if(this.contentLayout != null){
			this.contentLayout.setAnimation(inAnimation);
		}
		inAnimation.startNow();
		
	}

	/**
	 * 检查是否已联网
	 * @param context
	 * @return boolean 是否联网
	 */
	public boolean isNetworkConnected(Context context) {
		return NetworkUtil.isConnected(context);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the hide button's listener by simulating a tap. The key still
		// goes on to super, so the default back handling runs afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(this.hideButton !=null){
				hideButton.performClick();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
