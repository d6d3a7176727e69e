/*
 * Reads and writes each scanner option as a named entry in Settings.System, so values persist
 * across restarts and are visible to any caller using the same key. Each getter supplies its own
 * default when the entry is missing, mostly taken from ScanConstant. Boolean options are stored as
 * 1 or 0 and read back as non-zero. The continuous-scan delay is split over two entries, an
 * integer delay type and a float custom delay in seconds, which getDelayMillis combines. String
 * getters return null when unset, except getScanOperationKeys, which writes a default first.
 */
package com.velderel.scan.util;

import android.content.Context;
import android.provider.Settings;

@SuppressWarnings("deprecation")
public class ScanConfig {

	/**
	 * Tag constants
	 */
	static final String TAG = ScanConfig.class.getName();

	/**
	 * 扫描选择按键左
	 */
	public static final String SCAN_SETTINGS_LEFT = "scan_settings_left";

	/**
	 * 扫描选择按键中
	 */
	public static final String SCAN_SETTINGS_MIDDLE = "scan_settings_middle";

	/**
	 * 扫描选择按键右
	 */
	public static final String SCAN_SETTINGS_RIGHT = "scan_settings_right";

	/**
	 * 条码接收模式
	 */
	public static final String BARCODE_RECEIVE_MODELS_SETTINGS = "barcode_receive_models_settings";

	/**
	 * 扫描操作模式
	 */
	public static final String SCAN_MODLES_SETTINGS = "scan_models_settings";

	/**
	 * 扫描声音设置
	 */
	public static final String SCAN_SOUND_SETTINGS = "scan_sound_settings";

	/**
	 * 扫描震动设置
	 */
	public static final String SCAN_VIBRATE_SETTINGS = "scan_vibrate_settings";

	/**
	 * 条码分隔符
	 */
	public static final String BARCODE_SEPARATOR_SETTINGS = "barcode_separator_settings";

	/**
	 * 所使用的键
	 */
	public static final String SCAN_OPERATION_KEYS = "scan_operation_keys";

	/**
	 * 条码消息前缀
	 */
	public static final String BARCODE_SEPARATOR_PREFIX = "barcode_separator_prefix";

	/**
	 * 条码消息后缀
	 */
	public static final String BARCODE_SEPARATOR_SUFFIX = "barcode_separator_suffix";

	/**
	 * 条码消息前缀状态
	 */
	public static final String BARCODE_SEPARATOR_PREFIX_SETTINGS = "barcode_separator_prefix_settings";

	/**
	 * 条码消息后缀状态
	 */
	public static final String BARCODE_SEPARATOR_SUFFIX_SETTINGS = "barcode_separator_suffix_settings";

	/**
	 * 广播扫描名称
	 */
	public static final String SCAN_BROADCAST_SCAN = "scan_broadcast_scan";

	/**
	 * 广播接收名称
	 */
	public static final String SCAN_BROADCAST_RECEIVE = "scan_broadcast_receive";

	/**
	 * 广播接收附加信息
	 */
	public static final String SCAN_BROADCAST_RECEIVE_EXTRA = "scan_broadcast_receive_extra";

	/**
	 * 扫描超时时间
	 */
	public static final String SCAN_OPERATION_TIMEOUT = "scan_operation_timeout";

	/**
	 * 高级按键设置
	 */
	public static final String SCAN_ADVANCED_KEYS = "scan_advanced_keys";

	/**
	 * 帮助按键设置
	 */
	public static final String SCAN_HELP_KEYS = "scan_help_keys";

	/**
	 * 相机开关
	 */
	public static final String CAMERA_STATE = "camera_state";
	
	/**
	 * 扫描持续模式延时
	 */
	public static final String SCAN_CONTINUE_DELAY_SETTINGS = "scan_continue_delay_settings";
	
	/**
	 * 扫描持续模式延时自定义
	 */
	public static final String SCAN_CONTINUE_DELAY_CUSTOM_VALUE="scan_continue_delay_custom_value";

	/**
	 * Broadcast sent, the action name
	 */
	public static final String SCAN_RECEIVE_MODE_BROADCAST_NAME = "com.barcode.sendBroadcast";
	
	/**
	 * Broadcast sent, the putextra string param
	 */
	public static final String SCAN_RECEIVE_MODE_BROADCAST_PARAM = "BARCODE";

	/**
	 * 任一扫描按键开启时返回true
	 */
	public static boolean getScanToggleState(Context context) {

		// Reads the three switch entries directly rather than through the per-key getters; a
		// missing entry counts as off, so with nothing stored the result is false.
		boolean scanSwitchLeft = Settings.System.getInt(
				context.getContentResolver(), SCAN_SETTINGS_LEFT, 0) != 0;

		boolean scanSwitchRight = Settings.System.getInt(
				context.getContentResolver(), SCAN_SETTINGS_RIGHT, 0) != 0;

		boolean scanSwitchMiddle = Settings.System.getInt(
				context.getContentResolver(), SCAN_SETTINGS_MIDDLE, 0) != 0;

		return scanSwitchLeft || scanSwitchRight || scanSwitchMiddle;
	}

