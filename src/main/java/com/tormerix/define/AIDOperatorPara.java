/*
 * AID operation codes built on a base of 512: add is 513, remove 514, remove all 515.
 */
package com.tormerix.define;

/**
 * AID参数修改方式  添加，移除，移除所有
 */
public class AIDOperatorPara {
	private static final int AID_OPERATE_OFFSET = 512;
	public static final int ADD = AID_OPERATE_OFFSET + 1;
	public static final int REMOVE = AID_OPERATE_OFFSET + 2;
	public static final int REMOVE_ALL = AID_OPERATE_OFFSET + 3;

}
