/*
 * Wraps the PosSecurityManager key-entry store as a simple persistent map from an id to bytes, and
 * reads the debuggable system property. The manager is fetched once when the class loads.
 * PersistSet and PersistGet both run AppTools.validateSdkVersion before touching the store.
 */
package com.tormerix.utils;

import com.tormerix.log.LogUtil;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

public class PersistFileTools {
	private static PosSecurityManager mPosSecManager = null;
	private static final String DEBUG="ro.debuggable";
	private static final String PinOperateLog = "PinOperateLog";
	static{
		if(mPosSecManager == null){
			mPosSecManager = PosSecurityManager.getDefault();
		}
	}
	public static boolean PersistSet(String id, byte[] data) throws Exception{
		String versionName = "2.0.17_20161222";
		// Any exception from the version check propagates before the store is used.
		AppTools.validateSdkVersion(versionName);
		if(id == null){
			return false;
		}
		if(data == null){
			return false;
		}
		// Only a return code of 0 counts as a successful write.
		int value = mPosSecManager.PedSetKeyEntry(id,data);
		if(value==0){
			return true;
		}
		return false;
		
	}
	
	public static byte[] PersistGet(String id) throws Exception{
		String versionName = "2.0.17_20161222";
		AppTools.validateSdkVersion(versionName);
		PosByteArray data = new PosByteArray();
		// The entry is returned only when the read reports 0. Any other code gives null.
		int value = mPosSecManager.PedGetKeyEntry(id, data);
		
		if(value == 0){
			return data.buffer;
		}
		return null;
	}
	
	/*
	 * 判断当前模式是否为deBug模式
	 * DEBUG模式@returns TRUE
	 * 非debug模式@returns false
	 * 
	 * */
	
	public static boolean ifDebugMode()
	{
		LogUtil.i(PersistFileTools.class, "ifDebugMode");
		// A missing property falls back to "0", so only the exact value "1" counts as debug mode.
		String debug = AppUtil.getProp(DEBUG, "0");
		LogUtil.i(PersistFileTools.class, "debug = "+ debug);
		if(debug.equals("1"))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * @title addPersistLog
	 * @description 增加日志到PersistLog中，当前不做任何处理
	 * @param data，要记录的日志
	 * */
	public static void addPersistLog(String data)
	{
		
	}
	
	/**
	 * @title getPersistLog
	 * @description 获取保存的日志，当前始终返回null
	 *@return null
	 **/
	public static String getPersistLog()
	{
		return null;
	}

}
