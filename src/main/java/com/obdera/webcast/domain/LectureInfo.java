package com.obdera.webcast.domain;

/**
 * A "flip" message of the live room: the document shown, its page count and the teacher's page.
 */
public class LectureInfo {

	private String url;
	private String name;
	private int page_num;
	private int page_count;

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	/**
	 * The teacher's page; page_count is the document's total.
	 */
	public int getPage_num() {
		return page_num;
	}

	public int getPage_count() {
		return page_count;
	}
}
