/*
 * Callback pair with no arguments, signalling only success or failure to the caller.
 */
package com.tormerix.interfaces;

public interface OnInitListener {
	public void onSucc();
	public void onFailed();
}
