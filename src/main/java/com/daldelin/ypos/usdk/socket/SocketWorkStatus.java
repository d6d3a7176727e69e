package com.daldelin.ypos.usdk.socket;

/**
 * What a socket worker message carries (its Message.what is the ordinal): connection progress,
 * exchange progress, sending, or received data.
 */
public enum SocketWorkStatus {
	/**
	 * Message.what carries the ordinal, so reordering the constants changes what the sender and
	 * the receiver mean.
	 */
	Connect,
	Running,
	SendData,
	ReceiveData;

	/** The status with this ordinal, or null. */
	public static SocketWorkStatus valueOf(int ordinal) {
		SocketWorkStatus[] values = values();
		return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
	}
}
