package com.cdeledu.websocketclient.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for the maker's websocket client (see GroupMsg): fills a bean's fields from a JSON
 * object of the same names (numbers, text and number arrays); null when the JSON can't be read.
 */
public class BeanUtil {

	public static <T> T transMap2Bean2(String json, Class<T> type) {
		try {
			JSONObject object = new JSONObject(json);
			T bean = type.getDeclaredConstructor().newInstance();
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				Class<?> kind = field.getType();
				if (kind == int.class || kind == Integer.class) {
					field.set(bean, object.getInt(field.getName()));
				} else if (kind == float.class || kind == Float.class) {
					field.set(bean, (float) object.getDouble(field.getName()));
				} else if (kind == float[].class) {
					JSONArray array = object.getJSONArray(field.getName());
					float[] values = new float[array.length()];
					for (int i = 0; i < values.length; i++) {
						values[i] = (float) array.getDouble(i);
					}
					field.set(bean, values);
				} else {
					field.set(bean, object.getString(field.getName()));
				}
			}
			return bean;
		} catch (Exception e) {
			return null;
		}
	}
}
