package com.tormerix.utils;

/**
 * General string helpers.
 */
public class StringUtils {

	/** Null, empty or only whitespace. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Whether every argument is non-null and non-empty. */
	public static boolean areNotEmpty(String... values) {
		if (values == null) return false;
		for (String v : values) {
			// Only null and "" fail here, so "  " passes, unlike isBlank. Calling with no
			// arguments returns true.
			if (v == null || v.length() == 0) return false;
		}
		return true;
	}

	/** Left-pads s with '0' to length len, e.g. ("5", 3) gives "005". */
	public static String fillZero(String s, int len) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < len) sb.insert(0, '0');
		return sb.toString();
	}

	/** Upper-case hex of data, with a space between bytes when spaced. */
	public static String toHexString(byte[] data, boolean spaced) {
		return StringUtil.toHexString(data, spaced);
	}
}
