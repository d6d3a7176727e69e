/*
 * Subclass of BwBaseException with no fields of its own; both constructors pass straight to the
 * parent.
 */
package com.tormerix.exception;

import com.tormerix.base.exception.BwBaseException;

public class EmvException extends BwBaseException {

	private static final long serialVersionUID = 6321038931701491814L;

	public EmvException() {
		super();
	}

	public EmvException(String detailMessage) {
		super(detailMessage);
	}
}
