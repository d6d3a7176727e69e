/*
 * SM4 decryption of byte arrays: roundKeys expands the 16-byte key into 32 round keys, ecb cuts
 * the data into 16-byte blocks, and block runs the 32 rounds on each block; decryption runs the
 * same rounds with the round keys taken in reverse order.
 */
package com.tormerix.utils;

/**
 * SM4 (SMS4) block cipher, GB/T 32907: 128-bit blocks and keys, 32 rounds, used here in ECB mode
 * for the GM key updates.
 */
public class SMS4 {
	private static final int ENCRYPT = 1;
	private static final int DECRYPT = 0;

	private static final byte[] SBOX = toBytes(
			"d690e9fecce13db716b614c228fb2c052b679a762abe04c3aa44132649860699"
			+ "9c4250f491ef987a33540b43edcfac62e4b31ca9c908e89580df94fa758f3fa6"
			+ "4707a7fcf37317ba83593c19e6854fa8686b81b27164da8bf8eb0f4b70569d35"
			+ "1e240e5e6358d1a225227c3b01217887d40046579fd327524c3602e7a0c4c89e"
			+ "eabf8ad240c738b5a3f7f2cef96115a1e0ae5da49b341a55ad933230f58cb1e3"
			+ "1df6e22e8266ca60c02923ab0d534e6fd5db3745defd8e2f03ff6a726d6c5b51"
			+ "8d1baf92bbddbc7f11d95c411f105ad80ac13188a5cd7bbd2d74d012b8e5b4b0"
			+ "8969974a0c96777e65b9f109c56ec68418f07dec3adc4d2079ee5f3ed7cb3948");

	private static final int[] FK = {0xa3b1bac6, 0x56aa3350, 0x677d9197, 0xb27022dc};

	/**
	 * Filled by the static block: byte j of CK[i] is (4i+j)*7 mod 256, so CK[0] is 0x00070e15 and
	 * CK[1] is 0x1c232a31.
	 */
	private static final int[] CK = new int[32];

	static {
		for (int i = 0; i < 32; i++) {
			int v = 0;
			for (int j = 0; j < 4; j++) {
				v = (v << 8) | (((4 * i + j) * 7) & 0xff);
			}
			CK[i] = v;
		}
	}

	private static byte[] toBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static int tau(int a) {
		// The & 0xff after each lookup keeps a negative S-box byte from sign-extending over the
		// higher bytes of the word.
		return ((SBOX[(a >>> 24) & 0xff] & 0xff) << 24) | ((SBOX[(a >>> 16) & 0xff] & 0xff) << 16)
				| ((SBOX[(a >>> 8) & 0xff] & 0xff) << 8) | (SBOX[a & 0xff] & 0xff);
	}

	private static int round(int x) {
		int b = tau(x);
		return b ^ Integer.rotateLeft(b, 2) ^ Integer.rotateLeft(b, 10) ^ Integer.rotateLeft(b, 18) ^ Integer.rotateLeft(b, 24);
	}

	private static int keyRound(int x) {
		int b = tau(x);
		return b ^ Integer.rotateLeft(b, 13) ^ Integer.rotateLeft(b, 23);
	}

	/**
	 * k holds the four key words xored with FK, then one word per step, each made from the four
	 * before it; so rk[i] is k[i+4].
	 */
	private static int[] roundKeys(byte[] key) {
		int[] k = new int[36];
		for (int i = 0; i < 4; i++) {
			k[i] = getInt(key, 4 * i) ^ FK[i];
		}
		int[] rk = new int[32];
		for (int i = 0; i < 32; i++) {
			k[i + 4] = k[i] ^ keyRound(k[i + 1] ^ k[i + 2] ^ k[i + 3] ^ CK[i]);
			rk[i] = k[i + 4];
		}
		return rk;
	}

	private static int getInt(byte[] b, int at) {
		return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}

	/**
	 * The output is the last four round words in reverse order, x[35] first, as the cipher's final
	 * reverse step requires.
	 */
	private static void block(int[] rk, byte[] in, int inOff, byte[] out, int outOff, int mode) {
		int[] x = new int[36];
		for (int i = 0; i < 4; i++) {
			x[i] = getInt(in, inOff + 4 * i);
		}
		for (int i = 0; i < 32; i++) {
			int r = mode == ENCRYPT ? rk[i] : rk[31 - i];
			x[i + 4] = x[i] ^ round(x[i + 1] ^ x[i + 2] ^ x[i + 3] ^ r);
		}
		for (int i = 0; i < 4; i++) {
			putInt(out, outOff + 4 * i, x[35 - i]);
		}
	}

	/** ECB over whole 16-byte blocks of data (a short last block is zero filled) with a 16-byte key. */
	private static byte[] ecb(byte[] data, byte[] key, int mode) {
		// A key longer than 16 bytes is accepted, but only its first 16 bytes are read.
		if (data == null || key == null || key.length < 16) {
			return null;
		}
		int[] rk = roundKeys(key);
		byte[] in = data;
		// Partial or empty input is copied into a zero-filled whole number of blocks: 20 bytes
		// become 32 and 0 bytes become one 16-byte block, so the result is never shorter than the
		// input.
		if (data.length % 16 != 0 || data.length == 0) {
			in = new byte[(data.length / 16 + 1) * 16];
			System.arraycopy(data, 0, in, 0, data.length);
		}
		byte[] out = new byte[in.length];
		for (int off = 0; off < in.length; off += 16) {
			block(rk, in, off, out, off, mode);
		}
		return out;
	}

	/** Decrypts data (ECB) with key. */
	public static byte[] decodeSMS4(byte[] data, byte[] key) {
		return ecb(data, key, DECRYPT);
	}
}
