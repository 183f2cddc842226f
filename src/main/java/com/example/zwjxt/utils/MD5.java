/*
 * Hex MD5 helper: UTF-8 bytes are digested and each digest byte becomes two lowercase hex digits.
 */
package com.example.zwjxt.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 32位小写十六进制MD5(UTF-8)
	 */
	public static String Md5(String plainText) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(plainText.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask maps a signed byte such as -1 to 255, printed as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null plainText, surfaces as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
