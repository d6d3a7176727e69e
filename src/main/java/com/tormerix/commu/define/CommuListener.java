package com.tormerix.commu.define;

/**
 *	通讯上报监听接口
 */

public interface CommuListener {
	
	/**
	 * 在通讯的过程中，会把通讯的状态通过这个接口进行上报
	 * @param CommuStatus 通讯状态
	 * @param responseData 上报的数据
	 */
	public void OnStatus(int CommuStatus,byte[] responseData);
	
	/**
	 * 在通讯的过程中，会把错误信息通过这个接口进行上报
	 * @param ErrorCode 错误码
	 * @param ErrorMsg 错误信息
	 */
	public void OnError(int ErrorCode, String ErrorMsg);
	
}
