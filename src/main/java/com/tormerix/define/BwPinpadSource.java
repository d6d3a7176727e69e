/*
 * MAC calculation modes, coded as consecutive integers from 0 to 3.
 */
package com.tormerix.define;

/**
 * 密码更新源 MAC密钥模式
 */
public class BwPinpadSource {
	public static final int MAC_MOD1 = 0;
	public static final int MAC_MOD2 = 1;
	public static final int MAC_MOD919 = 2;
	public static final int MAC_ECB = 3;

}
