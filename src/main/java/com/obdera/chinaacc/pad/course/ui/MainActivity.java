/*
 * Course screen that puts a header above three fragments (video, courseware and study state) and
 * routes OnEventListener events to them. onCreate inserts the header, builds the fragments through
 * the show methods in a fixed order, then prompts for reactivation if ActivationChecker asks for
 * it. onEvent chooses the target fragment by the event's runtime type, so the fragment fields must
 * be set before any event arrives. The back key is kept from the superclass's handling.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.util.DialogUtil;
import com.obdera.chinaacc.pad.app.view.filebrowser.HeaderView;
import com.obdera.chinaacc.pad.course.activate.ActivationActivity;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.fragment.CourseStateFragment;
import com.obdera.chinaacc.pad.course.fragment.CwareFragment;
import com.obdera.chinaacc.pad.course.fragment.VideoFragment;
import com.obdera.chinaacc.pad.course.listener.OnEventListener;
import com.obdera.classroom.cwarepackage.activation.ActivationChecker;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastHelper;

public class MainActivity extends BaseUIActivity implements OnEventListener {
	/**
	 * Each show method reassigns its field to the newly added instance, and onEvent calls through
	 * these fields.
	 */
	CwareFragment cwareFragment;
    VideoFragment videoFragment;
    CourseStateFragment courseStateFragment;
	FragmentManager fragmentManager;
	HeaderView headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_main_layout);
		headerView = new HeaderView(this);
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.course_root);
		// Index 0 places the header above the layout's existing children.
		rootLayout.addView(headerView.getContentView(), 0);
		headerView.refreshUserInfo();
		fragmentManager = getSupportFragmentManager();
		// The video fragment comes first and is the only one whose transaction runs at once, so it
		// is attached before the other two are queued.
		showVideoFragment();
		showCwareFragment();
		showCourseStateFragment();
		boolean needShow = ActivationChecker.needReactivate(this, false);
		if (needShow) {
			showActivationDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info(tag, "onDestroy");
	}

	/**
	 * 初始化并且添加fragment
	 */
	private void showCwareFragment() {
		// A fragment already under the tag is removed and replaced, so one instance stays under
		// each tag and the field points to the new one.
		Fragment fragment = fragmentManager.findFragmentByTag("CwareFragment");
		if (fragment == null) {
			cwareFragment = new CwareFragment();
			fragmentManager.beginTransaction().add(R.id.cware_container, cwareFragment, "CwareFragment").commit();
		} else {
			fragmentManager.beginTransaction().remove(fragment).commit();
			cwareFragment = new CwareFragment();
			fragmentManager.beginTransaction().add(R.id.cware_container, cwareFragment, "CwareFragment").commit();
		}
	}

	/**
	 * 初始化并且添加课程学习状态界面
	 */
	private void showCourseStateFragment() {
		Fragment fragment = fragmentManager.findFragmentByTag("CourseStateFragment");
		if (fragment == null) {
			courseStateFragment = new CourseStateFragment();
			fragmentManager.beginTransaction().add(R.id.course_study_state_container, courseStateFragment, "CourseStateFragment").commit();
		} else {
			fragmentManager.beginTransaction().remove(fragment).commit();
			courseStateFragment = new CourseStateFragment();
			fragmentManager.beginTransaction().add(R.id.course_study_state_container, courseStateFragment, "CourseStateFragment").commit();
		}
	}

	/**
	 * 初始化并且添加视频播放界面
	 */
	private void showVideoFragment() {
		Fragment fragment = fragmentManager.findFragmentByTag("VideoFragment");
		if (fragment == null) {
			videoFragment = new VideoFragment();
			fragmentManager.beginTransaction().add(R.id.video_container, videoFragment, "VideoFragment").commit();
			// Runs the add synchronously instead of waiting for the next main-loop pass, so the
			// video fragment is attached when this method returns.
			fragmentManager.executePendingTransactions();
		} else {
			fragmentManager.beginTransaction().remove(fragment).commit();
			videoFragment = new VideoFragment();
			fragmentManager.beginTransaction().add(R.id.video_container, videoFragment, "VideoFragment").commit();
			fragmentManager.executePendingTransactions();
		}
	}

	/**
	 * 重新激活弹框提示
	 */
	void showActivationDialog() {
		// The dialog is dismissed first. Activation opens only when a network is available;
		// otherwise a toast asks the user to go online.
		DialogUtil.showReactivateDialog(context, new DialogUtil.OnConfirmListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				boolean isConnection = NetworkUtil.isConnected(MainActivity.this.context);
				if (isConnection) {
					Intent intent = new Intent(MainActivity.this.context, ActivationActivity.class);
					MainActivity.this.startActivity(intent);
				} else {
					ToastHelper.show(MainActivity.this.context, R.string.please_online_login);
				}
			}
		});

	}

	@Override
	public void onEvent(Object obj) {
		// Null is ignored. A Course goes to the video fragment, any String refreshes the
		// courseware, any Boolean refreshes the study state, and other types do nothing.
		// Exceptions from the fragments are logged, not thrown.
		if(obj == null)return;
		try{
		if(obj instanceof Course){
			videoFragment.setCourse((Course)obj);
		}
		else if(obj instanceof String){
			cwareFragment.refresh();
		}
		else if(obj instanceof Boolean){
			courseStateFragment.refreshState();
		}
		}catch (Exception e) {
			Logger.error(tag, e.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the superclass's back-key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
