/*
 * Powers the card reader hardware on or off by writing one byte to a device file, and initializes
 * or releases the native device. init powers up, initializes the device, and then calls the
 * callback synchronously. deinit releases the device first and then cuts power.
 */
package com.daldelin.ypos.usdk.idcard;

import android.content.Context;
import android.util.Log;

import com.seldeto.NativeLib;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDKManager {
	private final static String TAG = "zzySDKManager";
	private static String pos_fileName = "/dev/mtk_pos_power_ctrl";
	private static final byte POWER_OPEN = (byte) 0x01;
	private static final byte POWER_CLOSED = (byte) 0x00;

	//初始化开启PICC
	public static void init(Context context, SDKManagerCallback callback) {
		Log.d(TAG, "init");
		controlPower(POWER_OPEN);
		NativeLib.initDevice(null);
		callback.onFinish();
	}

	//注销的时候关闭PICC
	public static void deinit(Context context) {
		Log.d(TAG, "deinit");
		NativeLib.deinitDevice(null);
		controlPower(POWER_CLOSED);
	}

	//上电/断电
	private static void controlPower(byte bState) {
		// Write failures are only printed, so init and deinit continue even when the power file
		// cannot be opened.
		BufferedOutputStream fos;
		try {
			fos = new BufferedOutputStream(new FileOutputStream(
					pos_fileName));
			fos.write(bState);
			Log.d("controlPower111 =", "nfc + pos + z32= " + bState);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
