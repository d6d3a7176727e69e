/*
 * Holds the shared int and string codes for scanner models, device nodes, delivery modes, delay
 * types and on/off states that ScanConfig stores and ScanUtil switches on. Several also serve as
 * defaults when a setting is missing, such as the broadcast names, the timeout and the custom
 * delay in seconds.
 */
package com.velderel.scan.util;

public class ScanConstant {

	// sdk中操作扫描的广播名
	public static final String SCAN_BROADCAST_SCAN = "com.barcode.sendBroadcastScan";
	// sdk中接收扫描结果需要发送的广播名
	public static final String SCAN_BROADCAST_RECEIVE = "com.barcode.sendBroadcast";
	// sdk中接收扫描结果需要发送的广播名的附加信息名称
	public static final String SCAN_BROADCAST_RECEIVE_EXTRA = "BARCODE";
	// 扫描超时时间
	public static final int SCAN_OPERATION_TIMEOUT = 3000;
	// 扫描器设备节点
	public static final String SCANNER_4710 = "/dev/sdl_control";
	/**
	 * Device node path for the SE200S, paired with SCANNER_4710 above.
	 */
	public static final String SCANNER_200S = "/dev/enginectrl";
	// 扫描位置
	public static final int SCANNER_TYPE_0 = 0;
	public static final int SCANNER_TYPE_1 = 1;
	// 扫描状态
	public static final int SCANNER_STATUS_0 = 0;
	public static final int SCANNER_STATUS_1 = 1;
	// 扫描器型号
	public static final int SCANNER_ID_SE4710 = 0;
	/**
	 * Model IDs 0 to 4 follow the same order as the name strings below.
	 */
	public static final int SCANNER_ID_SE200S = 1;
	public static final int SCANNER_ID_N4313 = 2;
	public static final int SCANNER_ID_N3680 = 3;
	public static final int SCANNER_ID_SP2100 = 4;
	// 扫描器型号描述
	public static final String SCANNER_4710_NAME = "SE4710";
	public static final String SCANNER_200S_NAME = "SE200S";
	public static final String SCANNER_4313_NAME = "N4313";
	public static final String SCANNER_3680_NAME = "N3680";
	public static final String SCANNER_2100_NAME = "SP2100";
	// 扫描器声音状态
	public static final int SCAN_SOUND_CLOSE = 0;
	public static final int SCAN_SOUND_OPEN = 1;
	// 扫描器震动状态
	public static final int SCAN_VIBRATE_CLOSE = 0;
	public static final int SCAN_VIBRATE_OPEN = 1;
	// 常规扫描模式
	public static final int SCAN_OPERATIONG_MODE_NORMAL = 0;
	// 连续扫描且自动连续模式
	public static final int SCAN_OPERATIONG_MODE_CONTINUE_AUTO = 1;
	// 连续扫描且手动连续模式
	public static final int SCAN_OPERATIONG_MODE_CONTINUE_MANUAL = 2;
	// 连续扫描自定义延时默认值（秒）
	public static final float SCAN_OPERATION_DEALY = 1.0f;
	// 连续扫描延时类型
	public static final int SCAN_OPERATION_DELAY_NONE = 0;
	/**
	 * ScanConfig.getDelayMillis maps types 1 and 2 to 500 and 1000 ms and type 3 to the custom
	 * seconds value; type 1 is the default.
	 */
	public static final int SCAN_OPERATION_DELAY_500 = 1;
	public static final int SCAN_OPERATION_DELAY_1000 = 2;
	public static final int SCAN_OPERATION_DELAY_CUSTROM = 3;

	/**
	 * 扫描结果接收模式
	 */
	public static final int SCAN_RECEIVE_MODE_FAST = 0;
	/**
	 * FAST is the default; ScanUtil.sendBarcode switches on these three.
	 */
	public static final int SCAN_RECEIVE_MODE_SLOW = 1;
	public static final int SCAN_RECEIVE_MODE_BROADCAST = 2;

	/**
	 * 条码消息前缀 关闭 打开
	 */
	public static final int BARCODE_SEPARATOR_PREFIX_CLOSE = 0;
	public static final int BARCODE_SEPARATOR_PREFIX_OPEN = 1;

	/**
	 * 条码消息后缀 关闭 打开
	 */
	public static final int BARCODE_SEPARATOR_SUFFIX_CLOSE = 0;
	public static final int BARCODE_SEPARATOR_SUFFIX_OPEN = 1;

	/**
	 * 条码消息结束分隔符 无 换行 回车
	 */
	public static final int BARCODE_SEPARATOR_NONE = 0;
	/**
	 * NEWLINE adds a newline to the sent text, while ENTER sends a separate Enter key event after
	 * it.
	 */
	public static final int BARCODE_SEPARATOR_NEWLINE = 1;
	public static final int BARCODE_SEPARATOR_ENTER = 2;
}
