/*
 * Holds the result of the online step of an IC transaction on the wrapped Intent: a result code,
 * plus script data, reversal data, TC data, and electronic cash balances for two currencies, all
 * as Strings. The int constants are the codes that getResult can be compared with. The String
 * getters return null, and getResult returns -1, until the matching setter has run.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 联机交易返回数据
 */
public class OutputPBOCResult extends BaseDecoration {

	public static final String SCRIPT_DATA_FLAG = "scriptData";
	public static final String RESULT_CODE_FLAG = "result";
	public static final String REVERSAL_DATA_FLAG = "reversalData";
	public static final String TC_DATA_FLAG = "tcData";

	public static final String CURRENCY_TYPE = "currency";
	public static final String SECOND_CURRENCY_TYPE = "second_currency";
	/**
	 * These are the same keys as in OutputECBalance, but here the balances are written as Strings,
	 * so OutputECBalance.getECBalance on the same Intent returns 0.
	 */
	public static final String BALANCE = "balance";
	public static final String SECOND_BALANCE = "sec_balance";

	/**
	 * Offset codes run from 0xfd01 to 0xfd05, apart from the small codes 0 and 1. For example,
	 * ONLINE_RESULT_OFFSET + 2 is 0xfd02, the script-failure code. They are declared out of
	 * numeric order.
	 */
	public static final int ONLINE_RESULT_OFFSET = 0xfd00;
	public static final int ONLINE_RESULT_SCRIPT_NOT_EXECUTE = ONLINE_RESULT_OFFSET + 1;
	public static final int ONLINE_RESULT_OFFLINE_TC = ONLINE_RESULT_OFFSET + 3;
	public static final int ONLINE_RESULT_SCRIPT_EXECUTE_FAIL = ONLINE_RESULT_OFFSET + 2;
	public static final int ONLINE_RESULT_TOO_MANY_SCRIPT = ONLINE_RESULT_OFFSET + 5;

	/**
	 * 卡片返回码,服务器认可 ,为TC
	 */
	public final static int ONLINE_RESULT_TC = 0;
	/**
	 * 终端接管
	 */
	public final static int ONLINE_RESULT_AAC = 1;
	/**
	 * 卡片返回码62,服务器无法理解,无参数,为TC
	 */
	public final static int ONLINE_RESULT_NO_SCRIPT = ONLINE_RESULT_OFFSET + 4;

	/**
	 * The AA result codes reuse the values 0 and 1 of ONLINE_RESULT_TC and ONLINE_RESULT_AAC, so a
	 * bare int does not show which set it belongs to.
	 */
	public final static int AARESULT_TC = 0;
	public final static int AARESULT_AAC = 1;

	public OutputPBOCResult() {
		super(new Intent());
	}

	public OutputPBOCResult(Intent intent) {
		super(intent);
	}

	/**
	 * 设置脚本数据
	 *
	 * @param script 数据
	 */
	public void setScriptData(String script) {
		intent.putExtra(SCRIPT_DATA_FLAG, script);
	}

	/**
	 * 获取脚本数据
	 *
	 * @return
	 */
	public String getScriptData() {
		return intent.getStringExtra(SCRIPT_DATA_FLAG);
	}

	public void setResult(int result) {
		intent.putExtra(RESULT_CODE_FLAG, result);
	}

	public int getResult() {
		// The default -1 matches none of the constants above, so it marks a result that was never
		// set.
		return intent.getIntExtra(RESULT_CODE_FLAG, -1);
	}

	/**
	 * 设置冲正数据
	 *
	 * @param data 数据
	 */
	public void setReversalData(String data) {
		intent.putExtra(REVERSAL_DATA_FLAG, data);
	}

	/**
	 * 获取冲正数据
	 *
	 * @return
	 */
	public String getReversalData() {
		return intent.getStringExtra(REVERSAL_DATA_FLAG);
	}

	/**
	 * 设置TC类型数据
	 *
	 * @param tc 数据
	 */
	public void setTCData(String tc) {
		intent.putExtra(TC_DATA_FLAG, tc);
	}

	/**
	 * 获取TC类型数据
	 *
	 * @return
	 */
	public String getTCData() {
		return intent.getStringExtra(TC_DATA_FLAG);
	}

	/**
	 * 设置电子现金余额数据  分为单位
	 *
	 * @param balance 余额数据
	 * @param currencyType 币种
	 */
	public void setECBalance(String currencyType, String balance) {
		intent.putExtra(CURRENCY_TYPE, currencyType);
		intent.putExtra(BALANCE, balance);
	}

	/**
	 * 设置电子现金第二币种余额数据  分为单位
	 *
	 * @param balance 余额数据
	 * @param currencyType 币种
	 */
	public void setSecondECBalance(String currencyType, String balance) {
		intent.putExtra(SECOND_CURRENCY_TYPE, currencyType);
		intent.putExtra(SECOND_BALANCE, balance);
	}

	/**
	 * 获取电子现金余额数据  分为单位
	 *
	 * @return 字符串余额数据
	 */
	public String getECBalance() {
		return intent.getStringExtra(BALANCE);
	}

	/**
	 * 获取电子现金第二币种余额数据  分为单位
	 * @return 字符串余额数据
	 */
	public String getSecondECBalance() {
		return intent.getStringExtra(SECOND_BALANCE);
	}

	/**
	 * 获取电子现金币种
	 * @return 货币代码
	 */
	public String getCurrencyType() {
		return intent.getStringExtra(CURRENCY_TYPE);
	}

	/**
	 * 获取电子现金第二币种
	 * @return 货币代码
	 */
	public String getSecondCurrencyType() {
		return intent.getStringExtra(SECOND_CURRENCY_TYPE);
	}
}
