package com.obdera.chinaacc.pad.app.util;

import android.content.Context;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.common.widget.IconToast;

/**
 * 简洁的调用式通知消息提示<br>
 * 调用只需一句话即可
 */
public class MessageUtil {

	/**
	 * 消息等级枚举
	 */
	public static enum MessageLevel {
		/** 警告 */
		WARNING,
		/** 成功 */
		SUCC,
		/** 错误 */
		ERR
	}

	/**
	 * 简洁调用Toast, 类似静态函数式，能自选资源文件文字
	 * 
	 * @param context
	 * @param messageLevel
	 *            消息等级
	 * @param strId
	 *            资源文字id
	 */
	public static void showToastById(final Context context,
			final MessageLevel messageLevel, final int strId) {
		// strId must name a string resource, or getString throws Resources.NotFoundException.
		String messageStr = context.getResources().getString(strId);
		showToast(context, messageLevel, messageStr);
	}

	/**
	 * 简洁调用Toast 类似静态函数式，能自选资源文件文字
	 * 
	 * @param context
	 * @param messageLevel
	 *            消息等级(只是选择显示图片)
	 * @param message
	 *            消息内容
	 */
	public static void showToast(final Context context,
			final MessageLevel messageLevel, final String message) {
		// The level only picks the icon. A null level throws NullPointerException here instead of
		// reaching default.
		switch (messageLevel) {
		case WARNING:// 警告
			new IconToast(
					context).setIcon(R.drawable.course_labelzy).setMessage(message).show();
			break;
		case SUCC:// 成功
			new IconToast(
					context).setIcon(R.drawable.course_label02zc).setMessage(message).show();
			break;
		case ERR:// 错误
			new IconToast(
					context).setIcon(R.drawable.course_labelsb).setMessage(message).show();
			break;
		default:
			break;
		}

	}
}
