package com.tormerix.utils;

/**
 * Encodings used by the ISO 8583 fields: hex text, bit strings, BCD lengths and padding.
 */
public class EncodeUtil {

	/** Upper-case hex of the bytes; "" for null. */
	public static String hex(byte[] data) {
		if (data == null) return "";
		return BCDHelper.bcdToString(data, 0, data.length);
	}

	/** The bytes as a string of '0'/'1', most significant bit first. */
	public static String binary(byte[] data) {
		if (data == null) return "";
		StringBuilder sb = new StringBuilder(data.length * 8);
		for (byte b : data) {
			// The shift works on the int, so negative bytes still give their 8 bits each.
			for (int i = 7; i >= 0; i--) sb.append((b >> i) & 1);
		}
		return sb.toString();
	}

	/** A string of '0'/'1' packed eight bits a byte; a short last byte is filled with 0 bits. */
	public static byte[] binary(String bits) {
		// For example, "101" gives {0xA0}.
		byte[] out = new byte[(bits.length() + 7) / 8];
		for (int i = 0; i < bits.length(); i++) {
			if (bits.charAt(i) == '1') out[i / 8] |= 0x80 >> (i % 8);
		}
		return out;
	}

	/** value as BCD in len bytes, right aligned, e.g. (25, 1) gives {0x25} and (300, 2) gives {0x03, 0x00}. */
	public static byte[] bcd(int value, int len) {
		// A negative count adds nothing, so a longer value keeps only its last len*2 digits. For
		// example, (12345, 2) gives {0x23, 0x45}.
		String digits = addBlankLeft(String.valueOf(value), len * 2 - String.valueOf(value).length(), "0");
		return BCDHelper.stringToBcd(digits.substring(digits.length() - len * 2), len * 2);
	}

	/** pad repeated count times, then s. */
	public static String addBlankLeft(String s, int count, String pad) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) sb.append(pad);
		return sb.append(s).toString();
	}

	/** s, then pad repeated count times. */
	public static String addBlankRight(String s, int count, String pad) {
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < count; i++) sb.append(pad);
		return sb.toString();
	}
}
