/*
 * Reads and writes the values for the online step of an IC card transaction as named extras on the
 * Intent held by BaseDecoration: field 55 data, response code, authorization code and an online
 * flag. Each setter writes one extra, and the matching getter reads it back under the same key.
 * The String getters return null until their setter has run.
 */
package com.tormerix.define;

import android.content.Intent;

/*
 * 刷卡联机交易数据
 */
public class InputPBOCOnlineData extends BaseDecoration{

	public static final String ONLINE_FLAG = "onlineFlag";
	public static final String IC_DATA_FLAG = "icData";
	public static final String RESPONSE_CODE_FLAG = "respCode";
	public static final String AUTH_CODE_FLAG = "authCode";

	public InputPBOCOnlineData() {
		super(new Intent());
	}

	public InputPBOCOnlineData(Intent intent) {
		super(intent);
	}

	/**
	 * 设置55域数据
	 *
	 * @param field55
	 */
	public void setICData(String field55) {
		intent.putExtra(IC_DATA_FLAG, field55);
	}

	/**
	 * 获取设置的55域数据
	 *
	 * @return
	 */
	public String getICData() {
		return intent.getStringExtra(IC_DATA_FLAG);
	}

	/**
	 * 设置IC卡的返回码，涉及到IC卡脚本的执行，需要与IC卡的返回码共同决策(国密IC卡时)
	 *
	 * @param code
	 */
	public void setResponseCode(String code) {
		intent.putExtra(RESPONSE_CODE_FLAG, code);
	}

	/**
	 * 获取IC卡返回码
	 *
	 * @return
	 */
	public String getResponseCode() {
		return intent.getStringExtra(RESPONSE_CODE_FLAG);
	}

	/**
	 * 设置IC授权码，涉及到IC卡脚本的执行，需要与IC卡的授权码共同决策(国密IC卡时)
	 *
	 * @param returnCode
	 */
	public void setAuthCode(String returnCode) {
		intent.putExtra(AUTH_CODE_FLAG, returnCode);
	}

	/**
	 * 获取IC授权码
	 *
	 * @return
	 */
	public String getAuthCode() {
		return intent.getStringExtra(AUTH_CODE_FLAG);
	}

	/**
	 * 设置是否联机
	 *
	 * @param isOnline
	 */
	public void setOnlineFlag(boolean isOnline) {
		intent.putExtra(ONLINE_FLAG, isOnline);
	}

	/**
	 * 获取是否联机标记
	 *
	 * @return
	 */
	public boolean isOnline() {
		// With no flag stored, the transaction counts as online, so a new instance reports true.
		return intent.getBooleanExtra(ONLINE_FLAG, true);
	}

}
