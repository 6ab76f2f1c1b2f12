/*
 * Decrypts a Base64 string with a fixed built-in AES key, returning the UTF-8 text or, after
 * logging the failure, an empty string.
 */
package com.valsavia.util;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 视频地址解密: AES/ECB/PKCS5Padding, Base64 (NO_WRAP) ciphertext, UTF-8 plaintext.
 */
public class SymmetrySecret {

	private static final String KEY = "valsavia.jjdd.16";

	/**
	 * Returns "" when the text cannot be decrypted.
	 */
	public static String decrypt(String content) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("US-ASCII"), "AES"));
			// Malformed Base64, a wrong block length or bad padding all throw and end in the
			// catch, so an empty result means either failure or empty plaintext.
			byte[] result = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
			return new String(result, "UTF-8");
		} catch (Exception e) {
			Log.e("SymmetrySecret", "decrypt:" + e.getMessage());
			return "";
		}
	}
}