	/**
	 * 设置值为0时返回true
	 */
	public static boolean getCameraState(Context context) {

		// True when the stored value is 0 or the entry is missing, false for any non-zero value.
		return Settings.System.getInt(context.getContentResolver(),
				CAMERA_STATE, 0) == 0;
	}

	public static void setCameraState(Context context, boolean state) {

		Settings.System.putInt(context.getContentResolver(), CAMERA_STATE,
				state ? 1 : 0);
	}

	/**
	 * Left, right and middle switches each default to off when missing; any non-zero stored value
	 * reads as on.
	 */
	public static boolean getScanSwitchLeft(Context context) {

		return Settings.System.getInt(context.getContentResolver(),
				SCAN_SETTINGS_LEFT, 0) != 0;
	}

	public static void setScanSwitchLeft(Context context, boolean open) {

		Settings.System.putInt(context.getContentResolver(), SCAN_SETTINGS_LEFT,
				open ? 1 : 0);
	}

	public static boolean getScanSwitchRight(Context context) {

		return Settings.System.getInt(context.getContentResolver(),
				SCAN_SETTINGS_RIGHT, 0) != 0;
	}

	public static void setScanSwitchRight(Context context, boolean open) {

		Settings.System.putInt(context.getContentResolver(), SCAN_SETTINGS_RIGHT,
				open ? 1 : 0);
	}

	public static boolean getScanSwitchMiddle(Context context) {

		return Settings.System.getInt(context.getContentResolver(),
				SCAN_SETTINGS_MIDDLE, 0) != 0;
	}

	public static void setScanSwitchMiddle(Context context, boolean open) {

		Settings.System.putInt(context.getContentResolver(),
				SCAN_SETTINGS_MIDDLE, open ? 1 : 0);
	}

	/**
	 * 获取扫描操作模式
	 */
	public static int getScanOperatingMode(Context context) {

		// Defaults to 0, SCAN_OPERATIONG_MODE_NORMAL; the stored int is not checked against the
		// three known modes.
		return Settings.System.getInt(context.getContentResolver(),
				SCAN_MODLES_SETTINGS, 0);
	}

	/**
	 * 设置扫描操作模式
	 */
	public static void setScanOperatingMode(Context context, int mode) {

		Settings.System.putInt(context.getContentResolver(), SCAN_MODLES_SETTINGS, mode);
	}

	/**
	 * 获取持续模式延时状态
	 */
	public static int getScanDelaySetting(Context context) {

		// Returns the delay type, not milliseconds; with nothing stored it is
		// SCAN_OPERATION_DELAY_500, which getDelayMillis turns into 500 ms.
		return Settings.System.getInt(context.getContentResolver(),
				SCAN_CONTINUE_DELAY_SETTINGS,
				ScanConstant.SCAN_OPERATION_DELAY_500);
	}

	/**
	 * 设置持续模式延时状态
	 */
	public static void setScanDelaySetting(Context context, int delaySetting) {

		// Choosing a fixed type leaves the custom float entry in place, so selecting the custom
		// type again later reuses it.
		Settings.System.putInt(context.getContentResolver(),
				SCAN_CONTINUE_DELAY_SETTINGS, delaySetting);
	}

	/**
	 * 获取持续模式延时时间
	 */
	public static long getDelayMillis(Context context) {

		// Stays 0 for a type outside the four known ones, so an unrecognised stored value means no
		// delay.
		long millis = 0l;

		switch (getScanDelaySetting(context)) {
		case ScanConstant.SCAN_OPERATION_DELAY_NONE:
			millis = 0l;
			break;
		case ScanConstant.SCAN_OPERATION_DELAY_500:
			millis = 500l;
			break;
		case ScanConstant.SCAN_OPERATION_DELAY_1000:
			millis = 1000l;
			break;
		case ScanConstant.SCAN_OPERATION_DELAY_CUSTROM:
			// The custom value is in seconds: a stored 2.5 gives 2500 ms, an unset value falls
			// back to 1.0 and gives 1000 ms, and the cast truncates, so 0.0015 gives 1 ms.
			millis = (long) (getScanDelay(context) * 1000);
			break;
		default:

			break;
		}
		return millis;
	}
	
	
	/**
	 * 获取扫描自定义状态下延时时间
	 */
	public static float getScanDelay(Context context) {

		// Seconds as a float, defaulting to SCAN_OPERATION_DEALY (1.0) when missing.
		return Settings.System.getFloat(context.getContentResolver(),
				SCAN_CONTINUE_DELAY_CUSTOM_VALUE,
				ScanConstant.SCAN_OPERATION_DEALY);
	}
	
