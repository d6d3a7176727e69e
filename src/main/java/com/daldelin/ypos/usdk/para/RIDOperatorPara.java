/*
 * RID operation codes are 0x0200 plus 1, 2 or 3. These equal APPROVED, DECLINED and CANCEL in
 * PBOCTransactionResult.
 */
package com.daldelin.ypos.usdk.para;

public class RIDOperatorPara {
	/* rid 操作偏移量 */
	private static final int RID_OPERATE_OFFSET = 0X0200;
	/* 添加 */
	public static final int ADD = RID_OPERATE_OFFSET + 0X01;
	/* 删除 */
	public static final int REMOVE = RID_OPERATE_OFFSET + 0X02;
	/* 删除所有 */
	public static final int REMOVE_ALL = RID_OPERATE_OFFSET + 0X03;
}
