/*
 * Notified once SDKManager.init has powered and initialized the reader.
 */
package com.daldelin.ypos.usdk.idcard;

public interface SDKManagerCallback {
	void onFinish();
}
