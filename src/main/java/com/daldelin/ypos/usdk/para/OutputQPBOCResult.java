/*
 * Stores the results of a card read as extras on the wrapped Intent. These are the PAN, the masked
 * PAN, track 2, the expiry date, the card sequence number, field 55 IC data and CVM bytes, along
 * with the payment date and time, the EC balance, TC data and a reason code with a description.
 * Each setter writes under a public key constant and its getter reads that key back. String
 * getters return null, and getReasonCode returns -1, when nothing was put. The only constructor
 * takes an Intent. TC_DATA_FLAG holds the same string as the TC key in OutputPBOCResult, so both
 * wrappers on one Intent share that value.
 */
package com.daldelin.ypos.usdk.para;

import android.content.Intent;

/**
 * 闪付的输出参数
 * 
 * 
 */
public class OutputQPBOCResult extends BaseDecoration {

	/* PAN */
	public static final String PAN_FLAG = "PAN";
	/* maskedPAN data */
	public static final String MASKED_PAN_FLAG = "maskedPAN";
	/* 55 field */
	public static final String FIELD_55_FLAG = "icData";
	/* track 2 */
	public static final String TRACK2_FLAG = "track2";
	/* expired date */
	public static final String EXPIRED_DATE_FLAG = "expiredDate";
	/* card sequence number */
	public static final String CARD_SEQ_NUM_FLAG = "cardSeqNum";
	/* 电子余额标签 */
	public static final String EC_BALANCE = "ec_balance";
	/* 交易时间 */
	public final static String PAYMENT_TIME = "payment_time";
	/* 交易日期 */
	public final static String PAYMENT_DATE = "payment_date";
	/* 结果描述 */
	public final static String REASON_DESCRIPTION = "result_description";
	/* TC 数据 key */
	public final static String TC_DATA_FLAG = "tcData";
	/* 结果根源 */
	public final static String REASON_CODE = "result_reason";
	
	/* CVM 数据 (9F6C) */
	public final static String DATA_9F6C = "CVM";

	public OutputQPBOCResult(Intent intent) {
		super(intent);
	}

	public void setTCData(String data) {
		intent.putExtra(TC_DATA_FLAG, data);
	}

	public String getTCData() {
		return intent.getStringExtra(TC_DATA_FLAG);
	}

	public void setCardSeqNum(String cardSeqNum)

	{
		intent.putExtra(CARD_SEQ_NUM_FLAG, cardSeqNum);
	}

	/**
	 * Reads the value that setCardSeqNum writes; the method names differ, but both use
	 * CARD_SEQ_NUM_FLAG.
	 */
	public String getCardSN()

	{
		return intent.getStringExtra(CARD_SEQ_NUM_FLAG);
	}

	public void setMaskedPAN(String maskedPan)

	{
		intent.putExtra(MASKED_PAN_FLAG, maskedPan);
	}

	public String getMaskedPan()

	{
		return intent.getStringExtra(MASKED_PAN_FLAG);
	}

	public void setPAN(String pan)

	{
		intent.putExtra(PAN_FLAG, pan);
	}

	public String getPAN()

	{
		return intent.getStringExtra(PAN_FLAG);
	}

	/**
	 * set55Field and setICData write the same "icData" key. Whichever of them runs last decides
	 * what both get55Field and getICData return.
	 */
	public void set55Field(String data) {
		intent.putExtra(FIELD_55_FLAG, data);
	}
	
	public void setICData(String data)
	{
		set55Field(data);
	}

	public String get55Field() {
		return intent.getStringExtra(FIELD_55_FLAG);
	}
	
	public String getICData()
	{
		return get55Field();
	}

	public void setTrack(String track)

	{
		intent.putExtra(TRACK2_FLAG, track);
	}

	public String getTrack()

	{
		return intent.getStringExtra(TRACK2_FLAG);
	}

	public void setExpiredDate(String expiredDate)

	{
		intent.putExtra(EXPIRED_DATE_FLAG, expiredDate);
	}

	public String getExpiredDate()

	{
		return intent.getStringExtra(EXPIRED_DATE_FLAG);
	}

	public void setECBalance(String balance)

	{
		intent.putExtra(EC_BALANCE, balance);
	}

	public String getECBalance() {
		return intent.getStringExtra(EC_BALANCE);
	}
	
	public void setDate(String date)

	{
		intent.putExtra(PAYMENT_DATE, date);
	}

	public String getDate()

	{
		return intent.getStringExtra(PAYMENT_DATE);
	}
	
	public void setTime(String time)

	{
		intent.putExtra(PAYMENT_TIME, time);
	}

	public String getTime()

	{
		return intent.getStringExtra(PAYMENT_TIME);
	}
	
	/**
	 * Stores the code and the description as two extras in one call, so a caller cannot set one
	 * without the other.
	 */
	public void setReason(int reasonCode, String reasonDescription)

	{
		intent.putExtra(REASON_CODE, reasonCode);
		intent.putExtra(REASON_DESCRIPTION, reasonDescription);
	}
	
	public String getReasonDescription()
	{
		return intent.getStringExtra(REASON_DESCRIPTION);
	}
	
	public int getReasonCode()
	{
		return intent.getIntExtra(REASON_CODE, -1);
	}
	
	/**
	 * Kept as a byte array, so getCVM returns null if the key is missing or was put under another
	 * type, such as a String.
	 */
	public void setCVM(byte[] cvm)

	{
		intent.putExtra(DATA_9F6C, cvm);
	}

	public byte[] getCVM()

	{
		return intent.getByteArrayExtra(DATA_9F6C);
	}

}
