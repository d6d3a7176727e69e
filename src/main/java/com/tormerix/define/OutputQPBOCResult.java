/*
 * Holds offline data from the quick path as String extras on the wrapped Intent: the PAN and
 * masked PAN, track 2, expiry date, card sequence number, field 55 data, TC data, electronic cash
 * balance, and payment date and time. The only constructor takes an Intent. Every getter returns
 * null until the matching setter has run, and the setters return void.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 快速通道，脱机数据
 */
public class OutputQPBOCResult extends BaseDecoration {

	public static final String TC_DATA_FLAG = "tcData";
	/**
	 * The PAN and the masked PAN use separate keys, "PAN" and "maskedPAN", so setMaskedPAN never
	 * overwrites the full PAN.
	 */
	public static final String PAN_FLAG = "PAN";
	public static final String TRACK2_FLAG = "track2";
	public static final String EXPIRED_DATE_FLAG = "expiredDate";
	public static final String CARD_SEQ_NUM_FLAG = "cardSeqNum";
	public static final String FIELD_55_FLAG = "icData";
	/**
	 * The key "ec_balance" differs from the "balance" key in OutputPBOCResult and OutputECBalance,
	 * so those classes do not see this value.
	 */
	public static final String EC_BALANCE = "ec_balance";
	public static final String MASKED_PAN_FLAG = "maskedPAN";
	public static final String PAYMENT_DATE = "payment_date";
	public static final String PAYMENT_TIME = "payment_time";

	public OutputQPBOCResult(Intent intent) {
		super(intent);
	}

	/**
	 * 设置TC值
	 */
	public void setTCData(String field55) {
		// Although the parameter is named field55, the value goes under TC_DATA_FLAG; field 55
		// data is stored only through set55Field or setICData.
		intent.putExtra(TC_DATA_FLAG, field55);
	}

	/**
	 * 获取设置的TC值
	 *
	 * @return
	 */
	public String getTCData() {
		return intent.getStringExtra(TC_DATA_FLAG);
	}

	/**
	 * 设置卡序列号
	 *
	 * @param seqNum
	 */
	public void setCardSeqNum(String seqNum) {
		intent.putExtra(CARD_SEQ_NUM_FLAG, seqNum);
	}

	/**
	 * 获取卡序列号
	 *
	 * @return
	 */
	public String getCardSN() {
		// Reads the same key that setCardSeqNum writes, despite the different method names.
		return intent.getStringExtra(CARD_SEQ_NUM_FLAG);
	}

	/**
	 * 设置掩码PAN
	 *
	 * @param code
	 */
	public void setMaskedPAN(String code) {
		intent.putExtra(MASKED_PAN_FLAG, code);
	}

	/**
	 * 获取掩码PAN
	 *
	 * @return
	 */
	public String getMaskedPan() {
		return intent.getStringExtra(MASKED_PAN_FLAG);
	}

	/**
	 * 设置PAN
	 *
	 * @param pan
	 */
	public void setPAN(String pan) {
		intent.putExtra(PAN_FLAG, pan);
	}

	/**
	 * 获取PAN
	 *
	 * @return
	 */
	public String getPAN() {
		return intent.getStringExtra(PAN_FLAG);
	}

	/**
	 * 设置IC卡55域数据
	 * @param data 数据
	 */
	public void set55Field(String data) {
		intent.putExtra(FIELD_55_FLAG, data);
	}

	/**
	 * 设置IC卡55域数据
	 * @param data 数据
	 */
	public void setICData(String data) {
		// Delegates so that setICData and set55Field always write the same key; getICData likewise
		// reads through get55Field.
		set55Field(data);
	}

	/**
	 * 获取IC卡55域数据
	 *
	 * @return
	 */
	public String get55Field() {
		return intent.getStringExtra(FIELD_55_FLAG);
	}

	/**
	 * 获取IC卡55域数据
	 * @return
	 */
	public String getICData() {
		return get55Field();
	}

	/**
	 * 设置二磁道数据
	 *
	 * @param code
	 */
	public void setTrack(String code) {
		intent.putExtra(TRACK2_FLAG, code);
	}

	/**
	 * 获取二磁道数据
	 *
	 * @return
	 */
	public String getTrack() {
		return intent.getStringExtra(TRACK2_FLAG);
	}

	/**
	 * 设置有效日期
	 *
	 * @param date
	 */
	public void setExpiredDate(String date) {
		intent.putExtra(EXPIRED_DATE_FLAG, date);
	}

	/**
	 * 获取有效日期
	 *
	 * @return
	 */
	public String getExpiredDate() {
		return intent.getStringExtra(EXPIRED_DATE_FLAG);
	}

	/**
	 * 设置电子现金余额
	 * @param balance 余额
	 */
	public void setECBalance(String balance) {
		intent.putExtra(EC_BALANCE, balance);
	}

	/**
	 * 获取电子现金余额
	 *
	 * @return
	 */
	public String getECBalance() {
		return intent.getStringExtra(EC_BALANCE);
	}

	/**
	 * 设置日期
	 *
	 * @param date
	 */
	public void setDate(String date) {
		intent.putExtra(PAYMENT_DATE, date);
	}

	/**
	 * 获取日期
	 *
	 * @return
	 */
	public String getDate() {
		return intent.getStringExtra(PAYMENT_DATE);
	}

	/**
	 * 设置时间
	 * @param time 时间
	 */
	public void setTime(String time) {
		intent.putExtra(PAYMENT_TIME, time);
	}

	/**
	 * 获取时间
	 *
	 * @return
	 */
	public String getTime() {
		return intent.getStringExtra(PAYMENT_TIME);
	}
}
