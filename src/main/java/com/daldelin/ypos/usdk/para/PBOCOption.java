/*
 * Defines transaction option codes as a private base of 0x0100 plus a step from 0x01 to 0x0F. This
 * gives fifteen distinct ints, from MSC_PAY at 0x0101 to ONLINE_CREDIT_FOR_CIRCLE at 0x010F. For
 * example, PRE_AUTH is 0x0100 + 0x08 = 0x0108, or 264. A new option needs an unused step, such as
 * 0x10, to stay distinct from the others.
 */
package com.daldelin.ypos.usdk.para;

public class PBOCOption {
	/* 偏移量 */
	private static final int OFFSET = 0X0100;
	/* 磁条卡支付 */
	public static final int MSC_PAY = OFFSET + 0X01;
	/* 联机支付 */
	public static final int ONLINE_PAY = OFFSET + 0X02;
	/* 联机查询 */
	public static final int ONLINE_INQUIRY = OFFSET + 0X03;
	/* 联机充值*/
	public static final int ONLINE_CREDIT_FOR_LOAD = OFFSET + 0X04;
	/* 脱机查询 */
	public static final int OFFLINE_INQUIRY = OFFSET + 0X05;
	/* 联机类cancel（结算BAT，冲正） */
	public static final int ONLINE_CANCEL = OFFSET + 0X06;
	/* 读取卡号，有效期，磁道信息（只支持非全脱机IC卡或磁条卡） */
	public static final int GET_TRACK2 = OFFSET + 0X07;
	/* 预授权 */
	public static final int PRE_AUTH = OFFSET + 0X08;
	/* 预授权完成请求 */
	public static final int PRE_AUTH_COMPLETE_REQUEST = OFFSET + 0X09;
	/* 预授权撤销 */
	public static final int PRE_AUTH_CANCEL = OFFSET + 0X0A;
	/* 预授权完成通知 */
	public static final int PRE_AUTH_COMPLETE_NOTIFIATION = OFFSET + 0X0B;
	/* 预授权完成撤销 */
	public static final int PRE_AUTH_COMPLETE_CANCEL = OFFSET + 0X0C;
	/* 扩展通讯与pboc核心内核分离 */
	public static final int NO_PBOC = OFFSET + 0X0D;
    /* ic卡读取脱机消费及圈存余额 */
    public static final int READ_IC_CARD_OFFLINE_INFO = OFFSET + 0X0E;
    /*联机圈存*/
    public final static int ONLINE_CREDIT_FOR_CIRCLE = OFFSET + 0X0F;
}
