/*
 * Caches a raw private-key JSON response to a file and turns it into ContentValues; parse writes
 * the cache before converting, while toContentValues only reads the JSON.
 */
package com.obdera.chinaacc.pad.app.data.parser;

import android.content.ContentValues;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.cache.CacheWriter;

import org.json.JSONObject;

/**
 * PrivateKey的解析类
 * 
 */
public class PrivateKeyParser {

	public static String privateKeyCacheKey = "private_key" + CacheWriter.SUFFIX;
	public static String privateKeyCacheName = "private_key";

	/**
	 * Returns null for an empty source, so callers must tell null apart from the empty
	 * ContentValues that toContentValues gives when the JSON fails to parse.
	 */
	public ContentValues parse(String source) {
		ContentValues value = null;
		if (!TextUtils.isEmpty(source)){
			// 写入缓存
			CacheWriter.writeFile(privateKeyCacheKey, CacheWriter.getFilesDirectory() + CacheWriter.getAppDirectory(privateKeyCacheName), source);
			value = toContentValues(source);
		}
		return value;
	}

	public ContentValues toContentValues(String source) {
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(source)) {
			try {
				JSONObject jsonObject = new JSONObject(source);
				String code = jsonObject.optString("code");
				// Only code "1" carries privateKey and longtime; for example {"code":"0"} yields
				// just code "0".
				if ("1".equals(code)) {
					values.put("code", jsonObject.optString("code"));
					values.put("privateKey", jsonObject.optString("privateKey"));
					values.put("longtime", jsonObject.optString("longtime"));
				}
				values.put("code", jsonObject.optString("code"));
			} catch (Exception e) {
				e.printStackTrace(); 
			}
		}
		return values;
	}

}
