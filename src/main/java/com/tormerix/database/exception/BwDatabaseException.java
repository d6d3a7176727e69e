/*
 * Error type for the database layer; BaseDbManagerDao rethrows every caught failure as one,
 * keeping only its message.
 */
package com.tormerix.database.exception;

import com.tormerix.base.exception.BwBaseException;

/**
 * 数据库异常
 */
public class BwDatabaseException extends BwBaseException {

	private static final long serialVersionUID = 7887261278241877779L;

	public BwDatabaseException() {
	}

	public BwDatabaseException(String message) {
		super(message);
	}
}
