/*
 * Names the commu.xml asset and the tag names read from it, and numbers the channel types 0 to 5
 * that XMLmanager.getCommuType returns for the configured type word.
 */
package com.tormerix.commu.define;

/**
 * 通讯类型定义类
 */

public class CommuType {

	public static final String XMLFILE = "commu.xml";

	public static final String COMMUTYPE = "type";
	public static final String IP = "ip";
	public static final String PORT = "port";
	public static final String TIMEOUT = "timeout";
	public static final String IFSSL = "ifSSL";
	public static final String CER = "cer";

	/**
	 * SOCKET通讯
	 */
	public final static int SOCKET = 0;
	/**
	 * HTTP通讯
	 */
	public final static int HTTP = 1;
	/**
	 * 蓝牙通信
	 */
	public final static int BLUETOOTH = 2;
	/**
	 * 拨号通讯
	 */
	public final static int DIAL = 3;
	/**
	 * 声音通讯
	 */
	public final static int SOUND = 4;
	/**
	 * WebService通讯
	 */
	public final static int WEBSERVICE = 5;
}
