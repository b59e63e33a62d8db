/*
 * Shows a "course must be bought" prompt, or starts login when no user is logged in. show and
 * checkPurchaseOrLogin branch on UserSession.isLogin. In the prompt, 立刻购买 opens
 * ElectiveCenterActivity from the held activity and 暂不 cancels the dialog. showMessage builds the
 * same prompt with custom text. showLoginDialog opens a LoginDialog that shows a toast on result
 * code 1.
 */
package com.obdera.chinaacc.pad.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.obdera.basemodule.user.User;
import com.obdera.baseui.widget.AlertDialogUtil;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.LoginLauncher;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.chinaacc.pad.shopping.ui.ElectiveCenterActivity;

/**
 * 课程未购买时进入购买课程的对话框，点击暂不取消对话框，点击立刻购买 跳转进入选课中心
 */
public class CourseBuyDialog {

	private Activity activity;
	private ModelApplication modelApp;

	/**
	 * 关闭对话框的点击事件
	 */
	private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			dialog.cancel();

		}
	};

	/**
	 * 暂不
	 */
	private DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			dialog.cancel();
		}
	};

	/**
	 * 立刻购买跳转
	 */
	private DialogInterface.OnClickListener buyListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			// AlertDialog closes itself after a button click, so only the activity start is needed
			// here.
			openElectiveCenter();
		}
	};

	/**
	 * 构造函数
	 */
	public CourseBuyDialog(final Activity activity) {
		this.activity = activity;
		// The cast requires the application object to be a ModelApplication; otherwise the
		// constructor throws ClassCastException.
		modelApp = (ModelApplication) activity.getApplicationContext();
	}

	/**
	 * 检查购买或登录
	 */
	public void checkPurchaseOrLogin(final boolean isCourseDetails) {
		if (UserSession.isLogin()) {
			showPurchaseDialog();
		} else {
			// Constructing LoginLauncher is the whole login step; nothing in this class shows the
			// purchase prompt after login succeeds.
			new LoginLauncher(activity);
		}
	}

	public void show(final boolean isCourseDetails) {
		checkPurchaseOrLogin(isCourseDetails);
	}

	/**
	 * 以给定提示显示购买课程对话框
	 */
	public void showMessage(final String message) {
		AlertDialog.Builder create = AlertDialogUtil.createBuilder(this.activity, "提示", message);
		// The decline action sits in the positive slot and the buy action in the negative slot, so
		// on-screen order follows those slots.
		create.setPositiveButton("暂不", laterListener);
		create.setNegativeButton("立刻购买", buyListener);
		create.create().show();
	}

	/**
	 * 显示登录对话框
	 */
	public void showLoginDialog(final String title) {
		new LoginDialog(activity, new LoginCallback() {
			@Override
			public void onResult(final int resultCode, final User loginData) {
				switch (resultCode) {
				// Only result code 1 shows a toast; other codes do nothing.
				case 1: {
					Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
			}
		}).show();
	}

	/**
	 * 购买课程对话框
	 */
	public void showPurchaseDialog() {
		// 显示购买课程的对话框
		AlertDialog.Builder create = AlertDialogUtil.createBuilder(this.activity, "提示", "您需要购买课程后才能使用");
		create.setPositiveButton("暂不", laterListener);
		create.setNegativeButton("立刻购买", buyListener);
		create.create().show();
	}

	/**
	 * 打开选课中心
	 */
	private void openElectiveCenter() {
		// Started from the held activity, so that activity must still be alive when the button is
		// pressed.
		this.activity.startActivity(new Intent(this.activity, ElectiveCenterActivity.class));
	}
}
