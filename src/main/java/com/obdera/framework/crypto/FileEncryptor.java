package com.obdera.framework.crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts downloaded files with the device's key (AES, counter mode), so they play only here.
 */
public class FileEncryptor {

	static Cipher cipher(String key, int mode) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		// MD5 gives a 16-byte AES-128 key, and counter mode needs no padding, so the output is as
		// long as the input.
		cipher.init(mode, new SecretKeySpec(digest, "AES"), new IvParameterSpec(new byte[16]));
		return cipher;
	}

	/** Writes the stream, encrypted, to the file; false when that failed. */
	public static boolean encrypt(InputStream in, File dst, String key) {
		try {
			OutputStream out = new CipherOutputStream(new FileOutputStream(dst), cipher(key, Cipher.ENCRYPT_MODE));
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				// Closing flushes the cipher; the caller still owns and closes in, and a failure
				// can leave a partial file at dst.
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
