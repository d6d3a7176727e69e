/*
 * Defines int codes for PBOC transaction types, each built by adding a small step to the private
 * 0x100 base, so every value lies between 0x101 and 0x122. Two groups share that range: the
 * hex-stepped transaction types first, then the FUN_ function numbers stepped in decimal. Several
 * ints appear in both groups, so code that branches on these values must already know which group
 * a value came from.
 */
package com.tormerix.define;

/**
 * PBOC交易类型常量
 *
 */
public class PBOCOption {

    /**
     * <p>业务功能基址</p>
     */
    private static final int OFFSET = 0x100;

    /**
     * 交易类型起始值：0x100+0x01.<br>
     */
    public static final int TYPEBEGIN = OFFSET + 0x01;

    /**
     * 消费   ：0x100+0x02.<br>
     */
    public static final int ONLINE_PAY = OFFSET + 0x02;
    /**
     * 消费查询   ：0x100+0x03.<br>
     */
    public static final int ONLINE_INQUIRY = OFFSET + 0x03;
    /**
     * 退货 ：0x100+0x04.<br>
     */
    public static final int ONLINE_CREDIT_FOR_LOAD = OFFSET + 0x04;
    /**
     * 余额查询   ：0x100+0x05.<br>
     */
    public static final int OFFLINE_INQUIRY = OFFSET + 0x05;
    /**
     * 预授权取消   ：0x100+0x06.<br>
     */
    public static final int ONLINE_CANCEL = OFFSET + 0x06;
    /**
     * 预授权评估   ： 0x100+0x08.<br>
     */
    public static final int PRE_AUTH = OFFSET + 0x08;
    /**
     * 预授权完成请求   ： 0x100+0x09.<br>
     */
    public static final int PRE_AUTH_COMPLETE_REQUEST = OFFSET + 0x09;
    /**
     * 预授权完成通知   ： 0x100+0x0B.<br>
     */
    public static final int PRE_AUTH_COMPLETE_NOTIFIATION = OFFSET + 0x0B;
    /**
     * 预授权取消   ： 0x100+0x0A.<br>
     */
    public static final int PRE_AUTH_CANCEL = OFFSET + 0x0A;
    /**
     * 预授权完成通知取消   ： 0x100+0x0C.<br>
     */
    public static final int PRE_AUTH_COMPLETE_CANCEL = OFFSET + 0x0C;
    /**
     * 读取金融交易卡片信息 ：0x100+0x0E.<br>
     */
    public static final int READ_IC_CARD_OFFLINE_INFO = OFFSET + 0x0E;
    /**
     * 读取卡内余额   ：0x100+0x07.<br>
     */
    public static final int GET_TRACK2 = OFFSET + 0x07;

    /**
     * 磁条卡--获取2磁道<br>
     * 功能号：0x101
     */
    public static final int MSC_PAY = OFFSET + 0x01;

    /**
     * Value 0x10F, the largest in the hex-stepped group, one above READ_IC_CARD_OFFLINE_INFO at
     * 0x10E.
     */
    public static final int ONLINE_CREDIT_FOR_CIRCLE = OFFSET + 0x0F;
    /**
     * Value 0x10D, filling the slot between PRE_AUTH_COMPLETE_CANCEL (0x10C) and
     * READ_IC_CARD_OFFLINE_INFO (0x10E).
     */
    public static final int NO_PBOC = OFFSET + 0x0D;

    /**
     * Decimal steps on the same 0x100 base make FUN_SALE 258 (0x102), the same int as ONLINE_PAY,
     * and FUN_REFUND equal to ONLINE_CREDIT_FOR_LOAD at 0x104. A switch with cases from both
     * groups would not compile, because the labels would duplicate.
     */
    public static final int FUN_SALE = OFFSET + 2;    //消费
    public static final int FUN_SALEVOID = OFFSET + 3;//消费撤销
    public static final int FUN_REFUND = OFFSET + 4;  //退货
    public static final int FUN_PREAUTH = OFFSET + 5; //预授权
    public static final int FUN_PREAUTH_VOID = OFFSET + 6; //撤销预授权
    public static final int FUN_PREAUTH_COMPLETE_NOTIFY = OFFSET + 7; //预授权完成（请求）
    public static final int FUN_PREAUTH_COMPLETE_REQUEST = OFFSET + 8;  //预授权完成撤销（请求）
    public static final int FUN_PREAUTH_COMPLETE_REQUEST_VOID = OFFSET + 9;  //预授权完成联机(通知)撤销
    public static final int FUN_PREAUTH_QUERY = OFFSET + 10; //预授权查询
    public static final int FUN_HAND_PREAUTHVOID = OFFSET + 11;  //手工预授权撤销
    public static final int FUN_HAND_PREAUTHCOMPLETE = OFFSET + 12;  //手工预授权完成
    public static final int FUN_HAND_PREAUTHCOMPLETE_VOID = OFFSET + 13; //手工预授权完成撤销
    /**
     * Overlap with the hex group ends here: 0x100 + 14 is 0x10E (READ_IC_CARD_OFFLINE_INFO), 0x100
     * + 15 is 0x10F (ONLINE_CREDIT_FOR_CIRCLE), and offset 16 onward is past 0x10F.
     */
    public static final int FUN_STAGE_SALE = OFFSET + 14; //分期付款消费
    public static final int FUN_STAGE_SALEVOID = OFFSET + 15; //分期付款消费撤销
    public static final int FUN_STAGE_REFUND = OFFSET + 16;  //分期付款退货
    public static final int FUN_FIND_SIGN = OFFSET + 17;  //签购单重打印
    public static final int FUN_FIND_SIGN_REQUEST = OFFSET + 18; //补印最近n笔签购单
    public static final int FUN_FIND_CHECK = OFFSET + 19; //结算单重打印
    public static final int FUN_FIND_COLLECTION = OFFSET + 20;   //补印离线收款单
    public static final int FUN_CASH_COLLECTION = OFFSET + 21;   //现金结算
    public static final int FUN_UPCASH_SALE_CL = OFFSET + 22;    //银联闪付（接触界面）
    public static final int FUN_UPCASH_SALE = OFFSET + 23;   //银联快速支付
    public static final int FUN_UPCASH_QUERY_BALANCE = OFFSET + 24;  //银联快速支付余额查询
    public static final int FUN_UPCASH_QUERY_DETAIL = OFFSET + 25;   //银联快速支付交易查询
    public static final int FUN_UPCASH_OFFLINE_REFUND = OFFSET + 26; //银联快速支付撤销
    public static final int FUN_QUERYBALANCE = OFFSET + 27;   //普通余额查询
    /**
     * Offsets 28 to 30 are unused, so the electronic-wallet codes run from 287 to 290 (0x11F to
     * 0x122).
     */
    public static final int FUN_EC_TRANSFER_CASH = OFFSET + 31;  //电子钱包现金圈存
    public static final int FUN_EC_TRANSFER_FROM = OFFSET + 32;  //电子钱包圈存（有来源）
    public static final int FUN_EC_TRANSFER_NOFROM = OFFSET + 33;    //电子钱包圈存（无来源）
    public static final int FUN_EC_TRANSDER_CASH_VOID = OFFSET + 34; //电子钱包圈存撤销

}
