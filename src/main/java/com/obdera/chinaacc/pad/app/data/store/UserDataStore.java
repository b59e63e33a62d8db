/*
 * Parses the user-profile response, keeps the raw JSON cached per uid under uid + "user_data", and
 * later rebuilds UserInfo from that cache. parser is the network entry point: it caches, parses,
 * and pushes the email and full name into the session and config. saveField edits one cached field
 * in place, and getUserInfo reads the cache back for the uid in the session, so both depend on
 * parser having cached under that same uid.
 */
package com.obdera.chinaacc.pad.app.data.store;

import android.text.Html;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.model.UserInfo;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.cache.CacheWriter;
import com.obdera.framework.net.entity.RequestInfo;
import com.obdera.framework.net.request.http.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserInfo的解析类
 * 
 */
public class UserDataStore extends BaseParser<UserInfo> {

	@Override
	public List<UserInfo> parser(RequestInfo<UserInfo> info, String source) {
		UserInfo userInfo = null;
		if (!TextUtils.isEmpty(source)) {
			try {
				JSONObject resultObject = new JSONObject(source);
				String resultCode = resultObject.optString("code");
				if ("1".equals(resultCode)) {
					String uid = resultObject.optString("uid");
					if (TextUtils.isEmpty(uid)) {
						// Falls back to the session uid when the response lacks one; with neither,
						// nothing is cached, but the profile is still parsed.
						uid = UserSession.getUid();
					}
					if (!TextUtils.isEmpty(uid)) {
						CacheWriter.save(uid + "user_data", source);
					}
					userInfo = parseUserInfo(source);
					// The session keeps the email and the full name for when no profile is stored.
					if (userInfo != null) {
						UserSession.setEmail(uid, userInfo.getEmail());
						AppConfig.getInstance().setFullName(uid, userInfo.getFullName());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<UserInfo> list = null;
		if(userInfo != null){
			list = new ArrayList<UserInfo>();
			list.add(userInfo);
		}
		return list;
	}

	/**
	 * 清除html标记
	 */
	public static String stripHtml(String source) {
		try {
			// On any failure the input is returned unchanged, so callers still get the raw text.
			source = Html.fromHtml(source).toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;
	}

	/**
	 * 解析用户信息
	 */
	public static UserInfo parseUserInfo(String source) throws JSONException {
		JSONObject resultObject = new JSONObject(source);
		JSONObject userdata = resultObject.optJSONObject("userdata");
		if (userdata == null) {
			return null;
		}
		UserInfo info = new UserInfo();
		info.setIconUrl(UserDataStore.stripHtml(userdata.optString("iconUrl")));
		info.setNickName(UserDataStore.stripHtml(userdata.optString("nickName")));
		info.setSex(UserDataStore.stripHtml(userdata.optString("sex")));
		info.setAddress(UserDataStore.stripHtml(userdata.optString("address")));
		info.setBirthday(UserDataStore.stripHtml(userdata.optString("birthday")));
		info.setFullName(UserDataStore.stripHtml(userdata.optString("fullName")));
		String mobilePhone = UserDataStore.stripHtml(userdata.optString("mobilePhone"));
		// Every "|" is removed from the phone number, so "138|0000" becomes "1380000".
		if (mobilePhone.contains("|")) {
			mobilePhone = mobilePhone.replace("|", "");
		}
		info.setMobilePhone(mobilePhone);
		info.setEmail(UserDataStore.stripHtml(userdata.optString("email")));
		info.setProvince(UserDataStore.stripHtml(userdata.optString("province")));
		info.setCity(UserDataStore.stripHtml(userdata.optString("city")));
		info.setSign(UserDataStore.stripHtml(userdata.optString("sign")));
		String fullC = userdata.optString("fullC");
		int fullCount = 0;
		try {
			fullC = fullC.trim();
			if (!TextUtils.isEmpty(fullC)) {
				if (fullC.contains("%")) {
					// A value such as "80%" becomes 80; one that fails to parse, such as "80.5%",
					// leaves fullCount at 0.
					fullCount = Integer.parseInt(fullC.split("%")[0]);
				} else {
					fullCount = Integer.parseInt(fullC);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.setFullCount(fullCount);
		return info;
	}

	/**
	 * 保存 user_data 中的字段
	 */
	public static void saveField(String key, String value) {
		// Does nothing when the session has no uid or there is no cached profile; if the cache has
		// no userdata object, the exception is caught and nothing is written.
		String uid = UserSession.getUid();
		if (!TextUtils.isEmpty(uid)) {
			String filename = uid + "user_data";
			String result = CacheWriter.readText(filename);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject resultObject = new JSONObject(result);
					JSONObject userdata = resultObject.optJSONObject("userdata");
					// putOpt ignores a null value, so passing null leaves the cached field as it
					// was.
					userdata.putOpt(key, value);
					CacheWriter.save(filename, resultObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static UserInfo getUserInfo() {
		String uid = UserSession.getUid();
		UserInfo info = null;
		if (!TextUtils.isEmpty(uid)) {
			String filename = uid + "user_data";
			String text = CacheWriter.readText(filename);
			try {
				if (!TextUtils.isEmpty(text)) {
					info = UserDataStore.parseUserInfo(text);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

}
