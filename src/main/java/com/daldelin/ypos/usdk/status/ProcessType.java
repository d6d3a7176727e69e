package com.daldelin.ypos.usdk.status;

/**
 * Stage of a socket exchange reported to listeners: still in progress, or its final result.
 * Sent through a Message as its ordinal.
 */
public enum ProcessType {
	Processing,
	ProcessResult;

	/** The type with this ordinal, or null. */
	public static ProcessType valueOf(int ordinal) {
		// An unknown ordinal gives null, so callers check for null before switching.
		ProcessType[] values = values();
		return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
	}
}
