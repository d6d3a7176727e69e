package com.tormerix.utils;

/**
 * Small checks used by the ISO 8583 packer.
 */
public class SimpleUtil {

	/** Whether s is a non-empty run of decimal digits (field ids such as "2", not "2.1" or "bitmap"). */
	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0) return false;
		for (int i = 0; i < s.length(); i++) {
			// Character.isDigit also accepts non-ASCII decimal digits, not only '0' to '9'.
			if (!Character.isDigit(s.charAt(i))) return false;
		}
		return true;
	}
}
