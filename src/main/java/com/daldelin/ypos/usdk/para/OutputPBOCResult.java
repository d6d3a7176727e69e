/*
 * Wraps an Android Intent, reached through the inherited field intent, so that PBOC transaction
 * outcomes travel as extras. These outcomes are a result code, script data, reversal data, TC data
 * and up to two currency and balance pairs. Each setter writes one or two extras under the public
 * key constants, and the matching getter reads the same key back, so a receiver can use this class
 * or the raw Intent with those keys. Result codes are either the plain values 0 and 1 or values
 * above ONLINE_RESULT_OFFSET. For example, ONLINE_RESULT_SCRIPT_EXECUTE_FAIL is 0xFD00 + 0x02 =
 * 0xFD02.
 */
package com.daldelin.ypos.usdk.para;

import android.content.Intent;

public class OutputPBOCResult extends BaseDecoration {
	
	/* 脚本结果标签 */
	public final static String SCRIPT_DATA_FLAG = "scriptData";
	/* 结果代码 key*/
	public final static String RESULT_CODE_FLAG = "result";
	/* 联机交易PBOC结果代码 offset */
	public final static int ONLINE_RESULT_OFFSET = 0XFD00;
	/* TC 返回码 */
	public final static int ONLINE_RESULT_TC = 0;
	/* AAC 返回码 */
	public final static int ONLINE_RESULT_AAC = 1;
	/* 脚本不执行 */
	public final static int ONLINE_RESULT_SCRIPT_NOT_EXECUTE = ONLINE_RESULT_OFFSET + 0X01;
	/* 脚本执行失败 */
	public final static int ONLINE_RESULT_SCRIPT_EXECUTE_FAIL = ONLINE_RESULT_OFFSET + 0X02;
 	/* 无脚本 */
	public final static int ONLINE_RESULT_NO_SCRIPT = ONLINE_RESULT_OFFSET + 0X04;
	/* 脚本过多 */
	public final static int ONLINE_RESULT_TOO_MANY_SCRIPT = ONLINE_RESULT_OFFSET + 0X05;
	/* 脱机 TC */
	public final static int ONLINE_RESULT_OFFLINE_TC = ONLINE_RESULT_OFFSET + 0X03;
	
	/* 冲正数据 key*/
	public final static String REVERSAL_DATA_FLAG = "reversalData";
	/* TC 数据 key*/
	public final static String TC_DATA_FLAG = "tcData";
	
	/* TC AAC 的返回码*/
	/* TC */
	public final static int AARESULT_TC = 0;
	/* AAC */
	public final static int AARESULT_AAC = 1;
	
	/* balance*/
	public final static String BALANCE = "balance";
	/* second balance */
	public final static String SECOND_BALANCE = "sec_balance";
	/* currency type */
	public final static String CURRENCY_TYPE = "currency";
	/* second currency type */
	public final static String SECOND_CURRENCY_TYPE = "second_currency";
	public OutputPBOCResult()
	{
		super();
	}
	
	/**
	 * Wraps an Intent that already exists, so getters see extras a sender put there and setters
	 * add to that same Intent.
	 */
	public OutputPBOCResult(Intent intent)
	{
		super(intent);
	}
	
	public void setScriptData(String data)
	{
		intent.putExtra(SCRIPT_DATA_FLAG, data);
	}
	
	public String getScriptData()
	{
		return intent.getStringExtra(SCRIPT_DATA_FLAG);
	}
	
	public void setResult(int result)
	{
		intent.putExtra(RESULT_CODE_FLAG, result);
	}
	
	/**
	 * Returns -1 when no result extra has been put. That value differs from every result code
	 * defined here, which are 0, 1 and 0xFD01 to 0xFD05.
	 */
	public int getResult()
	{
		return intent.getIntExtra(RESULT_CODE_FLAG, -1);
	}
	
	public void setReversalData(String data)
	{
		intent.putExtra(REVERSAL_DATA_FLAG, data);
	}
	
	public String getReversalData()
	{
		return intent.getStringExtra(REVERSAL_DATA_FLAG);
	}
	
	public void setTCData(String data)
	{
		intent.putExtra(TC_DATA_FLAG, data);
	}
	
	public String getTCData()
	{
		return intent.getStringExtra(TC_DATA_FLAG);
	}
	
	/**
	 * Writes currency and balance together under two separate keys, and getCurrencyType and
	 * getECBalance read them back one at a time. Calling it again replaces both values, because an
	 * Intent keeps one value per key.
	 */
	public void setECBalance(String currency, String balance)
	{
		intent.putExtra(CURRENCY_TYPE, currency);
		intent.putExtra(BALANCE, balance);
	}
	
	/**
	 * Uses the SECOND_ keys, so this pair never overwrites the pair that setECBalance stores.
	 */
	public void setSecondECBalance(String currency, String balance){
		intent.putExtra(SECOND_CURRENCY_TYPE, currency);
		intent.putExtra(SECOND_BALANCE, balance);
	}
	
	public String getECBalance()
	{
		return intent.getStringExtra(BALANCE);
	}
	
	public String getSecondECBalance(){
		return intent.getStringExtra(SECOND_BALANCE);
	}
	
	public String getCurrencyType()
	{
		return intent.getStringExtra(CURRENCY_TYPE);
	}
	
	public String getSecondCurrencyType(){
		return intent.getStringExtra(SECOND_CURRENCY_TYPE);
	}
}
