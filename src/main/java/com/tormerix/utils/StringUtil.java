package com.tormerix.utils;

/**
 * String helpers for card data logs and track images.
 */
public class StringUtil {

	public static String toHexString(byte[] data) {
		return toHexString(data, false);
	}

	/** Upper-case hex of data, with a space between bytes when spaced. */
	public static String toHexString(byte[] data, boolean spaced) {
		if (data == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (spaced && i > 0) sb.append(' ');
			// The & 0xFF keeps negative bytes to two digits, e.g. (byte) -1 prints "FF" rather
			// than a sign-extended value.
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}

	/** Drops the 'F' padding at the end of a track or card number. */
	public static String trimF(String s) {
		if (s == null) return null;
		int end = s.length();
		while (end > 0 && (s.charAt(end - 1) == 'F' || s.charAt(end - 1) == 'f')) end--;
		return s.substring(0, end);
	}
}
