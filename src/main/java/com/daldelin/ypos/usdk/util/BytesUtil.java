package com.daldelin.ypos.usdk.util;

/**
 * Byte conversions for the socket client.
 */
public class BytesUtil {

	/**
	 * Packs len ASCII hex digits two per byte, e.g. "0A1B" gives {0x0A, 0x1B}; an odd count is
	 * right aligned (a 0 nibble in front).
	 */
	public static byte[] ASCII_To_BCD(byte[] ascii, int len) {
		byte[] bcd = new byte[(len + 1) / 2];
		// An odd len starts at a low nibble, e.g. "ABC" with len 3 gives {0x0A, 0xBC}.
		int start = len % 2;
		for (int i = 0; i < len; i++) {
			int c = ascii[i];
			int n;
			if (c >= '0' && c <= '9') n = c - '0';
			else if (c >= 'a' && c <= 'f') n = c - 'a' + 10;
			else if (c >= 'A' && c <= 'F') n = c - 'A' + 10;
			else n = c & 0x0F;
			int pos = start + i;
			bcd[pos / 2] |= (pos % 2 == 0) ? n << 4 : n;
		}
		return bcd;
	}
}
