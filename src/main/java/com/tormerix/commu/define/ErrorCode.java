/*
 * Integer error codes for communication failures; values 0 to 2 equal the InitException codes of
 * the same names, so an InitException's code can be reported through this set unchanged.
 */
package com.tormerix.commu.define;

/**
 * 错误码定义类
 *
 */
public class ErrorCode {

	public final static int ASSERTXML_MISS = 0 ;
	public final static int XMLPARAM_MISS = 1 ;
	public final static int PARAMS_ERROR = 2 ;
	public final static int RESULT_CONNECT_ERROR = 3 ;
	public final static int RESULT_SEND_ERROR = 4 ;
	public final static int RESULT_RECEIVE_IOEXCEPTION = 5 ;
	public final static int RESULT_RECEIVE_TIMEOUT = 6 ;
	public final static int RESULT_RECEIVE_INTERRUPT = 7 ;
	public final static int RESULT_DISCONNECT_ERROR = 8 ;
	public final static int THREAD_BUSY = 9 ;
	public final static int COMMUTYPE_NOTSUPPORT = 10 ;
	public final static int COMMUTYPE_GETERROR = 11 ;
}
