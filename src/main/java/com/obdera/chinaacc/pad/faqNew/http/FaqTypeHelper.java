package com.obdera.chinaacc.pad.faqNew.http;

/**
 * The faq type of a question by where it was asked ("1" a course, "2" a question of the
 * question bank), as the server takes it.
 */
public class FaqTypeHelper {

	/**
	 * Anything but "2", null included, gives "1".
	 */
	public static String getFaqType(String from) {
		return "2".equals(from) ? "2" : "1";
	}
}
