/*
 * Exposes static JNI entry points whose bodies live in the native library named "Online", which
 * the static initializer loads before any of them can run. No Java state or logic sits between
 * caller and native code: each method hands its arguments across unchanged and returns whatever
 * the native side produces, mostly a String or an int. All members are static, so the class is
 * used without an instance.
 */
package com.seldeto;

public class NativeLib {

	static {
		// Runs once during class initialization, before the first call to any native method here;
		// if the library is missing, System.loadLibrary throws UnsatisfiedLinkError and the class
		// cannot be used.
		System.loadLibrary("Online");
	}

	public static native String stringFromJNI();

	public static native int testfont();

	public static native String initDevice(Object obj);

	public static native String deinitDevice(Object obj);

	public static native char printer(byte[] msg);

	public static native String sendMainKey(int key_index, String key,
			int key_len, String KVCBuf);

	public static native String sendWorkKey(int key_index, int key_type,
			String szKey, int key_len, String KVCBuf, int type);

	public static native String loadTKKey(int key_index, String key, int key_len);

	public static native String resetMWKey(int keyTl_index);

	public static native String isLoadMainKeyExist(int key_index);

	public static native String encryptMagTrack(int encryptMode, String msg,
			int encryptPosition);

	public static native String calcMAC(int key_type, String msg, int key_index);

	public static native int PrinterBufferNew(byte[] msg, int startIndex);

	public static native String IDExchange(byte[] info, int offset);

	public static native String unpackFiledWithArray(byte[] packedmsg,
			byte filedID);

	public static native String packFiledWithArray(byte[] newmsg, byte filedID);

	public static native String packConsum8583Msg(byte[] packtmpbuff, byte Lenth);

	public static native String startTrans(byte[] serverMsg, byte msgLength);

	public static native String getSwipCardNo();

	public static native String getSwipCardInfo();

	public static native String encryptData(int mk, int wk, byte[] workKey,
			int encryptMode);

	/**
	 * Overloaded with the no-argument getICCardNo below; because both are native, JNI tells them
	 * apart by their full argument signature, and they also differ in return type (int here,
	 * String there).
	 */
	public static native int getICCardNo(int icSlot);

	public static native String getICCardNo();

	public static native String getMifareCardNo();

	public static native String decryptData(int mk, byte[] randdom, int decryptMode);

	public static native String getTransRevel();

	public static native String startTransfer();

	public static native int MIDCardGetStatus();

	public static native int contactlessMifareWrite(byte ucCLAssNr,
			byte ucCLBlockNr, byte ucCLKeyType, byte[] ucCLKey,
			byte ucCLMode, int iCLDataLength);

	public static native int contactlessMifareRestore(byte ucCLAssNr,
			byte ucCLBlockNr, byte ucCLKeyType, byte[] ucCLKey,
			byte ucCLMode);

	public static native int contactlessMifareTransfer(byte ucCLAssNr,
			byte ucCLBlockNr, byte ucCLKeyType, byte[] ucCLKey,
			byte ucCLMode);

	public static native int contactlessMifareDEC(byte ucCLAssNr,
			byte ucCLBlockNr, byte ucCLKeyType, byte[] ucCLKey,
			byte ucCLMode, int iCLDataLength);

	public static native int contactlessMifareINC(byte ucCLAssNr,
			byte ucCLBlockNr, byte ucCLKeyType, byte[] ucCLKey,
			byte ucCLMode, int iCLDataLength);

	public static native String contactlessMifareRead(byte ucCLAssNr,
			byte ucCLBlockNr, byte ucCLKeyType, byte[] ucCLKey,
			byte ucCLMode);

	public static native String initFixParam(byte[] data);

}
