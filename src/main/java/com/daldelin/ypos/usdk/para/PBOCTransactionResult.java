package com.daldelin.ypos.usdk.para;

/**
 * PBOC results start at 0X0200 and QPBOC results at 0XFB00, so APPROVED is 0X0201 and QPBOC_TC is
 * 0XFB04. The values are not in declaration order, because CANCEL is 3 and TERMINATED is 4.
 */
public class PBOCTransactionResult {
	/* (pboc) pboc 返回时错误码的偏移量 */
	private static final int PBOC_RESULT_OFFSET = 0X0200;
	/* pboc交易承兑 */
	public static final int APPROVED = PBOC_RESULT_OFFSET + 0X01;
	/* pboc交易拒绝 */
	public static final int DECLINED = PBOC_RESULT_OFFSET + 0X02;
	/* pboc 交易中断 */
	public static final int TERMINATED = PBOC_RESULT_OFFSET + 0X04;
	/* pboc 交易取消 */
	public static final int CANCEL = PBOC_RESULT_OFFSET + 0X03;
	/* pboc 交易异常 */
	public static final int ERROR = PBOC_RESULT_OFFSET + 0X05;
	/* pboc 交易成功 */
	public static final int FINISH = PBOC_RESULT_OFFSET + 0X06;

	/* (pboc) qpboc 返回时错误码的偏移量 */
	public static final int QPBOC_OFFSET = 0XFB00;
	/* pboc 返回ARQC */
	public static final int QPBOC_ARQC = QPBOC_OFFSET + 0X01;
	/* pboc 返回AAC */
	public static final int QPBOC_AAC = QPBOC_OFFSET + 0X02;
	/* pboc 返回TC */
	public static final int QPBOC_TC = QPBOC_OFFSET + 0X04;
	/* pboc 终止 */
	public static final int QPBOC_ERROR = QPBOC_OFFSET + 0X03;
	/* pboc 尝试另一接口 */
	public static final int QPBOC_CONT = QPBOC_OFFSET + 0X05;
	/* 没有apps */
	public static final int QPBOC_NO_APP = QPBOC_OFFSET + 0X06;
	/* 非CPU卡 */
	public static final int QPBOC_NOT_CPU_CARD = QPBOC_OFFSET + 0X07;
}
