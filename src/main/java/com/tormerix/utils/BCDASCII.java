package com.tormerix.utils;

/**
 * Conversion between ASCII digit strings and packed BCD. With rightAlign an odd number of digits
 * is right aligned (a 0 nibble in front), otherwise left aligned (a 0 nibble at the end).
 */
public class BCDASCII {
	/**
	 * Upper case, so hex digits come out as 'A'..'F'.
	 */
	private static final byte[] HEX = "0123456789ABCDEF".getBytes();

	private static int nibble(byte c) {
		if (c >= '0' && c <= '9') return c - '0';
		if (c >= 'a' && c <= 'f') return c - 'a' + 10;
		if (c >= 'A' && c <= 'F') return c - 'A' + 10;
		// '=' (track separator) and other punctuation keep their low nibble, '=' gives D
		return c & 0x0F;
	}

	public static byte[] fromASCIIToBCD(byte[] ascii, int offset, int asciiLen, byte[] bcd, int bcdOffset, boolean rightAlign) {
		// For example, "12345" packs to {0x01, 0x23, 0x45} right aligned and to {0x12, 0x34, 0x50}
		// left aligned.
		int start = (rightAlign && asciiLen % 2 != 0) ? 1 : 0;
		// The target bytes are cleared first because the digits are OR-ed in.
		for (int i = 0; i < (asciiLen + 1) / 2; i++) bcd[bcdOffset + i] = 0;
		for (int i = 0; i < asciiLen; i++) {
			int pos = start + i;
			int n = nibble(ascii[offset + i]);
			bcd[bcdOffset + pos / 2] |= (pos % 2 == 0) ? n << 4 : n;
		}
		return bcd;
	}

	public static byte[] fromASCIIToBCD(byte[] ascii, int offset, int asciiLen, boolean rightAlign) {
		byte[] bcd = new byte[(asciiLen + 1) / 2];
		return fromASCIIToBCD(ascii, offset, asciiLen, bcd, 0, rightAlign);
	}

	public static byte[] fromASCIIToBCD(String ascii, int offset, int asciiLen, boolean rightAlign) {
		return fromASCIIToBCD(ascii.getBytes(), offset, asciiLen, rightAlign);
	}

	/** Writes asciiLen hex digits of bcd; with rightAlign and an odd count the first nibble is skipped. */
	public static byte[] fromBCDToASCII(byte[] bcd, int bcdOffset, byte[] ascii, int asciiOffset, int asciiLen, boolean rightAlign) {
		// For example, {0x01, 0x23} with asciiLen 3 reads "123" right aligned and "012" left
		// aligned.
		int start = (rightAlign && asciiLen % 2 != 0) ? 1 : 0;
		for (int i = 0; i < asciiLen; i++) {
			int pos = start + i;
			int b = bcd[bcdOffset + pos / 2];
			// Nibbles A-F come out as letters, so a D separator reads back as 'D', not '='.
			ascii[asciiOffset + i] = HEX[(pos % 2 == 0) ? (b >> 4) & 0x0F : b & 0x0F];
		}
		return ascii;
	}

	public static byte[] fromBCDToASCII(byte[] bcd, int bcdOffset, int asciiLen, boolean rightAlign) {
		if (bcd == null) return null;
		return fromBCDToASCII(bcd, bcdOffset, new byte[asciiLen], 0, asciiLen, rightAlign);
	}

	/** The first len bytes as upper-case hex. */
	public static String bytesToHexString(byte[] data, int len) {
		return new String(fromBCDToASCII(data, 0, new byte[len * 2], 0, len * 2, false));
	}
}
