/*
 * True for null or zero length; a string of only spaces counts as non-empty.
 */
package com.example.zwjxt.utils;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
