package com.daldelin.ypos.usdk.util;

/**
 * Number conversions for the socket client's length headers.
 */
public class NumberUtil {

	/** The two bytes at offset as a short, high byte first. */
	public static short byte2ToShort(byte[] b, int offset) {
		// Values of 0x8000 and above come out negative, e.g. {0x80, 0x00} gives -32768.
		return (short) (((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF));
	}
}
