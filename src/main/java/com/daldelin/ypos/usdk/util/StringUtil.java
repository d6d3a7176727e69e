package com.daldelin.ypos.usdk.util;

/**
 * String helpers for the socket client's logs.
 */
public class StringUtil {

	/** Upper-case hex of the bytes, e.g. {0x0A, 0x1B} gives "0A1B". */
	public static String toHexString(byte[] data) {
		// null gives an empty string, so a log line can print the result directly.
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
