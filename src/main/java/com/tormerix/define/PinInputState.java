/*
 * Int states 0 to 3 for a PIN input session.
 */
package com.tormerix.define;

public class PinInputState {
	public static final int INPUTSTATE_SUCCESS = 0;
	public static final int INPUTSTATE_INPUTING = 1;
	public static final int INPUTSTATE_ERROR = 2;
	public static final int INPUTSTATE_CANCEL = 3;
}
