/*
 * Holds int codes for key kinds in two groups whose values overlap: PIN_KEY and PED_TLK are both
 * 1, and TRACK_KEY and PED_TMK are both 2. A caller must know which group a code came from.
 */
package com.tormerix.define;

/**
 * 密钥种类
 * <pre>
 *     提供akp密钥、pin、tmk等等密钥对应的种类
 * </pre>
 */
public class KeyType {
	public static final int TRACK_KEY = 2;
	public static final int PIN_KEY = 1;
	public static final int MAC_KEY = 3;
	public static final int PROTECT_KEY = 4;
	public static final int TMP_KEY = 5;//tmk 主密钥
	public static final int PED_TLK = 0x01;
	public static final int PED_TMK = 0x02;
	public static final int PED_TPK = 0x03;
	public static final int PED_TAK = 0x04;
	public static final int PED_TDK = 0x05;
	public static final int PED_TEK = 0x06;
	public static final int PED_TTK = 0x09;
	public static final int PED_SNKEY = 0x10;//SN码密钥
}
