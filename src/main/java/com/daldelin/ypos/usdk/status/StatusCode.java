/*
 * Defines the SDK's numeric status codes and carries one result as a code, a message and an
 * optional payload object. setStatus stores a code and fills the message through getStatusMsg. For
 * a non-zero code, getStatusMsg tries the local error table, then the POS response table, then the
 * two-letter response table, and finally falls back to a generic prefix plus the number; for zero,
 * it picks a success text by operation type. Every lookup reads string resources through mContext,
 * which only the Context constructor sets, so message lookups need an instance built that way.
 */
package com.daldelin.ypos.usdk.status;

import android.content.Context;

import com.daldelin.ypos.usdk.R;

public class StatusCode {
	public static final int SUCCESS = 0; //成功
	public static final int FAIL = -1; //失败
	/**
	 * Codes in the 5000s are TCP client states and failures, 6000s are native pack/unpack errors,
	 * and 7001 is an empty database query. None of them overlaps the POS response values handled
	 * in getPOSRespMsg.
	 */
	public static final int TCPCLIENT_SENDDATA_NULL = 5001; //发送数据为空
	public static final int TCPCLIENT_CONNECTING = 5002; //正在连接
	public static final int TCPCLIENT_CONNECT_FAIL = 5003; //连接失败
	public static final int TCPCLIENT_CONNECT_TIMEOUT = 5004; //链接超时
	public static final int TCPCLIENT_SENDING = 5005; //正在发送数据
	public static final int TCPCLIENT_SEND_FAIL = 5006; //发送数据失败
	public static final int TCPCLIENT_RECEVING = 5007; //接收数据中
	public static final int TCPCLIENT_RECEVIED_NULL = 5008; //接收数据为空
	public static final int NATIVE_NOTKOWNERROR = 6001; //未知错误
	public static final int NATIVE_PACKFILE_FAIL = 6002; //压缩文件错误
	public static final int NATIVE_UNPACKFILE_FAIL = 6003; //解压文件错误
	public static final int DATABASE_SELECT_NULL = 7001; //数据库查询为空
	
	
	// two-letter response codes packed as two ASCII bytes, e.g. 'H','0' -> 0x4830
	public static final int Status_77 = 77;
	/**
	 * Status_77 above is the plain number 77, not a packed pair. Because getPOSRespMsg has no case
	 * 77, that value is resolved in getRTRespMsg.
	 */
	public static final int Status_JF = 19014;
	public static final int Status_H0 = 18480;
	public static final int Status_H5 = 18485;
	public static final int Status_HJ = 18506;
	public static final int Status_HV = 18518;
	/**
	 * Textual forms of the packed codes above. For example, strH0 corresponds to Status_H0.
	 */
	public static final String strJF = "JF"; //"JF"
	public static final String strH0 = "H0"; //"H0"
	public static final String strH5 = "H5"; //"H5"
	public static final String strHJ = "HJ"; //"HJ"
	public static final String strHV = "HV"; //"HV"
	
	/**
	 * The result's code, its human-readable message and any payload the operation returns.
	 */
	private int statusCode;
	private String msg;
	private Object obj;
	
	/**
	 * Needed by every message lookup method. The two code/message constructors leave it null.
	 */
	private Context mContext;
	
	/**
	 * Builds a lookup-capable instance whose code and message are filled later through setStatus.
	 */
	public StatusCode(Context mContext){
		this.mContext = mContext;
	}
	
	/**
	 * Builds a plain result holder. Calling a message lookup on this instance would dereference
	 * the null mContext.
	 */
	public StatusCode(int statusCode, String msg){
		this.statusCode = statusCode;
		this.msg = msg;
	}
	
