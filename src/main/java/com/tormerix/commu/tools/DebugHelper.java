/*
 * Debug output helpers whose bodies run only while the DEBUG constant is true. d forwards to the
 * Android log, and dumpHex prints a byte array as a hex table on standard output.
 */
package com.tormerix.commu.tools;

import android.util.Log;

/**
 * 调试助手类
 * 
 *
 */
public final class DebugHelper {
	private static final boolean DEBUG = true;
	
	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
	
	/**
	 * 把byte类型的数组按照指定格式打印到控制台上
	 * @param byteBuffer byte[]的数据
	 */
	public static void dumpHex(byte[] byteBuffer) {
		dumpHex(null, byteBuffer);	
	}
	
	public static void dumpHex(String title, byte[] byteBuffer) {
		if (!DEBUG) {
			return;
		}
		int size  = byteBuffer.length;
		if (title == null) {
			title = "";
		}
		
		System.out.printf("-------------------------- " + title + "(len:%d) --------------------------\n", size);
		for (int i = 0; i < byteBuffer.length; ++i) {
			// A new row starts every 16 bytes with its offset, so 20 bytes print rows at
			// 0x00000000 and 0x00000010.
			if (i%16 == 0) {
				if (i != 0) {
					System.out.println();
				}
				System.out.printf("0x%08X    ", i);
			}
			System.out.printf("%02X ", byteBuffer[i]);
		}
		System.out.println("");
	}
}
