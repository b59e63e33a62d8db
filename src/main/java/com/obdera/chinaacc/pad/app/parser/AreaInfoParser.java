/*
 * Turns the area-info response into provinces, each with its cities, after caching the raw JSON to
 * a file. Cities from areaList are first grouped by parentAreaID in a sorted map. Each entry of
 * provinceList then takes the group whose key equals its provinceID.
 */
package com.obdera.chinaacc.pad.app.parser;

import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.model.City;
import com.obdera.chinaacc.pad.app.model.Province;
import com.obdera.chinaacc.pad.app.cache.CacheWriter;
import com.obdera.framework.net.entity.RequestInfo;
import com.obdera.framework.net.request.http.BaseParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取省市区信息的解析类
 * 
 */
public class AreaInfoParser extends BaseParser<Province> {

	public static String cacheKey = "area_info" + CacheWriter.SUFFIX;
	public static String cacheName = "area_info";

	@Override
	public List<Province> parser(RequestInfo<Province> info, String source) {
		List<Province> provinceList = null;
		if (!TextUtils.isEmpty(source)) {
			CacheWriter.writeFile(cacheKey, CacheWriter.getFilesDirectory() + CacheWriter.getAppDirectory(cacheName), source);
			provinceList = parseAreaList(source);
		}
		return provinceList;
	}

	/**
	 * Never returns null. The list is empty when the code is not "1" or the JSON fails to parse,
	 * and it holds whatever was built before any failure partway through.
	 */
	public static List<Province> parseAreaList(String result) {
		List<Province> provinceList = new ArrayList<Province>();
		if (!TextUtils.isEmpty(result)) {
			Map<Integer, List<City>> areaMap = new TreeMap<Integer, List<City>>();
			try {
				JSONObject resultObject = new JSONObject(result);
				String resultCode = resultObject.optString("code");
				if ("1".equals(resultCode)) {
					JSONArray areaList = resultObject.optJSONArray("areaList");
					if (areaList != null) {
						int length = areaList.length();
						for (int i = 0; i < length; i++) {
							List<City> cityList = null;
							JSONObject jsonObject = areaList.optJSONObject(i);
							City city = new City();
							int parentAreaID = jsonObject.optInt("parentAreaID");
							city.setParentAreaId(parentAreaID);
							city.setAreaId(jsonObject.optInt("areaID"));
							city.setAreaName(jsonObject.optString("areaName"));
							// The first city for a parent creates its list and later ones append;
							// for example, parentAreaID values 5, 5, 7 give {5: two cities, 7: one
							// city}.
							if (!areaMap.containsKey(parentAreaID)) {
								cityList = new ArrayList<City>();
								cityList.add(city);
							} else {
								cityList = areaMap.get(parentAreaID);
								cityList.add(city);
							}
							areaMap.put(parentAreaID, cityList);
						}
					}
					JSONArray provinceList2 = resultObject.optJSONArray("provinceList");
					if (provinceList2 != null) {
						int length = provinceList2.length();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = provinceList2.optJSONObject(i);
							Province province = new Province();
							province.setProvinceName(jsonObject.optString("provinceName"));
							int provinceID = jsonObject.optInt("provinceID");
							province.setProvinceId(provinceID);
							List<City> cityList = new ArrayList<City>();
							Iterator<Map.Entry<Integer, List<City>>> iter = areaMap.entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry<Integer, List<City>> entry = iter.next();
								// Once matched, a group is removed, so a second province with the
								// same ID gets no cities.
								if (entry.getKey() == provinceID) {
									cityList.addAll(entry.getValue());
									iter.remove();
									break;
								}
							}
							// Provinces with no matching cities are left out, and area groups
							// whose parent matches no province are dropped.
							if (!cityList.isEmpty()) {
								province.setCityList(cityList);
								provinceList.add(province);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return provinceList;
	}

}
