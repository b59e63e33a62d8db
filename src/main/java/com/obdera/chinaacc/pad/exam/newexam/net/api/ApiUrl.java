/*
 * Names each exam request by the config key whose value is its path; ApiRequest appends that path
 * to the examapi base. Each constant also carries a mutable param map that putParam fills and
 * ApiRequest reads.
 */
package com.obdera.chinaacc.pad.exam.newexam.net.api;

import com.obdera.framework.net.url.BaseUrlKey;

import java.util.HashMap;
import java.util.Map;

/**
 * The exam requests, by the site setting that holds each one's path after examapi.
 */
public enum ApiUrl implements BaseUrlKey {

	CENTER("EXAM_QZ_CENTER_INTERFACE"),
	PAPER_SUBMIT("EXAM_PAPER_SUBMIT"),
	PAPER_CONTENT("EXAM_PAPER_CONTENT"),
	SAVE_POINTTEXT_QZ_RESULT("SAVE_POINTTEXT_QZ_RESULT"),
	SAVE_ERROR_QUESTIONS("SAVE_ERROR_QUESTIONS");

	private final String description;
	/**
	 * Enum constants are single shared instances, so params put here stay for every later request
	 * of that kind until they are overwritten.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	ApiUrl(String description) {
		this.description = description;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}

	@Override
	public void putParam(String key, String value) {
		params.put(key, value);
	}

	@Override
	public String getTag() {
		return name();
	}
}
