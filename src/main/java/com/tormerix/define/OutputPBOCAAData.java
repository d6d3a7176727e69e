package com.tormerix.define;

import android.content.Intent;

/**
 * AA结果数据
 */
public class OutputPBOCAAData extends BaseDecoration {

	public static final String TC_DATA_FLAG = "tcData";
	public static final String PAN_FLAG = "PAN";
	public static final String CARD_SEQ_NUM_FLAG = "cardSeqNum";
	/**
	 * Key "icData" is shared by set55Field and setICData, and matches OutputQPBOCResult, so either
	 * class reads the same value.
	 */
	public static final String FIELD_55_FLAG = "icData";
	public static final String REVERSAL_DATA_FLAG = "reversalData";
	public static final String AA_RESULT_CODE_FLAG = "AA_result";

	public OutputPBOCAAData() {
		super(new Intent());
	}

	public OutputPBOCAAData(Intent intent) {
		super(intent);
	}

	/**
	 * 设置TC值
	 */
	public void setTCData(String field55) {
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
	public String getCardSeqNum() {
		return intent.getStringExtra(CARD_SEQ_NUM_FLAG);
	}

	/**
	 * 设置掩码PAN
	 *
	 * @param code
	 */
	public void setMaskedPAN(String code) {
		// The masked PAN is stored under key "PAN", so getMaskedPan returns whatever sits in that
		// key.
		intent.putExtra(PAN_FLAG, code);
	}

	/**
	 * 获取掩码PAN
	 *
	 * @return
	 */
	public String getMaskedPan() {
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
	 * 设置冲正数据
	 * @param reversalData 数据
	 */
	public void setReversalData(String reversalData) {
		intent.putExtra(REVERSAL_DATA_FLAG, reversalData);
	}

	/**
	 * 获取冲正数据
	 * @return
	 */
	public String getReversalData() {
		return intent.getStringExtra(REVERSAL_DATA_FLAG);
	}

	/**
	 * 设置AA结果，一般为{@linkplain OutputPBOCResult#AARESULT_TC AARESULT_TC} 或 {@linkplain OutputPBOCResult#AARESULT_AAC AARESULT_AAC}
	 * @param result
	 */
	public void setAAResult(int result){
		intent.putExtra(AA_RESULT_CODE_FLAG, result);
	}

	/**
	 * 获取AA结果，一般为{@linkplain OutputPBOCResult#AARESULT_TC AARESULT_TC} 或 {@linkplain OutputPBOCResult#AARESULT_AAC AARESULT_AAC}
	 * @return
	 */
	public int getAAResult(){
		// Returns -1 when nothing has been set, which is neither AARESULT_TC nor AARESULT_AAC.
		return  intent.getIntExtra(AA_RESULT_CODE_FLAG, -1);
	}
}
