/*
 * Validates profile-edit input by type code and reports through a ResultCallback, calling onFail
 * with a user-facing message or onSuccess with the accepted value. Codes 12–17 have the same
 * meanings as in ProfileUpdater.buildModifyRequest. Codes 18–20 and any other code match no case
 * and produce no callback at all. Password changes go to checkPasswordChange, which also compares
 * against a locally stored password.
 */
package com.obdera.chinaacc.pad.app.util;

import android.text.TextUtils;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.config.AppGlobals;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.db.UserPasswordDao;
import com.obdera.chinaacc.pad.app.view.ResultCallback;
import com.obdera.framework.util.ContextUtil;
import com.obdera.framework.util.StringUtil;

/**
 * 输入数据检验
 */
public abstract class InputChecker {

	/**
	 * 根据类型检测输入数据是否正确
	 * 
	 * @param checkType
	 *            输入类型
	 * @param callback
	 *            只能传递String类型，错误或者警告消息
	 * @param infos
	 *            要检测的数据
	 */
	public static void checkInput(final int checkType,
			final ResultCallback<String> callback, final String... infos) {
		// 必须判断参数的合法性
		if (callback == null || infos == null) {
			// Null callback or input returns silently, so the caller gets no result either way.
			return;
		}
		if (infos.length == 0) {
			return;
		}
		String info = infos[0];
		switch (checkType) {
		case 16:
			if (TextUtils.isEmpty(info)) {
				callback.onFail("请输入您的签名");
			} else if (30 < info.length()) {
				// length counts UTF-16 chars, so 30 Chinese characters pass and 31 fail.
				callback.onFail("内容字数不能大于30个");
			} else {
				callback.onSuccess(info);
			}
			break;
		case 13:// 姓名
			if (TextUtils.isEmpty(info)) {
				callback.onFail("请输入您的姓名");
			} else {
				callback.onSuccess(info);
			}
			break;
		case 14:
			if (TextUtils.isEmpty(info)) {
				callback.onFail("请输入您的昵称");
			} else {
				callback.onSuccess(info);
			}
			break;
		case 15:
			if (TextUtils.isEmpty(info)) {
				callback.onFail("请输入您的手机号");
			} else if (!StringUtil.isChinaMobile(info)) {
				callback.onFail("手机号码格式错误");
			} else {
				callback.onSuccess(info);
			}
			break;
		case 12:
			if (TextUtils.isEmpty(info)) {
				callback.onFail("请输入您的邮箱");
			} else if (!StringUtil.isEmail(info)) {
				callback.onFail("邮箱格式错误");
			} else {
				callback.onSuccess(info);
			}

			break;
		case 17:// 密码检测
			checkPasswordChange(callback, infos);
			break;
		default:
			break;
		}
	}

	/**
	 * 检测密码是否正确
	 * 
	 * @param callback
	 *            只能传递String类型，错误或者警告消息
	 * @param info
	 *            第一个为原密码，第二个为新密码
	 */
	public static void checkPasswordChange(
			final ResultCallback<String> callback, final String... info) {
		// 必须判断参数的合法性
		if (callback == null || info == null) {
			return;
		}
		// Fewer than two values returns without any callback.
		if (info.length <= 1) {
			return;
		}
		String oldPasswordInput = info[0];
		String newPasswordInput = info[1];

		if (TextUtils.isEmpty(oldPasswordInput)) {
			callback.onFail("请输入您的原密码");
		} else if (TextUtils.isEmpty(newPasswordInput)) {
			callback.onFail("请输入您的新密码");
		} else if (newPasswordInput.length() < 6 || newPasswordInput.length() > 15) {
			callback.onFail("新密码由6～15位数字或字母组成");
		} else {
			// 获取本地数据库存储的密码比较
			String barrType = AppGlobals.barrType;
			if (TextUtils.isEmpty(barrType)) {
				try {
					barrType = ContextUtil.getBarrType(BaseApplication.appContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			String oldPasswordStr = UserPasswordDao.getUserPasswordHistory(UserSession.getUserId(), barrType);
			// 与本地存储的原密码比较
			if (!TextUtils.isEmpty(oldPasswordStr)
					&& !oldPasswordInput.equals(oldPasswordStr)) {
				callback.onFail("原密码输入错误");
			} else if (oldPasswordInput.equals(newPasswordInput)) {
				callback.onFail("新密码不能和原密码一致");
			} else {
				callback.onSuccess(newPasswordInput);
			}
		}

	}

}
