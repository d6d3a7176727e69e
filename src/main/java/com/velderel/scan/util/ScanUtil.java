/*
 * Delivers decoded barcodes as injected text or a broadcast, and manages the list of trigger keys,
 * reading each option through ScanConfig. sendBarcode plays the sound and vibration if enabled,
 * builds the text with getSendResult, then hands it to OlcUtil fast, slow or as a broadcast, all
 * on a new thread guarded by sendLock. Trigger keys live in one settings string of keyCode&state
 * entries separated by semicolons, parsed by getScanKeys and rewritten by scanKeysOperating.
 * GetData filters single bytes to printable ASCII.
 */
package com.velderel.scan.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.velderel.util.Logger;
import com.velderel.util.OlcUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 扫描工具管理类
 */
public class ScanUtil {

	public static final String TAG = ScanUtil.class.getName();
	/**
	 * Sound ID returned by SoundPool.load and passed to play; shared by every sendBarcode call.
	 */
	static int mSound;

	/**
	 * 用于播放声音
	 */
	public static SoundPool scanSound = new SoundPool(1, AudioManager.STREAM_RING, 0);
	static {
		// SoundPool.load returns before decoding finishes; the 150 ms sleep holds class
		// initialization to give loading time before the first play.
		mSound = scanSound.load("/system/media/audio/notifications/Argon.ogg", 1);
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于锁定扫描枪操作
	 */
	static ReentrantLock sendLock = new ReentrantLock();

	/**
	 * 获取扫描按键集合
	 */
	public static HashMap<Integer, Boolean> getScanKeys(Context context) {

		// LinkedHashMap keeps entries in stored order; a key listed twice keeps its last state.
		HashMap<Integer, Boolean> keys = new LinkedHashMap<Integer, Boolean>();
		// key1&true;key2&false
		String scanKeysString = ScanConfig.getScanOperationKeys(context);

		if (scanKeysString == null || "".equals(scanKeysString)) {
			return keys;
		}
		String[] keyStates = scanKeysString.split(";");
		for (String keyState : keyStates) {
			String[] key = keyState.split("&");
			// An entry without & throws ArrayIndexOutOfBoundsException and a non-numeric code
			// throws NumberFormatException; any state text other than true, ignoring case, parses
			// as false.
			keys.put(Integer.parseInt(key[0]), Boolean.parseBoolean(key[1]));
		}
		return keys;
	}

	/**
	 * 检查是否存在或者是否设置为触发
	 */
	public static boolean checkScanKeyState(Context context, int keyCode) {

		HashMap<Integer, Boolean> scanKeys = getScanKeys(context);

		if (!scanKeys.containsKey(keyCode)) {
			return false;
		}
		// Unboxing cannot meet null here, because Boolean.parseBoolean always returns a value.
		return scanKeys.get(keyCode);
	}

	/**
	 * 设置触发按键
	 * 
	 * @param context
	 * @param keyCode
	 * @param state
	 */
	public static void scanKeysOperating(Context context, int keyCode, boolean state) {

		String scanKeysString = ScanConfig.getScanOperationKeys(context);

		if(scanKeysString == null || "".equals(scanKeysString)) {
			
			// With no stored list the new entry becomes the whole list, for example 136&false.
			ScanConfig.setScanOperationKeys(context, keyCode + "&" + state);
			return;
		}

		// The key is matched as a whole entry, so 13 does not match inside "136".
		if ((";" + scanKeysString).contains(";" + keyCode + "&")) {

			// Rebuilds every entry, replacing only the matching code's state: with
			// 136&true;137&true, keyCode 137 and state false, the result is 136&true;137&false.
			StringBuffer keysBuffer = new StringBuffer();
			// key1&true;key2&false
			String[] keyStates = scanKeysString.split(";");
			for (String keyState : keyStates) {
				String[] key = keyState.split("&");
				if (key[0].equals(String.valueOf(keyCode))) {
					keysBuffer.append(key[0] + "&" + state);
					keysBuffer.append(";");
					continue;
				}
				keysBuffer.append(keyState);
				keysBuffer.append(";");
			}
			String result = keysBuffer.toString().trim();
			// Drops the semicolon added after the last entry.
			if (result.endsWith(";")) {
				result = result.substring(0, result.length() - 1);
			}
			ScanConfig.setScanOperationKeys(context, result);
		} else {
			// Appends a new entry, adding a semicolon only when the list doesn't already end with
			// one.
			if (scanKeysString.endsWith(";")) {
				ScanConfig.setScanOperationKeys(context, scanKeysString + keyCode + "&" + state);
			} else {
				ScanConfig.setScanOperationKeys(context, scanKeysString + ";" + keyCode + "&" + state);
			}
		}
	}

	/**
	 * 向程序内发送条码
	 * 
	 * @param context
	 *            当前Activity
	 * @param barcode
	 *            发送的条码
	 */
	public static void sendBarcode(final Context context, final String barcode) {

		// While a send is running this barcode is dropped, not queued; the check here and the lock
		// taken on the thread are separate steps.
		if (sendLock.isLocked()) {
			Logger.w(TAG, "--->sendLock locked return");
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Held through the whole delivery and released in the finally below.
				sendLock.lock();

				Logger.w(TAG, "--->sendBarcode sendLock--->" + barcode);

				if (ScanConfig.getScanSound(context)) {
					// Full volume on both channels, priority 0, played once at normal rate.
					scanSound.play(mSound, 1, 1, 0, 0, 1);
				}
				if (ScanConfig.getScanVibrate(context)) {
					Vibrator vib = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					// Pattern waits 100 ms, vibrates 100 ms, then stays off 100 ms; -1 means no
					// repeat.
					vib.vibrate(new long[] { 100, 100, 100 }, -1);
				}

				String result = getSendResult(context, barcode);

				try {
					switch (ScanConfig.getBarcodeReceiveModel(context)) {
					case ScanConstant.SCAN_RECEIVE_MODE_FAST:
						// Enter follows only if the fast send reports success.
						if (OlcUtil.sendResultFast(result)) {
							if (ScanConfig.getBarcodeSeparator(context) == ScanConstant.BARCODE_SEPARATOR_ENTER) {
								OlcUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER);
							}
						}
						break;
					case ScanConstant.SCAN_RECEIVE_MODE_SLOW:
						OlcUtil.sendResultSlow(result);
						try {
							// Short pause between the slow send and the Enter key.
							Thread.sleep(20);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
						if (ScanConfig.getBarcodeSeparator(context) == ScanConstant.BARCODE_SEPARATOR_ENTER) {
							OlcUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER);
						}
						break;
					case ScanConstant.SCAN_RECEIVE_MODE_BROADCAST:
						// Sends the raw barcode, without prefix, suffix or separator, using the
						// fixed ScanConstant action and extra names.
						OlcUtil.sendReultBroadcast(context,
								ScanConstant.SCAN_BROADCAST_RECEIVE,
								ScanConstant.SCAN_BROADCAST_RECEIVE_EXTRA,
								barcode);
						break;
					default:
						break;
					}
				} finally {
					Logger.w(TAG, "--->sendBarcode sendLock  unlocked<---");
					sendLock.unlock();
				}
			}
		}).start();

	}

	/**
	 * 获取发送的结果。
	 * 
	 * @param context
	 * @param barcode
	 */
	protected static String getSendResult(Context context, String barcode) {

		// Order is prefix, barcode, suffix, then newline: prefix A, barcode 123, suffix off and
		// separator NEWLINE give A123 followed by a newline; a null prefix or suffix with its flag
		// on appends the text null.
		StringBuffer sendBuffer = new StringBuffer();
		if (ScanConfig.getBarcodePrefixState(context)) {
			sendBuffer.append(ScanConfig.getBarcodePrefix(context));
		}
		sendBuffer.append(barcode);
		if (ScanConfig.getBarcodeSuffixState(context)) {
			sendBuffer.append(ScanConfig.getBarcodeSuffix(context));
		}
		if (ScanConfig.getBarcodeSeparator(context) == ScanConstant.BARCODE_SEPARATOR_NEWLINE) {
			sendBuffer.append("\n");
		}
		return sendBuffer.toString();
	}

	/**
	 * 获取正确的扫描字符，非可打印ASCII字符返回0。
	 * 
	 * @param scanData
	 */
	public static byte GetData(byte scanData) {
		
		// These ranges cover digits and letters, and the cases below add space and punctuation,
		// together 32 to 126; byte is signed, so values above 127 arrive negative and, like
		// control codes, return 0.
		if (scanData >= 48 && scanData <= 57) {
			return scanData;
		}
		if (scanData >= 65 && scanData <= 90) {
			return scanData;
		}
		if (scanData >= 97 && scanData <= 122) {
			return scanData;
		}
		switch (scanData) {
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
			return scanData;
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
			return scanData;
		case 91:
		case 92:
		case 93:
		case 94:
		case 95:
		case 96:
			return scanData;
		case 123:
		case 124:
		case 125:
		case 126:
			return scanData;
		}
		return 0;
		
	}
}
