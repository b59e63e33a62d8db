/*
 * Each call hashes the key text with MD5 into a 16-byte AES key, so encrypt and decrypt with the
 * same key text undo each other.
 */
package com.obdera.framework.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.security.MessageDigest;

/**
 * Encrypts and decrypts the media addresses and account passwords the app keeps (AES with the key's MD5, Base64 text).
 */
public class CryptoUtil {

	public static String encrypt(String key, String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, "AES"));
		// The output is Base64 without line breaks, and decrypt decodes with the same flag.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest, "AES"));
		// With a different key, the padding check usually fails and this throws instead of
		// returning text.
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}
}
