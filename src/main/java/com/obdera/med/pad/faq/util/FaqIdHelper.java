package com.obdera.med.pad.faq.util;

/** The faq category ids that the screens name by a fixed key. */
public class FaqIdHelper {

	/** The id a key names: the key's number ("200" is category 200). */
	public static int getId(String key) {
		// A key that isn't a whole number throws NumberFormatException.
		return Integer.parseInt(key);
	}
}
