/*
 * Checked exception raised while reading configuration, carrying one of the three codes below;
 * XMLmanager throws it with a localized message when the XML asset or a parameter cannot be read.
 */
package com.tormerix.commu.exception;

/**
 * 初始化异常
 */

public class InitException extends Exception {
	
	public static final int ASSERTXML_MISS = 0 ;
	public static final int XMLPARAM_MISS = 1 ;
	public static final int PARAMS_ERROR = 2 ;
	
	private static final long serialVersionUID = -1112453318568424595L;
	private int errorCode = ASSERTXML_MISS;
	
	public InitException(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public InitException(int errorCode , String errorMsg) {
		super(errorMsg);
		this.errorCode = errorCode;
	}
	
	/**
	 * 返回异常的类型，在InitException中定义
	 * @return 异常码
	 */
	public int getErrorCode(){
		return this.errorCode;
	}
}
