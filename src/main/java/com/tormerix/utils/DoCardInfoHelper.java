package com.tormerix.utils;

/**
 * Reads the fields of a track 2 image (ASCII: PAN, separator '=' or 'D', YYMM expiry, 3-digit
 * service code, discretionary data) and masks card numbers.
 */
public class DoCardInfoHelper {

	private static int separator(byte[] track2, int len) {
		for (int i = 0; i < len && i < track2.length; i++) {
			// Only the first len bytes are searched; a lower-case 'd' also counts as the
			// separator.
			if (track2[i] == '=' || track2[i] == 'D' || track2[i] == 'd') return i;
		}
		return -1;
	}

	/** The card number: the digits before the separator (all of them if there is none). */
	public static String GetCardNumber(byte[] track2, int len) {
		if (track2 == null) return "";
		int sep = separator(track2, len);
		int end = sep < 0 ? Math.min(len, track2.length) : sep;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < end; i++) {
			// Non-digit bytes before the separator are dropped instead of ending the number.
			if (track2[i] >= '0' && track2[i] <= '9') sb.append((char) track2[i]);
		}
		return sb.toString();
	}

	/** Expiry date YYMM, the four digits after the separator; "" when the track is too short. */
	public static String getMagCardExtDate(byte[] track2) {
		if (track2 == null) return "";
		int sep = separator(track2, track2.length);
		// Needs the separator plus four expiry digits. For example, with sep 16 the track must
		// hold at least 21 bytes.
		if (sep < 0 || sep + 5 > track2.length) return "";
		return new String(track2, sep + 1, 4);
	}

	/** Service code, the three digits after the expiry date; "" when the track is too short. */
	public static String getMagCardServerCode(byte[] track2) {
		if (track2 == null) return "";
		int sep = separator(track2, track2.length);
		// Needs the separator, 4 expiry digits and 3 service-code digits, so sep + 8 bytes.
		if (sep < 0 || sep + 8 > track2.length) return "";
		return new String(track2, sep + 5, 3);
	}

	/** With mask, all but the first 6 and last 4 digits become '*', e.g. 6222021234567890 gives 622202******7890. */
	public static String formatCardNum(String cardNo, boolean mask) {
		if (cardNo == null) return "";
		// Numbers of 10 digits or fewer are returned unmasked, since keeping 6 + 4 would leave
		// nothing to hide.
		if (!mask || cardNo.length() <= 10) return cardNo;
		StringBuilder sb = new StringBuilder(cardNo.substring(0, 6));
		for (int i = 6; i < cardNo.length() - 4; i++) sb.append('*');
		return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
	}
}
