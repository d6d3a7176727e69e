/*
 * Defines the progress codes 0 to 4 reported while communicating and turns each into a display
 * message.
 */
package com.tormerix.commu.define;

import com.tormerix.language.LanguageUtils;

/**
 * 通讯状态定义类
 */

public class CommuStatus {

	/**
	 * 初始化通讯
	 */
	public final static int INIT_COMMU = 0;
	/**
	 * 正在尝试连接服务器
	 */
	public final static int CONNECTING = 1;
	/**
	 * 正在发送数据
	 */
	public final static int SENDING = 2;
	/**
	 * 正在接收数据
	 */
	public final static int RECVING = 3;
	/**
	 * 通讯完成
	 */
	public final static int FINISH = 4;
	
	/**
	 * LanguageUtils chooses each message from a Chinese and an English text; any code outside 0 to
	 * 4, such as 7, falls to the unknown-state text.
	 */
	public static String getStatusMsg(int commuStatus){
		switch(commuStatus){
			case INIT_COMMU:
				return LanguageUtils.getInstanse().getLanguageString("初始化通讯","Initialization communication");
			case CONNECTING:
				return LanguageUtils.getInstanse().getLanguageString("正在连接服务器","The server is being connected");
			case SENDING:
				return LanguageUtils.getInstanse().getLanguageString("正在发送数据","Sending data");
			case RECVING:
				return LanguageUtils.getInstanse().getLanguageString("正在接收数据","Receiving data");
			case FINISH:
				return LanguageUtils.getInstanse().getLanguageString("通讯完成","Communications to complete");
			default:
				return LanguageUtils.getInstanse().getLanguageString("未知状态","Unknown state");
		}
	}
}
