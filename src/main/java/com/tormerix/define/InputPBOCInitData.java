package com.tormerix.define;

import android.content.Intent;

import com.tormerix.log.LogUtil;

/*
 * 刷卡  初始化数据
 */
public class InputPBOCInitData extends BaseDecoration {

	/**
	 * Device bits are combined by addition or OR; each value is a distinct power of two, so any
	 * sum can be tested with a bitwise AND.
	 */
	public static final int USE_MAG_CARD = 1;// 使用磁条卡
	public static final int USE_IC_CARD = 2;// 使用IC卡
	public static final int USE_RF_CARD = 4;// 使用RF卡

	public static final String AMOUNT_FLAG = "amount";
	public static final String TRANSACTION_TIME_FLAG = "transactionTime";

	public static final String USE_DEVICE_FLAG = "use_device";
	public static final String IS_SUPPERT_EC_FLAG = "isSupportEC";
	public static final String IS_QPBOC_SUPPORT_FLAG = "isSupportQ";
	public static final String IS_SUPPERT_PBOC_FIRST = "isSupportPBOCFirst";
	public static final String USE_IC_DEVICE_FLAG = "use_IC_device";
	public static final String IS_DEBUG_FLAG = "LandiIsDebug";
	public static final String TRANSACTION_TAG = "transaction tag";
	public static final String IS_QPBOC_FORCE_ONLINE = "is QPBOC force online";

	public static final String TIMEOUT = "timeout";

	public static final String ifEMV_LOAD_SPEC = "ifEMV_LOAD_SPEC";
	public static final String ifEMV_LOAD_UNSPEC= "ifEMV_LOAD_UNSPEC";

	/**
	 * PBOC内部区分卡槽值：
	 * 插卡进入：USERCARD 走IC卡槽；MASTERCARD 无卡片上线测试走内部卡槽
	 */
	public static final String NORMAL_IC_DEVICE = "USERCARD";
	public static final String OTHER_IC_DEVICE = "MASTERCARD";

	/**
	 * Starts from an empty Intent, so every getter returns its own default until the matching
	 * setter is called.
	 */
	public InputPBOCInitData() {
		super(new Intent());
	}

	public InputPBOCInitData(Intent intent) {
		super(intent);
	}

	/**
	 * 是否支持电子现金
	 *
	 * @return
	 */
	public boolean isECSupport() {
		return intent.getBooleanExtra(IS_SUPPERT_EC_FLAG, false);
	}

	/**
	 * 设置是否支持电子现金
	 *
	 * @param isSupport
	 * @return
	 */
	public InputPBOCInitData setSuppertEC(boolean isSupport) {
		intent.putExtra(IS_SUPPERT_EC_FLAG, isSupport);
		return this;
	}

	/**
	 * 设置支付金额
	 *
	 * @param amount
	 */
	public InputPBOCInitData setAmount(long amount) {
		intent.putExtra(AMOUNT_FLAG, amount);
		return this;
	}

	/**
	 * 设置支付金额
	 *
	 * @param amount
	 */
	public InputPBOCInitData setAmount(int amount) {
		intent.putExtra(AMOUNT_FLAG, amount);
		return this;
	}

	/**
	 * 获取支付金额
	 *
	 * @return
	 */
	public long getAmount() {
		// The amount may be stored as an int or a long depending on which setAmount overload ran;
		// the int read is tried first.
		try {
			int amount = intent.getIntExtra(AMOUNT_FLAG, 0);
			// A zero here can mean either a real zero amount or a long-typed extra, so it falls
			// back to the long read, which also yields 0 when the key is absent.
			if (amount == 0) {
				return intent.getLongExtra(AMOUNT_FLAG, 0);
			}
			return amount;
		} catch (Exception e) {
			// Covers the case where reading the stored value as an int fails; the long read
			// returns the value or 0.
			return intent.getLongExtra(AMOUNT_FLAG, 0);
		}
	}

	/**
	 * 设置交易时间
	 */
	public InputPBOCInitData setTransactionTime(String transactionTime) {
		intent.putExtra(TRANSACTION_TIME_FLAG, transactionTime);
		return this;
	}

	/**
	 * 获取超时时间，默认为60
	 *
	 * @return
	 */
	public int getTimeout() {
		// When no timeout has been set, 60 is returned.
		return intent.getIntExtra(TIMEOUT, 60);
	}

	/**
	 * 设置超时时间，默认为60
	 *
	 * @return
	 */
	public InputPBOCInitData setTimeout(int timeout) {
		intent.putExtra(TIMEOUT, timeout);
		return this;
	}

	/**
	 * 获取交易时间
	 *
	 * @return
	 */
	public String getTransactionTime() {
		return intent.getStringExtra(TRANSACTION_TIME_FLAG);
	}

	public boolean isQPBOCSupport() {
		// QPBOC support defaults to true, unlike EC support, which defaults to false.
		return intent.getBooleanExtra(IS_QPBOC_SUPPORT_FLAG, true);
	}

	/**
	 * 是否支持快速交易
	 *
	 * @return
	 */
	public InputPBOCInitData setSuppertQPBOC(boolean isSupport) {
		intent.putExtra(IS_QPBOC_SUPPORT_FLAG, isSupport);
		return this;
	}

	/**
	 * 是否优先使用借贷记
	 *
	 * @return the pBOCSupport
	 */
	public boolean isPBOCSupportFirst() {
		return intent.getBooleanExtra(IS_SUPPERT_PBOC_FIRST, true);
	}

	/**
	 * 是否优先使用借贷记
	 *
	 * @param isSupport the isSupport to set
	 */
	public InputPBOCInitData setSuppertPBOCFirst(boolean isSupport) {
		intent.putExtra(IS_SUPPERT_PBOC_FIRST, isSupport);
		return this;
	}

