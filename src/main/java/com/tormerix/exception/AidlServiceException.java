/*
 * Subclass of BwBaseException adding only a no-argument constructor and a message constructor,
 * plus a serialization id.
 */
package com.tormerix.exception;

import com.tormerix.base.exception.BwBaseException;

public class AidlServiceException extends BwBaseException {

	private static final long serialVersionUID = 758047160738678183L;

	public AidlServiceException() {
		super();
	}

	public AidlServiceException(String detailMessage) {
		super(detailMessage);
	}
}
