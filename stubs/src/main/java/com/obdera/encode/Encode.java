package com.obdera.encode;

import com.obdera.framework.crypto.FileEncryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Stand-in for the maker's native encryption library (JNI), which can't be had: it re-encrypts a
 * downloaded file in place with the device's key, here with the app's own file encryption.
 */
public class Encode {

	public static void reEncodefile4self(String path, String key) throws Exception {
		File file = new File(path);
		File encrypted = new File(path + ".enc");
		InputStream in = new FileInputStream(file);
		try {
			if (!FileEncryptor.encrypt(in, encrypted, key)) {
				throw new Exception("encryption failed: " + path);
			}
		} finally {
			in.close();
		}
		if (!file.delete() || !encrypted.renameTo(file)) {
			throw new Exception("can't replace " + path);
		}
	}
}
