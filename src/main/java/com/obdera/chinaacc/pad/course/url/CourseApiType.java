/*
 * Names the course API calls, each with a display label, its own parameter map and a public
 * request config. Enum constants are single shared instances, so values added through putParam
 * stay on that constant for every later caller until replaced.
 */
package com.obdera.chinaacc.pad.course.url;

import com.obdera.chinaacc.pad.app.holder.RequestHolder;
import com.obdera.framework.net.url.BaseUrlKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程接口的枚举类
 */
public enum CourseApiType implements BaseUrlKey {

	MAJOR_LIST("免费辅导"),
	SUBJECT_LIST("购买课程"),
	COURSE_STUDY_INFO("学习信息"),
	CWARE("已购课件"),
	CWARE_FREE("免费课件"),
	VIDEO_LIST("章节列表");

	private String label = "";
	private String suffix = "";
	private Map<String, String> params;

	public RequestHolder config;

	private CourseApiType(String label) {
		this.label = label;
	}

	@Override
	public String getDescription() {
		return label;
	}

	/**
	 * Before any putParam this returns a new empty map whose changes are not kept; afterwards it
	 * returns the live stored map.
	 */
	@Override
	public Map<String, String> getParams() {
		if (params == null) {
			return new HashMap<String, String>();
		} else {
			return params;
		}
	}

	/**
	 * Creates the map on first use; a repeated key replaces the earlier value.
	 */
	@Override
	public void putParam(String key, String value) {
		try {
			if (this.params == null) {
				this.params = new HashMap<String, String>();
			}
			if (this.params.containsKey(key)) {
				this.params.remove(key);
			}
			this.params.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getTag() {
		return suffix;
	}

}