	/**
	 * 设置IC卡设备
	 * {@link #NORMAL_IC_DEVICE NORMAL_IC_DEVICE}
	 * {@link #OTHER_IC_DEVICE OTHER_IC_DEVICE}
	 *
	 * @param icDevice
	 */
	public InputPBOCInitData setICDevice(String icDevice) {
		intent.putExtra(USE_IC_DEVICE_FLAG, icDevice);
		return this;
	}
	/**
	 * 获取IC卡设备名称
	 *
	 * @return
	 */
	public String getICDevice(){
		return intent.getStringExtra(USE_IC_DEVICE_FLAG);
	}


	/**
	 * 设置Debug模式
	 */
	public InputPBOCInitData setDebug() {
		intent.putExtra(IS_DEBUG_FLAG, true);
		return this;
	}

	/**
	 * 是否是Debug模式
	 *
	 * @return
	 */
	public boolean isDebug() {
		return intent.getBooleanExtra(IS_DEBUG_FLAG, false);
	}

	/**
	 * 设置交易属性标签 String[]
	 * {"9f66":"620xy0xy", "9f6c":"620xy0xy", "df69":"01", "df71":"00", "df70":"00","9f39":"05", "df78":"00"};
	 * 其中TTQ(9F66)的设置如下： Byte1: BIT8-BIT5 为RFU BIT4:0:不支持快速借贷记 1:支持快速借贷记 BIT3:0:不支持qVSDC 1:支持qVSDC
	 * BIT2-BIT1:00:不支持EC模式 01:支持EC模式 BIT0:0:不支持借贷记模式 1:支持借贷记模式
	 * <p/>
	 * Byte2: BIT8:0:不支持联机 PIN 1:支持联机 PIN BIT7:0:不支持签名 1:支持签名 BIT6:0:不支持联机 PIN 加密
	 * BIT5-BIT1:RFU
	 */
	public InputPBOCInitData setCardTag(String[] strings) {
		intent.putExtra(TRANSACTION_TAG, strings);
		return this;
	}

	public String[] getCardTag() {
		return intent.getStringArrayExtra(TRANSACTION_TAG);
	}

	/**
	 * 设置requestCode累加权限
	 * {@link #USE_MAG_CARD USE_MAG_CARD}
	 * {@link #USE_IC_CARD USE_IC_CARD}
	 * {@link #USE_RF_CARD USE_RF_CARD}
	 * e.g.
	 * 使用ic卡和rf卡  {@code selectDevice(USE_IC_CARD + USE_RF_CARD)}
	 * @param flag
	 */
	public InputPBOCInitData selectDevice(int flag) {
		intent.putExtra(USE_DEVICE_FLAG, flag);
		return this;
	}

	public boolean isMagCardUsed() {
		// When no device flag is stored, all three devices (1+2+4 = 7) count as selected, so a
		// flag of 0 selects none.
		int flag = intent.getIntExtra(USE_DEVICE_FLAG, USE_MAG_CARD + USE_IC_CARD + USE_RF_CARD);
		LogUtil.e(InputPBOCInitData.class, "flag = " + flag);
		return (flag & USE_MAG_CARD) > 0;
	}

	public boolean isICCardUsed() {
		int flag = intent.getIntExtra(USE_DEVICE_FLAG, USE_MAG_CARD + USE_IC_CARD + USE_RF_CARD);
		LogUtil.e(InputPBOCInitData.class, "flag = " + flag);
		return (flag & USE_IC_CARD) > 0;
	}

	public boolean isRFCardUsed() {
		int flag = intent.getIntExtra(USE_DEVICE_FLAG, USE_MAG_CARD + USE_IC_CARD + USE_RF_CARD);
		LogUtil.e(InputPBOCInitData.class, "flag = " + flag);
		return (flag & USE_RF_CARD) > 0;
	}

	/**
	 * flag true:qpboc stop when generate ac cryptogram,send online data to service;
	 * false:qpboc go on without send online data to service
	 * @return
	 */
	public InputPBOCInitData setQPBOCForceOnline(boolean flag){
		intent.putExtra(IS_QPBOC_FORCE_ONLINE,flag);
		return this;
	}
	public boolean isQPBOCForceOnline(){
        // Force online defaults to true when the flag has not been set.
        return intent.getBooleanExtra(IS_QPBOC_FORCE_ONLINE,true);
	}


	/**
	 *  联机交易 使用IC卡，要求38域不送，传true;
	 *
	 * @param isSupport
	 * @return
	 */
	public InputPBOCInitData setEMV_LOAD_SPEC(boolean isSupport) {
		intent.putExtra(ifEMV_LOAD_SPEC, isSupport);
		return this;
	}
	/**
	 *  联机交易 使用IC卡，要求38域不送，传true;
	 *
	 * @return
	 */
	public boolean isEMV_LOAD_SPEC() {
		return intent.getBooleanExtra(ifEMV_LOAD_SPEC, false);
	}

	/**
	 *  联机交易 使用IC卡，要求38域送，传true;
	 *
	 * @param isSupport
	 * @return
	 */
	public InputPBOCInitData setEMV_LOAD_UNSPEC(boolean isSupport) {
		intent.putExtra(ifEMV_LOAD_UNSPEC, isSupport);
		return this;
	}
	/**
	 *  联机交易 使用IC卡，要求38域送，传true;
	 *
	 * @return
	 */
	public boolean isEMV_LOAD_UNSPEC() {
		// This flag and the EMV_LOAD_SPEC flag are stored under separate keys, so both can be true
		// at once; nothing here keeps them exclusive.
		return intent.getBooleanExtra(ifEMV_LOAD_UNSPEC, false);
	}
}
