package com.tormerix.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES in ECB mode on hex strings.
 */
public class DES {
	public static final int ENCRYPT = 0;
	public static final int DECRYPT = 1;

	/**
	 * Encrypts (mode 0) or decrypts (mode 1) the hex data with the hex key (16 bytes: K1 K2 K1, or
	 * 24 bytes); returns the result as upper-case hex, or null when the input is not usable.
	 */
	public static String DES_3_ECB(String data, String key, int mode) {
		if (data == null || key == null) {
			return null;
		}
		// Hex is packed two digits a byte, so a 32-digit key gives 16 bytes.
		byte[] k = BCDHelper.stringToBcd(key, key.length());
		if (k.length == 16) {
			k = Arrays.copyOf(k, 24);
			// The first 8 bytes are repeated as the third key, giving K1 K2 K1.
			System.arraycopy(k, 0, k, 16, 8);
		}
		byte[] in = BCDHelper.stringToBcd(data, data.length());
		// NoPadding needs whole 8-byte blocks, so any other length returns null instead of being
		// padded.
		if (k.length != 24 || in.length == 0 || in.length % 8 != 0) {
			return null;
		}
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
			// Any mode other than DECRYPT encrypts.
			c.init(mode == DECRYPT ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
			byte[] out = c.doFinal(in);
			return BCDHelper.bcdToString(out, 0, out.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
