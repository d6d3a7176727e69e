package com.tormerix.utils;

/**
 * Hex / BCD helpers: two hex digits per byte, high nibble first.
 */
public class BCDHelper {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private static int nibble(char c) {
		if (c >= '0' && c <= '9') return c - '0';
		if (c >= 'a' && c <= 'f') return c - 'a' + 10;
		if (c >= 'A' && c <= 'F') return c - 'A' + 10;
		// Characters that are not hex keep their low nibble, so '=' gives D.
		return c & 0x0F;
	}

	/** len bytes from offset as upper-case hex, e.g. {0xA0, 0x00} gives "A000". */
	public static String bcdToString(byte[] data, int offset, int len) {
		if (data == null) return "";
		StringBuilder sb = new StringBuilder(len * 2);
		// Stops at the end of data, so a len that is too long yields fewer digits instead of an
		// exception.
		for (int i = offset; i < offset + len && i < data.length; i++) {
			sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
		}
		return sb.toString();
	}

	/** The first len bytes as hex pairs separated by spaces, for logs. */
	public static String hex2DebugHexString(byte[] data, int len) {
		if (data == null) return "null";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < data.length; i++) {
			if (i > 0) sb.append(' ');
			sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Packs the first len hex digits of str, two per byte; an odd count is completed with a
	 * trailing 0, e.g. "123" gives {0x12, 0x30}.
	 */
	public static byte[] stringToBcd(String str, int len) {
		if (str == null) return null;
		len = Math.min(len, str.length());
		byte[] out = new byte[(len + 1) / 2];
		for (int i = 0; i < len; i++) {
			int n = nibble(str.charAt(i));
			// out starts zeroed, so OR-ing places each nibble. For example, "A1" gives {0xA1}.
			out[i / 2] |= (i % 2 == 0) ? n << 4 : n;
		}
		return out;
	}

	/** Packs the whole string; an odd count is completed with a leading 0, e.g. "123" gives {0x01, 0x23}. */
	public static byte[] StrToBCD(String str) {
		// null gives an empty array here, while stringToBcd returns null.
		if (str == null) return new byte[0];
		if (str.length() % 2 != 0) str = "0" + str;
		return stringToBcd(str, str.length());
	}

	/** Whether len bytes of a from aOffset equal len bytes of b from bOffset. */
	public static boolean memcmp(byte[] a, int aOffset, byte[] b, int bOffset, int len) {
		// A range past either end counts as unequal instead of throwing. A len of 0 compares
		// equal.
		if (a == null || b == null || aOffset + len > a.length || bOffset + len > b.length) return false;
		for (int i = 0; i < len; i++) {
			if (a[aOffset + i] != b[bOffset + i]) return false;
		}
		return true;
	}

	/** Sets the first len bytes of buf to value. */
	public static void memset(byte[] buf, byte value, int len) {
		// Never writes past buf, whatever len is; a null buf throws.
		for (int i = 0; i < len && i < buf.length; i++) buf[i] = value;
	}

	/** Whether value occurs anywhere in data. */
	public static boolean ifContain(byte[] data, byte value) {
		if (data == null) return false;
		for (byte b : data) {
			if (b == value) return true;
		}
		return false;
	}
}
