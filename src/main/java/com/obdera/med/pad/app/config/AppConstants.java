package com.obdera.med.pad.app.config;

/**
 * The other version's constants: the key that the accounts kept for offline logins are encrypted
 * with, which the application sets from the device's key at its start.
 */
public class AppConstants {

	/**
	 * Static and mutable; it is null until assigned.
	 */
	public static String encryptionKey;
}
