/*
 * Adds decoded card fields to the inherited track arrays: the PAN, masked PAN, expiry date,
 * service code, and hex-string forms of tracks 2 and 3. All are String extras on the same Intent
 * as the raw tracks, so one object carries both. The setters here return void, unlike the
 * base-class setters, which return this.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 刷卡的磁道信息
 */
public class OutputMagCardInfo extends OutputBaseMagCardInfo {

    /**
     * The lower-case "pan" differs from the "PAN" key in OutputCardInfoData. The keys "maskedPAN",
     * "expiredDate" and "serviceCode" match that class, so those values are shared when both
     * classes wrap one Intent.
     */
    public static final String PAN_FLAG = "pan";
	public static final String MASKED_PAN_FLAG = "maskedPAN";
	public static final String EXPIRED_DATE_FLAG = "expiredDate";
	public static final String SERVICE_CODE_FLAG = "serviceCode";
    /**
     * These hex-string keys differ from the "track2Ex" key in OutputCardInfoData.
     */
    public static final String TRACK2_HEX_STRING_FLAG = "track2WithHexString";
    public static final String TRACK3_HEX_STRING_FLAG = "track3WithHexString";

	public OutputMagCardInfo(Intent intent) {
		super(intent);
	}
	/**
     * 获取有效期内账号
     *
     * @return String
     */
    public String getPAN() {
		return intent.getStringExtra(PAN_FLAG);
	}

    /**
     * 设置有效期内账号
     * @param pan
     */
    public void setPAN(String pan) {
        intent.putExtra(PAN_FLAG, pan);
    }

	/**
	 * 设置掩码账号
	 */
	public void setMaskedPAN(String pan) {
		intent.putExtra(MASKED_PAN_FLAG, pan);
	}

	/**
	 * 获取掩码账号
	 *
	 * @return String
	 */
	public String getMaskedPAN() {
		return intent.getStringExtra(MASKED_PAN_FLAG);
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
	 * @return String
	 */
    public String getExpiredDate() {
        return intent.getStringExtra(EXPIRED_DATE_FLAG);

	}

    /**
     * 获取服务代码
     * @return
     */
    public String getServiceCode(){
        return intent.getStringExtra(SERVICE_CODE_FLAG);
    }

    /**
     * 设置服务代码
     * @param serviceCode
     */
    public void setServiceCode(String serviceCode){
        intent.putExtra(SERVICE_CODE_FLAG, serviceCode);
    }
    /**
     * 设置二磁道的16进制字符串形式
     */
    public void setTrack2HexString(String track2){
        intent.putExtra(TRACK2_HEX_STRING_FLAG, track2);
    }
    /**
     * 获取二磁道的16进制字符串形式
     * @return
     */
    public String getTrack2HexString(){
        return intent.getStringExtra(TRACK2_HEX_STRING_FLAG);
    }
    /**
     * 设置三磁道的16进制字符串形式
     */
    public void setTrack3HexString(String track3){
        intent.putExtra(TRACK3_HEX_STRING_FLAG, track3);
    }
    /**
     * 获取三磁道的16进制字符串形式
     * @return
     */
    public String getTrack3HexString(){
        return intent.getStringExtra(TRACK3_HEX_STRING_FLAG);
    }
}
