/*
 * Turns a single profile edit into a POST request and reports the outcome through a
 * ResultCallback. modify checks connectivity, builds a RequestHolder with buildModifyRequest, and
 * hands it to sendModifyRequest. sendModifyRequest stores the holder on the UrlKey constant,
 * queues the request on the application and parses the response with ResultParser into a string
 * map. modify then narrows that map to a Result when code is "1", or to a failure message
 * otherwise. buildModifyRequest maps a numeric type to one UserInfo field and a field name, and
 * that name ends up as Result.key.
 */
package com.obdera.chinaacc.pad.app.helper;

import android.content.Context;

import com.obdera.chinaacc.pad.app.holder.RequestHolder;
import com.obdera.chinaacc.pad.app.model.UserInfo;
import com.obdera.chinaacc.pad.app.parser.ResultParser;
import com.obdera.chinaacc.pad.app.net.url.AppUrlFactory;
import com.obdera.chinaacc.pad.app.net.url.UrlKey;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.view.ResultCallback;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.http.request.PostStringRequest;
import com.obdera.framework.net.http.request.ResponseListener;
import com.obdera.framework.util.NetworkUtil;

import java.util.Map;

/**
 * 处理个人修改信息 1.处理技巧是通过建造者(包装)模式，使不同的请求数据适配于请求体数据 2.统一请求并处理结果，方便同类请求重复利用代码
 */
public abstract class ProfileUpdater {

	/**
	 * 发送更新Request
	 */
	public static void sendModifyRequest(
			final RequestHolder requestHolder,
			final ResultCallback<Map<String, String>> callback) {
		// Because && binds tighter than ||, a null callback takes this branch even when the holder
		// is missing or not a UserInfo; the else branch is reached only with a non-null callback,
		// so its onFail call has a target.
		if (requestHolder != null && requestHolder.getData() != null
				&& requestHolder.getData() instanceof UserInfo || callback == null) {// 必须是UserInfo类型
			// 设置进度对话框
			if (callback != null) {
				callback.onLoadStart();
			}
			// 构造请求Api，Request，回调
			final UrlKey urlKey = UrlKey.Modify_UserData;
			// The holder is carried on the shared UrlKey constant, which buildPostUrl and
			// buildParams read to form the URL and the body.
			urlKey.holder = requestHolder;

			PostStringRequest request = new PostStringRequest(AppUrlFactory
					.getInstance().buildPostUrl(urlKey)) {
				@Override
				public Map<String, String> getRequestParams() {
					// Parameters are rebuilt from urlKey each time the request calls this method,
					// rather than captured when the request is created.
					return AppUrlFactory.getInstance().buildParams(
							urlKey);
				}
			};

			request.setListener(new ResponseListener() {
				@Override
				public void onSuccess(final String response) {
					Logger.log("request", "ModifyUtil 修改成功 response = "
							+ response);
					// The raw response becomes a string map; modify reads its code and msg
					// entries.
					Map<String, String> result = ResultParser
							.parseResult(response);
					if (callback != null) {
						callback.onSuccess(result);
					}
				}

				@Override
				public void onFailure(final String response) {
					Logger.log("request",
							"ModifyUtil 修改用户信息失败 response = "
									+ response);
					if (callback != null) {
						callback.onFail("修改失败");
					}
				}
			});
			ModelApplication.getInstance().addToRequestQueue(request);
		} else {
			callback.onFail("参数错误");
		}

	}

	/**
	 * 根据类型封装发送数据,注意：RequestHolder 必须是 UserInfo类型或为key，value格式
	 * 
	 * @param type
	 *            修改的类型
	 * @param modifyContents
	 *            修改的内容,如果是修改地址，则有两个其中第一个是province，第二个是city
	 * @return 请求数据holder，modifyContents
	 */
	public static RequestHolder buildModifyRequest(final int type,
			final String[] modifyContents) {
		UserInfo userData = new UserInfo();// 要传递的实例对象
		String text = "";// 要修改的内容
		// Only the first element is read here, so an empty array throws
		// ArrayIndexOutOfBoundsException before the switch; types 19 and 17 also need a second
		// element.
		String content = modifyContents[0];// 输入框所编辑修改的内容

		// 填充要修改的信息
		switch (type) {
		case 16:// 个性签名
			userData.setSign(content);
			text = "sign";
			break;
		case 13:// 姓名
			userData.setFullName(content);
			text = "fullName";
			break;
		case 14:// 昵称
			userData.setNickName(content);
			text = "nickName";
			break;
		case 15:// 手机号
			userData.setMobilePhone(content);
			text = "mobilePhone";
			break;
		case 12:// 邮箱地址
			userData.setEmail(content);
			text = "email";
			break;
		case 18:// 性别
			userData.setSex(content);
			text = "sex";
			break;
		// Example: type 19 with {"A", "B"} sets province A and city B, with field name address.
		case 19:// 所在城市
			userData.setProvince(modifyContents[0]);
			userData.setCity(modifyContents[1]);
			text = "address";
			break;
		case 20:// 生日
			userData.setBirthday(content);
			text = "birthday";
			break;
		// Password changes leave text empty, so Result.key for type 17 is the empty string.
		case 17: {// 修改密码
			userData.setOldPassword(modifyContents[0]);
			userData.setNewPassword(modifyContents[1]);
			break;
		}

		// An unknown type yields an empty UserInfo with an empty field name; nothing here rejects
		// it.
		default:
			break;
		}
		// 返回RequestHolder
		return new RequestHolder.Builder().setText(text).setData(userData)
				.build();
	}

	/**
	 * 异步修改用户信息
	 */
	public static void modify(final Context context, final int type,
			final String[] metaValue, final ResultCallback<Result> callback) {
		// 判断网络连接情况
		if (NetworkUtil.isNetworkAvailable(context)) {
			// The holder is kept final so the success callback can read its text as the result
			// key.
			final RequestHolder ruquestHolder = buildModifyRequest(type, metaValue);
			sendModifyRequest(ruquestHolder,
					new ResultCallback<Map<String, String>>() {
						@Override
						public void onSuccess(Map<String, String> result) {
							Logger.log("request",
									"ModifyUtil 修改用户信息成功 response = " + result.toString());
							String code = result.get("code");
							String msg = result.get("msg");
							// Only code "1" counts as success; any other code, including a missing
							// one, forwards msg, which may be null.
							if ("1".equals(code)) {
								Result mr = new Result();
								mr.key = ruquestHolder.getText();
								// values is the caller's own array reference, so later changes to
								// it show through.
								mr.values = metaValue;
								callback.onSuccess(mr);
							} else {
								callback.onFail(msg);
							}
						}

						@Override
						public void onLoadStart() {
							callback.onLoadStart();
						}

						@Override
						public void onFail(String errorMsg) {
							Logger.log("request",
									"ModifyUtil 修改用户信息失败 response = " + errorMsg);
							callback.onFail(errorMsg);
						}
					});
		} else {
			// When offline no request is built, and the callback gets onFail without a preceding
			// onLoadStart.
			callback.onFail("请连接网络");
		}
	}

	/**
	 * 修改用户信息的结果实体
	 * 
	 */
	public static class Result {
		/** 修改的字段名 */
		public String key = "";
		/** 提交的修改内容 */
		public String[] values;
	}

}
