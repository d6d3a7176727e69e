/*
 * Singleton wrapper over the native contactless Mifare calls for reading, writing, incrementing,
 * decrementing, transferring and restoring one block. Each operation copies the stored key A or
 * key B, picked by keyType, into a fresh six-byte buffer and passes it with the section, block and
 * key type to the native function. Results come back unchanged, except for reads, whose hex string
 * is turned into bytes. Keys set through setKeyA or setKeyB stay in the shared instance and apply
 * to every later call.
 */
package com.daldelin.ypos.usdk.mifare;

import android.util.Log;

import com.seldeto.NativeLib;

public class IDCard {
	final String TAG = "zzyIDCard";
	/**
	 * Created eagerly at class load; getInstance always returns this one object.
	 */
	private static IDCard m_instance = new IDCard();
	byte[] KEY_A = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
			(byte) 0xff, (byte) 0xff };
	byte[] KEY_B = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
			(byte) 0xff, (byte) 0xff };

	public final byte KEY_TYPE_A = 0;
	public final byte KEY_TYPE_B = 1;
	/**
	 * Key length passed to every native call and the number of bytes copied from KEY_A or KEY_B.
	 */
	public final byte MM_LEN = 6;

	private IDCard() {

	}

	public static IDCard getInstance() {
		return m_instance;
	}

	public void setKeyB(byte[] keybSrc, byte len) {
		// Overwrites the first len bytes of the stored key in place; a len above 6 makes arraycopy
		// throw, and a shorter one leaves the tail bytes as they were.
		System.arraycopy(keybSrc, 0, KEY_B, 0, len);
	}

	public void setKeyA(byte[] keyaSrc, byte len) {
		System.arraycopy(keyaSrc, 0, KEY_A, 0, len);
	}

	public byte[] readBlock(byte section, byte block, byte keyType) {
		byte[] mm = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
				(byte) 0xff, (byte) 0xff };
		// A keyType other than KEY_TYPE_A or KEY_TYPE_B keeps the buffer's initial bytes yet is
		// still passed on to the native call.
		if (keyType == KEY_TYPE_A) {
			System.arraycopy(KEY_A, 0, mm, 0, MM_LEN);
		} else if (keyType == KEY_TYPE_B) {
			System.arraycopy(KEY_B, 0, mm, 0, MM_LEN);
		}

		// 读取块数据，返回十六进制字符串
		String datastr = NativeLib.contactlessMifareRead(section, block,
				keyType, mm, MM_LEN);
		Log.d(TAG, "datastr = " + datastr);

		// A null or empty reply is reported as null; otherwise, e.g., "0A1B" becomes {0x0A, 0x1B}.
		if (datastr == null || "".equals(datastr)) {
			return null;
		} else {
			return NumberUtil.hexStr2Bytes(datastr);
		}
	}

	public int writeBlock(byte section, byte block, byte keyType, int value) {
		byte[] mm = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
				(byte) 0xff, (byte) 0xff };
		if (keyType == KEY_TYPE_A) {
			System.arraycopy(KEY_A, 0, mm, 0, MM_LEN);
		} else if (keyType == KEY_TYPE_B) {
			System.arraycopy(KEY_B, 0, mm, 0, MM_LEN);
		}
		// The native return code is passed through; MifareActivity treats 0 as success.
		int ret = NativeLib.contactlessMifareWrite(section, block, keyType, mm,
				MM_LEN, value);
		Log.d(TAG, "ret = " + ret);
		return ret;
	}

	public int cardINC(byte section, byte block, byte keyType, int value) {
		byte[] mm = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
				(byte) 0xff, (byte) 0xff };
		if (keyType == KEY_TYPE_A) {
			System.arraycopy(KEY_A, 0, mm, 0, MM_LEN);
		} else if (keyType == KEY_TYPE_B) {
			System.arraycopy(KEY_B, 0, mm, 0, MM_LEN);
		}
		int ret = NativeLib.contactlessMifareINC(section, block, keyType, mm,
				MM_LEN, value);
		Log.d(TAG, "ret = " + ret);
		return ret;
	}

	public int cardDEC(byte section, byte block, byte keyType, int value) {
		byte[] mm = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
				(byte) 0xff, (byte) 0xff };
		if (keyType == KEY_TYPE_A) {
			System.arraycopy(KEY_A, 0, mm, 0, MM_LEN);
		} else if (keyType == KEY_TYPE_B) {
			System.arraycopy(KEY_B, 0, mm, 0, MM_LEN);
		}
		int ret = NativeLib.contactlessMifareDEC(section, block, keyType, mm,
				MM_LEN, value);
		Log.d(TAG, "ret = " + ret);
		return ret;
	}

	public int cardTransfer(byte section, byte block, byte keyType) {
		byte[] mm = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
				(byte) 0xff, (byte) 0xff };
		if (keyType == KEY_TYPE_A) {
			System.arraycopy(KEY_A, 0, mm, 0, MM_LEN);
		} else if (keyType == KEY_TYPE_B) {
			System.arraycopy(KEY_B, 0, mm, 0, MM_LEN);
		}
		int ret = NativeLib.contactlessMifareTransfer(section, block, keyType,
				mm, MM_LEN);
		Log.d(TAG, "ret = " + ret);
		return ret;
	}

	public int cardRestore(byte section, byte block, byte keyType) {
		byte[] mm = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
				(byte) 0xff, (byte) 0xff };
		if (keyType == KEY_TYPE_A) {
			System.arraycopy(KEY_A, 0, mm, 0, MM_LEN);
		} else if (keyType == KEY_TYPE_B) {
			System.arraycopy(KEY_B, 0, mm, 0, MM_LEN);
		}
		int ret = NativeLib.contactlessMifareRestore(section, block, keyType,
				mm, MM_LEN);
		Log.d(TAG, "ret = " + ret);
		return ret;
	}
}