	/**
	 * 设置扫描自定义状态下延时时间
	 */
	public static void setScanDelay(Context context, float delay) {

		Settings.System.putFloat(context.getContentResolver(),
				SCAN_CONTINUE_DELAY_CUSTOM_VALUE, delay);
				
		// Also switches the delay type to custom, so a value set here takes effect in
		// getDelayMillis without a separate setScanDelaySetting call.
		Settings.System.putInt(context.getContentResolver(),
				SCAN_CONTINUE_DELAY_SETTINGS, ScanConstant.SCAN_OPERATION_DELAY_CUSTROM);
	}

	/**
	 * 获取扫描结果接收模式
	 */
	public static int getBarcodeReceiveModel(Context context) {

		// Defaults to SCAN_RECEIVE_MODE_FAST (0); ScanUtil.sendBarcode delivers nothing for a
		// value other than the three receive modes.
		return Settings.System.getInt(context.getContentResolver(),
				BARCODE_RECEIVE_MODELS_SETTINGS,
				ScanConstant.SCAN_RECEIVE_MODE_FAST);
	}

	/**
	 * 设置扫描结果接收模式
	 */
	public static void setBarcodeReceiveModel(Context context, int model) {

		Settings.System.putInt(context.getContentResolver(), BARCODE_RECEIVE_MODELS_SETTINGS, model);
	}

	/**
	 * 获取条码结束分隔符
	 */
	public static int getBarcodeSeparator(Context context) {

		// Default is no separator; ScanUtil appends a newline to the text for NEWLINE and sends a
		// separate Enter key event for ENTER.
		return Settings.System.getInt(context.getContentResolver(), BARCODE_SEPARATOR_SETTINGS,
				ScanConstant.BARCODE_SEPARATOR_NONE);
	}

	/**
	 * 设置条码结束分隔符
	 */
	public static void setBarcodeSeparator(Context context, int separator) {

		Settings.System.putInt(context.getContentResolver(), 
				BARCODE_SEPARATOR_SETTINGS, separator);
	}

	/**
	 * 获取条码消息前缀状态
	 */
	public static boolean getBarcodePrefixState(Context context) {

		// Prefix and suffix each use two entries, this on/off flag (off by default) and the text
		// itself; ScanUtil adds the text only when the flag is on.
		return Settings.System.getInt(context.getContentResolver(),
				BARCODE_SEPARATOR_PREFIX_SETTINGS, ScanConstant.BARCODE_SEPARATOR_PREFIX_CLOSE) != 0;
	}

	/**
	 * 设置条码消息前缀状态
	 */
	public static void setBarcodePrefixState(Context context, boolean state) {

		Settings.System.putInt(context.getContentResolver(),
				BARCODE_SEPARATOR_PREFIX_SETTINGS, state ? 1 : 0);
	}

	/**
	 * 获取条码消息前缀
	 */
	public static String getBarcodePrefix(Context context) {
		
		// Null when no prefix was ever stored, even if the flag is on.
		return Settings.System.getString(context.getContentResolver(),
				BARCODE_SEPARATOR_PREFIX);
	}
	
	/**
	 * 设置条码消息前缀
	 */
	public static void setBarcodePrefix(Context context, String prefix) {

		Settings.System.putString(context.getContentResolver(),
				BARCODE_SEPARATOR_PREFIX, prefix);
	}
	
	/**
	 * 获取条码消息后缀状态
	 */
	public static boolean getBarcodeSuffixState(Context context) {

		// Off by default, like the prefix flag.
		return Settings.System.getInt(context.getContentResolver(),
				BARCODE_SEPARATOR_SUFFIX_SETTINGS, ScanConstant.BARCODE_SEPARATOR_SUFFIX_CLOSE) != 0;
	}

	/**
	 * 设置条码消息后缀状态
	 */
	public static void setBarcodeSuffixState(Context context, boolean state) {

		Settings.System.putInt(context.getContentResolver(), BARCODE_SEPARATOR_SUFFIX_SETTINGS,
				state ? 1 : 0);
	}

	/**
	 * 获取条码消息后缀
	 */
	public static String getBarcodeSuffix(Context context) {
		
		// Null when unset.
		return Settings.System.getString(context.getContentResolver(), BARCODE_SEPARATOR_SUFFIX);
	}
	
	/**
	 * 设置条码消息后缀
	 */
	public static void setBarcodeSuffix(Context context, String suffix) {

		Settings.System.putString(context.getContentResolver(),
				BARCODE_SEPARATOR_SUFFIX, suffix);
	}
	
