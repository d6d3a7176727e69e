/*
 * Checked exception carrying an integer code that tells which web-service setting was null:
 * namespace, method name, endpoint or SOAP action, numbered 0 to 3. getErrorCode returns the code
 * given to the constructor.
 */
package com.tormerix.commu.exception;

/**
 * WebService异常
 */

public class WebServiceException extends Exception {
	
	public static final int NAMESPACE_NULL = 0 ;
	public static final int METHODNAME_NULL = 1 ;
	public static final int ENDPOINT_NULL = 2 ;
	public static final int SOAPACTION_NULL = 3 ;
	
	
	private static final long serialVersionUID = -1112453318568424595L;
	private int errorCode = NAMESPACE_NULL;
	
	public WebServiceException(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public WebServiceException(int errorCode , String errorMsg) {
		super(errorMsg);
		this.errorCode = errorCode;
	}
	
	/**
	 * 返回异常的类型，在WebServiceException中定义
	 * @return 异常码
	 */
	public int getErrorCode(){
		return this.errorCode;
	}
}
