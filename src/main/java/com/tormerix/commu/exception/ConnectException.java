package com.tormerix.commu.exception;

/**
 * 连接异常: a failure while connecting, sending, receiving or disconnecting; the code is one of
 * com.tormerix.commu.define.ErrorCode.
 */
public class ConnectException extends Exception {

	private static final long serialVersionUID = 3712846021853377410L;
	/**
	 * Fixed at construction. ErrorCode constants such as RESULT_RECEIVE_TIMEOUT tell timeouts,
	 * interrupts and I/O failures apart.
	 */
	private int errorCode;

	public ConnectException(int errorCode, String errorMsg) {
		super(errorMsg);
		this.errorCode = errorCode;
	}

	/**
	 * 返回异常的类型，在ErrorCode中定义
	 * @return 异常码
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
}
