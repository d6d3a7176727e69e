/*
 * Callback reporting success with an integer state, or failure with code and message.
 */
package com.tormerix.interfaces;

public interface OnDetectListener {

	public void onSuccess(int currentState);
	public void onError(int errorCode, String msg);
	
}