	/**
	 * 获取扫描结果是否需要铃声提示
	 */
	public static boolean getScanSound(Context context) {

		// Sound is on by default (SCAN_SOUND_OPEN), while vibration below is off by default
		// (SCAN_VIBRATE_CLOSE).
		return Settings.System.getInt(context.getContentResolver(),
				SCAN_SOUND_SETTINGS, ScanConstant.SCAN_SOUND_OPEN) != 0;
	}

	/**
	 * 设置扫描结果是否需要铃声提示
	 */
	public static void setScanSound(Context context, boolean state) {

		Settings.System.putInt(context.getContentResolver(),
				SCAN_SOUND_SETTINGS, state ? 1 : 0);
	}

	/**
	 * 获取扫描结果是否需要震动提示
	 */
	public static boolean getScanVibrate(Context context) {

		return Settings.System.getInt(context.getContentResolver(),
				SCAN_VIBRATE_SETTINGS, ScanConstant.SCAN_VIBRATE_CLOSE) != 0;
	}

	/**
	 * 设置扫描结果是否需要震动提示
	 */
	public static void setScanVibrate(Context context, boolean state) {

		Settings.System.putInt(context.getContentResolver(),
				SCAN_VIBRATE_SETTINGS, state ? 1 : 0);
	}	
	
	/**
	 * 获取广播发送名称
	 */
	public static String getBroadcastNameScan(Context context) {

		// Null when unset, since no default is supplied; ScanUtil's broadcast delivery uses the
		// fixed ScanConstant names rather than these stored ones.
		return Settings.System.getString(context.getContentResolver(),
				SCAN_BROADCAST_SCAN);
	}

	/**
	 * 设置广播发送名称
	 */
	public static void setBroadcastNameScan(Context context, String broadcastName) {

		Settings.System.putString(context.getContentResolver(),
				SCAN_BROADCAST_SCAN, broadcastName);
	}
	
	/**
	 * 获取广播接收名称
	 */
	public static String getBroadcastNameReceive(Context context) {

		return Settings.System.getString(context.getContentResolver(),
				SCAN_BROADCAST_RECEIVE);
	}

	/**
	 * 设置广播接收名称
	 */
	public static void setBroadcastNameReceive(Context context, String broadcastNameReceive) {

		Settings.System.putString(context.getContentResolver(),
				SCAN_BROADCAST_RECEIVE, broadcastNameReceive);
	}
	
	/**
	 * 获取广播接收附加信息名称
	 */
	public static String getBroadcastNameReceiveExtra(Context context) {

		return Settings.System.getString(context.getContentResolver(),
				ScanConfig.SCAN_BROADCAST_RECEIVE_EXTRA);
	}

	/**
	 * 设置广播接收附加信息名称
	 */
	public static void setBroadcastNameReceiveExtra(Context context, String send_extra) {

		Settings.System.putString(context.getContentResolver(),
				ScanConfig.SCAN_BROADCAST_RECEIVE_EXTRA, send_extra);
	}

	/**
	 * 获取扫描超时时间
	 */
	public static long getScanOperationTimeout(Context context) {
		
		// Falls back to ScanConstant.SCAN_OPERATION_TIMEOUT (3000) when the entry is missing.
		return Settings.System.getLong(context.getContentResolver(),
				SCAN_OPERATION_TIMEOUT, ScanConstant.SCAN_OPERATION_TIMEOUT);
	}

	/**
	 * 设置扫描超时时间
	 */
	public static void setScanOperationTimeout(Context context, long value) {
		
		Settings.System.putLong(context.getContentResolver(),
				SCAN_OPERATION_TIMEOUT, value);
	}
	
	/**
	 * 设置扫描操作键
	 */
	public static void setScanOperationKeys(Context context, String value) {
		
		// Replaces the whole key list; the format is keyCode&state entries joined by semicolons,
		// as parsed by ScanUtil.getScanKeys.
		Settings.System.putString(context.getContentResolver(), SCAN_OPERATION_KEYS, value);
	}
	
	/**
	 * 获取扫描操作键，未设置时写入默认值
	 */
	public static String getScanOperationKeys(Context context) {
		
		String keys = Settings.System.getString(
				context.getContentResolver(), SCAN_OPERATION_KEYS);
		// Only a missing entry gets the default; an empty string is returned as is and ScanUtil
		// treats it as no keys.
		if(keys == null) {
			// Default enables key codes 136 and 137, both set to true.
			setScanOperationKeys(context, "136&true;137&true");
		}
		// Re-reads after the default write, so the caller always gets what is stored rather than
		// the literal.
		return Settings.System.getString(context.getContentResolver(), SCAN_OPERATION_KEYS);
	}
	
}
