/*
 * Extracts code and msg from a result JSON into a map that always holds both keys.
 */
package com.obdera.chinaacc.pad.app.parser;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 返回结果code和msg的解析类
 * 
 */
public class ResultParser {

	public static Map<String, String> parseResult(String source) {
		Map<String, String> map = new HashMap<String, String>();
		String resultCode = "";
		// This default failure message remains when the source is empty or not JSON, and code
		// stays "".
		String resultMsg = "修改失败";
		if (!TextUtils.isEmpty(source)) {
			try {
				JSONObject resultObject = new JSONObject(source);
				resultCode = resultObject.optString("code");
				resultMsg = resultObject.optString("msg");
				// An empty or "null" msg is replaced only on failure; with code "1" the msg is
				// kept as given.
				if (!"1".equals(resultCode)) {
					if (TextUtils.isEmpty(resultMsg) || "null".equals(resultMsg)) {
						resultMsg = "修改失败";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		map.put("code", resultCode);
		map.put("msg", resultMsg);
		return map;
	}

}
