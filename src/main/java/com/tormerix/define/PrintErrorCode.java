package com.tormerix.define;

/**
 * A def of the  PrintError. 
 *
 */
public class PrintErrorCode {

	/**
	 * No Error
	 */
	public static final int ERROR_NONE = 0;
	
	/**
	 * print is busy
	 */
	public static final int ERROR_BUSY = 0xf7;
	
	/**
	 * Low Volt
	 */
	public static final int ERROR_LOWVOL = 0xe1;
	
	/**
	 * overheat
	 */
	public static final int ERROR_OVERHEAT = 0xf3;
	
	/**
	 * Paper Ended.
	 */
	public static final int ERROR_PAPERENDED = 0xf0;
	

}
