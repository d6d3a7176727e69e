package com.tormerix.define;

/**
 * 证书认证结果
 */

public class CertInfoResult {
	/**
	 * 0 CANCEL 取消
	 */
	public static final int CANCEL = 0;
	/**
	 * 1 CONFIRM 确认
	 */

	public static final int CONFIRM = 1;

	/**
	 * 2 NO_MATCH 不匹配
	 */
	public static final int NO_MATCH = 2;
	/**
	 * 3 PASS 通过
	 */
	public static final int PASS = 3;
}
