package com.obdera.chinaacc.pad.faqNew.constant;

/**
 * Where a faq screen was opened from (its "from" extra).
 */
public class FaqConstants {

	/**
	 * As text, "2" is what FaqTypeHelper turns into the question bank faq type.
	 */
	public static final int FROM_EXAM = 2;
}