	public StatusCode(int statusCode, String msg, Object obj){
		this.statusCode = statusCode;
		this.msg = msg;
		this.obj = obj;
	}
	
	
	
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}

	

	/**
	 * Keeps the code and its message consistent by always deriving the message from the code and
	 * operation type rather than accepting it from the caller.
	 */
	public void setStatus(int statusCode,HandlerMsgType handlerMsgType){
		this.statusCode = statusCode;
		this.msg = this.getStatusMsg(statusCode, handlerMsgType);
	}
	
	public String getStatusMsg(int statusCode, HandlerMsgType handlerMsgType) {
		String msg = null;
		// The tables are tried in order, and the first non-null message wins. For example, 51 gets
		// null from getErrorMsg and then the status51 text from getPOSRespMsg. 18480 misses the
		// first two tables and gets the H0 text from getRTRespMsg.
		if (statusCode != SUCCESS) {
			msg = getErrorMsg(statusCode);
			if (msg == null) {
				msg = getPOSRespMsg(statusCode);
				if (msg == null) {
					msg = getRTRespMsg(statusCode);
					if (msg == null) {
						// Any code unknown to all three tables, such as 9999, yields the
						// error_code resource text followed by "9999".
						msg = mContext.getString(R.string.error_code) + statusCode;
					}
				}
			}
		}else{
			// Success text depends only on the operation type, not on any other code.
			msg = this.getSuccessMsg(handlerMsgType);
		}
		return msg;
	}
	
	
	/**
	 * Maps each operation type to its success resource string. Types without a case fall to
	 * default and return null, so the stored message would be null.
	 */
	public String getSuccessMsg(HandlerMsgType handlerMsgType){
		String msg = null;
    	switch (handlerMsgType) {
		case CreditForLoad:
			msg = mContext.getString(R.string.msg_status_creditforload);
			break;
		case Transfer:
			msg = mContext.getString(R.string.msg_status_transfer);
			break;
		case QueryPrimaryBalace:
			msg = mContext.getString(R.string.msg_status_queryprimarybalace);
			break;
		case UnitollVerify:
			msg = mContext.getString(R.string.msg_status_unitollverify);
			break;
		case UnitollLoad:
			msg = mContext.getString(R.string.msg_status_unitollload);
			break;
		case GZYKT_CreditForLoad:
			msg = mContext.getString(R.string.msg_status_GZYKT_CreditForLoad);
			break;
		case TradeQuery:
			msg = mContext.getString(R.string.msg_status_TradeQuery);
			break;
		case DebitForPurchase:
			msg = mContext.getString(R.string.msg_status_DebitForPurchase);
			break;

		case OnlineActive:
			msg = mContext.getString(R.string.msg_status_success_OnlineActive);
			break;
		case OnlineSignin:
			msg = mContext.getString(R.string.msg_status_success_OnlineSignin);
			break;
		case OnlineConsume:
			msg = mContext.getString(R.string.msg_status_success_OnlineConsume);
			break;
		case OnlineReversal:
			msg = mContext.getString(R.string.msg_status_success_OnlineReversal);
			break;
		case OnlineSettlement:
			msg = mContext.getString(R.string.msg_status_success_OnlineSettlement);
			break;
		case OnlineRevoke:
			msg = mContext.getString(R.string.msg_status_success_OnlineRevoke);
			break;
			
		default:
			break;
		}
		return msg;
	}
	
	
	/**
	 * Covers only the SDK's own codes (FAIL and the 5000–7000 ranges). It returns null for
	 * anything else so the caller can try the response tables.
	 */
	public String getErrorMsg(int statusCode) {
		String msg = null;
		switch (statusCode) {
		case FAIL:
			// Only FAIL appends the number, so the text ends in "-1".
			msg = mContext.getString(R.string.msg_error_fail)+statusCode;
			break;
		case TCPCLIENT_SENDDATA_NULL:
			msg = mContext.getString(R.string.msg_error_null);
			break;
		case TCPCLIENT_CONNECTING:
			msg = mContext.getString(R.string.msg_error_connecting);
			break;
		case TCPCLIENT_CONNECT_FAIL:
			msg = mContext.getString(R.string.msg_error_connect_fail);
			break;
		case TCPCLIENT_CONNECT_TIMEOUT:
			msg = mContext.getString(R.string.msg_error_connect_timeout);
			break;
		case TCPCLIENT_SENDING:
			msg = mContext.getString(R.string.msg_error_sending);
			break;
		case TCPCLIENT_SEND_FAIL:
			msg = mContext.getString(R.string.msg_error_send_fail);
			break;
		case TCPCLIENT_RECEVING:
			msg = mContext.getString(R.string.msg_error_receving);
			break;
		case TCPCLIENT_RECEVIED_NULL:
			msg = mContext.getString(R.string.msg_error_recevied_null);
			break;
		case NATIVE_NOTKOWNERROR:
			msg = mContext.getString(R.string.msg_error_notkownerror);
			break;
		case NATIVE_PACKFILE_FAIL:
			msg = mContext.getString(R.string.msg_error_packfile_fail);
			break;
		case NATIVE_UNPACKFILE_FAIL:
			msg = mContext.getString(R.string.msg_error_unpackfile_fail);
			break;
		case DATABASE_SELECT_NULL:
			msg = mContext.getString(R.string.msg_error_select_null);
			break;

		default:
			break;
		}
		return msg;
	}
	
	/**
	 * Maps server response values in decimal 1 to 98 and hex 0xa0 to 0xa7 to resource strings, and
	 * returns null otherwise. The hex cases are 160 to 167, which are below the 18000-range packed
	 * codes, so they do not collide.
	 */
	public String getPOSRespMsg(int statusCode) {
		String msg = null;
		switch (statusCode) {
		case 1:
			msg = mContext.getString(R.string.msg_POSRespond_status1);
			break;
		case 3:
			msg = mContext.getString(R.string.msg_POSRespond_status3);
			break;
		case 4:
			msg = mContext.getString(R.string.msg_POSRespond_status4);
			break;
		case 5:
			msg = mContext.getString(R.string.msg_POSRespond_status5);
			break;
		case 10:
			msg = mContext.getString(R.string.msg_POSRespond_status10);
			break;
		case 11:
			msg = mContext.getString(R.string.msg_POSRespond_status11);
			break;
		case 12:
			msg = mContext.getString(R.string.msg_POSRespond_status12);
			break;
		case 13:
			msg = mContext.getString(R.string.msg_POSRespond_status13);
			break;
		case 14:
			msg = mContext.getString(R.string.msg_POSRespond_status14);
			break;
		case 15:
			msg = mContext.getString(R.string.msg_POSRespond_status15);
			break;
		case 21:
			msg = mContext.getString(R.string.msg_POSRespond_status21);
			break;
		case 22:
			msg = mContext.getString(R.string.msg_POSRespond_status22);
			break;
		case 25:
			msg = mContext.getString(R.string.msg_POSRespond_status25);
			break;
		case 30:
			msg = mContext.getString(R.string.msg_POSRespond_status30);
			break;
		case 34:
			msg = mContext.getString(R.string.msg_POSRespond_status34);
			break;
		case 38:
			msg = mContext.getString(R.string.msg_POSRespond_status38);
			break;
		case 40:
			msg = mContext.getString(R.string.msg_POSRespond_status40);
			break;
		case 41:
			msg = mContext.getString(R.string.msg_POSRespond_status41);
			break;
		case 43:
			msg = mContext.getString(R.string.msg_POSRespond_status43);
			break;
		case 51:
			msg = mContext.getString(R.string.msg_POSRespond_status51);
			break;
		case 54:
			msg = mContext.getString(R.string.msg_POSRespond_status54);
			break;
		case 55:
			msg = mContext.getString(R.string.msg_POSRespond_status55);
			break;
		case 57:
			msg = mContext.getString(R.string.msg_POSRespond_status57);
			break;
		case 58:
			msg = mContext.getString(R.string.msg_POSRespond_status58);
			break;
		case 59:
			msg = mContext.getString(R.string.msg_POSRespond_status59);
			break;
		case 61:
			msg = mContext.getString(R.string.msg_POSRespond_status61);
			break;
		case 62:
			msg = mContext.getString(R.string.msg_POSRespond_status62);
			break;
		case 64:
			msg = mContext.getString(R.string.msg_POSRespond_status64);
			break;
		case 65:
			msg = mContext.getString(R.string.msg_POSRespond_status65);
			break;
		case 68:
			msg = mContext.getString(R.string.msg_POSRespond_status68);
			break;
		case 75:
			msg = mContext.getString(R.string.msg_POSRespond_status75);
			break;
		case 90:
			msg = mContext.getString(R.string.msg_POSRespond_status90);
			break;
		case 91:
			msg = mContext.getString(R.string.msg_POSRespond_status91);
			break;
		case 92:
			msg = mContext.getString(R.string.msg_POSRespond_status92);
			break;
		case 94:
			msg = mContext.getString(R.string.msg_POSRespond_status94);
			break;
		case 96:
			msg = mContext.getString(R.string.msg_POSRespond_status96);
			break;
		case 97:
			msg = mContext.getString(R.string.msg_POSRespond_status97);
			break;
		case 98:
			msg = mContext.getString(R.string.msg_POSRespond_status98);
			break;
		case 0xa0:
			msg = mContext.getString(R.string.msg_POSRespond_status0xA0);
			break;
		case 0xa1:
			msg = mContext.getString(R.string.msg_POSRespond_status0xA1);
			break;
		case 0xa2:
			msg = mContext.getString(R.string.msg_POSRespond_status0xA2);
			break;
		case 0xa3:
			msg = mContext.getString(R.string.msg_POSRespond_status0xA3);
			break;
		// 0xa4, 0xa5 and 0xa6 fall through to share the 0xA6 message.
		case 0xa4:
		case 0xa5:
		case 0xa6:
			msg = mContext.getString(R.string.msg_POSRespond_status0xA6);
			break;
		case 0xa7:
			msg = mContext.getString(R.string.msg_POSRespond_status0xA7);
			break;
		default:
			break;
		}
		return msg;
	}
	
	/**
	 * Last table before the generic fallback. It matches the packed two-letter codes and 77, and
	 * returns null for everything else.
	 */
	public String getRTRespMsg(int statusCode) {
		String msg = null;
		
		switch (statusCode) {
		case Status_77: //77
			msg = mContext.getString(R.string.msg_RTRespond_status77);
			break;
		case Status_H0: //H0
			msg = mContext.getString(R.string.msg_RTRespond_statusH0);
			break;
		case Status_H5: //H5
			msg = mContext.getString(R.string.msg_RTRespond_statusH5);
			break;
		case Status_HJ: //HJ
			msg = mContext.getString(R.string.msg_RTRespond_statusHJ);
			break;
		case Status_HV: //HV
			msg = mContext.getString(R.string.msg_RTRespond_statusHV);
			break;
		case Status_JF: //JF 
			msg = mContext.getString(R.string.msg_RTRespond_statusJF);
			break;
		default:
			break;
		}
		return msg;
	}

}
