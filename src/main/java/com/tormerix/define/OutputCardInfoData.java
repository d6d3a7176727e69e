/*
 * Holds what a card search produced as String extras on the wrapped Intent: the PAN and masked
 * PAN, service code, card sequence number, expiry date, track 2 in plain and hex-string form, and
 * IC data. The only constructor takes an Intent, so the caller supplies one. Every getter returns
 * null until its setter has run. The setters return void, so calls cannot be chained as they can
 * in OutputECBalance.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 寻卡后输出信息
 */
public class OutputCardInfoData extends BaseDecoration {

	/**
	 * The key is upper-case "PAN", while OutputMagCardInfo uses "pan", so if both classes wrap one
	 * Intent the two PAN values are stored apart.
	 */
	public static final String PAN_FLAG = "PAN";
	public static final String SERVICE_CODE_FLAG = "serviceCode";
	public static final String CARD_SN_FLAG = "cardSequenceNumber";
	public static final String EXPIRED_DATE_FLAG = "expiredDate";
	public static final String TRACK2_FLAG = "track2";
	/**
	 * The hex form of track 2 has its own key, separate from TRACK2_FLAG, so both forms can be
	 * stored at once.
	 */
	public static final String TRACK2_HEX_STRING_FLAG = "track2Ex";
	public static final String MASKED_PAN_FLAG = "maskedPAN";
	/**
	 * The key "ic_data" differs from the "icData" used by InputPBOCOnlineData and the QPBOC
	 * result, so their values are stored apart.
	 */
	public static final String IC_DATA_FLAG = "ic_data";

	public OutputCardInfoData(Intent intent) {
		super(intent);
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
	 * 设置服务代码
	 *
	 * @param code
	 */
	public void setServiceCode(String code) {
		intent.putExtra(SERVICE_CODE_FLAG, code);
	}

	/**
	 * 获取服务代码
	 *
	 * @return
	 */
	public String getServiceCode() {
		return intent.getStringExtra(SERVICE_CODE_FLAG);
	}

	/**
	 * 设置卡序列号
	 *
	 * @param sn
	 */
	public void setCardSN(String sn) {
		intent.putExtra(CARD_SN_FLAG, sn);
	}

	/**
	 * 获取卡序列号
	 *
	 * @return
	 */
	public String getCardSN() {
		return intent.getStringExtra(CARD_SN_FLAG);
	}

	/**
	 * 设置失效日期
	 *
	 * @param date
	 */
	public void setExpiredDate(String date) {
		intent.putExtra(EXPIRED_DATE_FLAG, date);
	}

	/**
	 * 获取失效日期
	 *
	 * @return
	 */
	public String getExpiredDate() {
		return intent.getStringExtra(EXPIRED_DATE_FLAG);
	}

	/**
	 * 设置二磁道
	 *
	 * @param track
	 */
	public void setTrack(String track) {
		intent.putExtra(TRACK2_FLAG, track);
	}

	/**
	 * 获取二磁道
	 *
	 * @return
	 */
	public String getTrack() {
		return intent.getStringExtra(TRACK2_FLAG);
	}

	/**
	 * 设置二磁道的16进制字符串形式
	 */
	public void setTrackHexString(String track2){
		intent.putExtra(TRACK2_HEX_STRING_FLAG, track2);
	}
	/**
	 * 获取二磁道的16进制字符串形式
	 * @return
	 */
	public String getTrackHexString(){
		return intent.getStringExtra(TRACK2_HEX_STRING_FLAG);
	}
	/**
	 * 设置带*号的PAN
	 *
	 * @param pan
	 */
	public void setMaskedPAN(String pan) {
		intent.putExtra(MASKED_PAN_FLAG, pan);
	}

	/**
	 * 获得带*号的PAN
	 *
	 * @return
	 */
	public String getMaskedPAN() {
		return intent.getStringExtra(MASKED_PAN_FLAG);
	}

	/**
	 * 设置IC卡的ARQC数据
	 *
	 * @param data
	 */
	public void setICData(String data) {
		intent.putExtra(IC_DATA_FLAG, data);
	}

	/**
	 * 获取IC卡的ARQC数据
	 *
	 * @return
	 */
	public String getICData() {
		return intent.getStringExtra(IC_DATA_FLAG);
	}
}
