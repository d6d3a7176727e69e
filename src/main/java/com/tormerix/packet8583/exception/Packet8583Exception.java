/*
 * Gives the packet8583 code its own exception type over BwBaseException, with four constructors
 * that pass message and cause straight to the superclass.
 */
package com.tormerix.packet8583.exception;

import com.tormerix.base.exception.BwBaseException;

/**
 * 错误基础类
 * 
 * @ClassName: Packet8583Exception
 */
public class Packet8583Exception extends BwBaseException {

	public Packet8583Exception() {
		super();
	}

	public Packet8583Exception(String message) {
		super(message);
	}

	public Packet8583Exception(String errMsg, Throwable cause) {
		super(errMsg, cause);
	}

	public Packet8583Exception(Throwable cause) {
		super(cause);
	}

}
