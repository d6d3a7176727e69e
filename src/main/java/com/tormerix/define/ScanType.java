/*
 * Holds Android intent action strings for the ZXing, ZBar and special scan modes, along with the
 * names of read-only ro. system properties for scan settings and scan service support.
 */
package com.tormerix.define;

public class ScanType {
	public static final String action_zxing = "android.intent.action.ZXING_SCAN";
	public static final String action_zbar = "android.intent.action.ZBAR_SCAN";
	public static final String action_specialscan = "android.intent.action.SPECIAL_SCAN";
	public static final String specialscantype = "ro.scan.specialscantype";
	public static final String ifusespecialscan = "ro.scan.ifusespecialscan";
	public static final String initcode = "ro.scan.initcode";
	public static final String scansupport = "ro.scan.ifscanservicesupport";
}
