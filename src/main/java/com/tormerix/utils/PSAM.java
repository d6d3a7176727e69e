/*
 * Static helpers for byte-array work: XOR of two arrays, conversion between hex strings and bytes
 * in both directions, and slicing a range out of an array.
 */
package com.tormerix.utils;

import java.util.Arrays;

public class PSAM {
	/**
	 * byte array对位异或
	 * @param src1 byte array 1 
	 * @param src2 byte array 2
	 */
	public static byte[] XOR(byte[] src1, byte[] src2) {
		// The result takes src1's length, so src2 must be at least as long or indexing throws.
		int length = src1.length;
		byte[] result = new byte[length];
		for (int i = 0; i < length; i ++) {
			result[i] = (byte)(src1[i] ^ src2[i]);
		}
		return result;
	}
	
	public static final String CHAR_SYMBOL_STRING = "0123456789ABCDEF";
	public static byte[] hexString2Bytes(String src) {
		String tmp = src.toUpperCase();
		// Two characters make one byte, and a trailing odd character is dropped. For example,
		// "1a2" gives the single byte 0x1A.
		byte[] ret = new byte[tmp.length() / 2];
		
		for (int i = 0; i < ret.length; i ++) {
			ret[i] = (byte)(charToByte(tmp.charAt(i * 2)) << 4 | charToByte(tmp.charAt(i * 2 + 1)));
		}
		
		return ret;
	}
	
	private static byte charToByte(char ch) {
		// The position in CHAR_SYMBOL_STRING is the nibble value, because the input was
		// upper-cased first.
		return (byte)CHAR_SYMBOL_STRING.indexOf(ch);
	}
	public static String bytes2HexString(byte[] b) { 
        StringBuilder ret = new StringBuilder(b.length*2);

        for (int i = 0; i < b.length; i++) { 
        	String hex = Integer.toHexString(b[i] & 0xFF);

        	// Pads single-digit values so each byte always gives two characters. For example, 0x0F
        	// gives "0F".
        	if (hex.length() < 2) {
        		ret.append(0); 
        	} 
        	ret.append(hex.toUpperCase());
        } 
        return ret.toString(); 
    }
	
	public static byte[] subByte(byte[] src, int start, int end) {
		// start is inclusive and end is exclusive, following Arrays.copyOfRange.
		return Arrays.copyOfRange(src, start, end);
	}
}
