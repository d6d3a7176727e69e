package com.tormerix.commu.define;

/**
 * 数据处理监听接口
 */

public interface DataProcessListener {

	/**
	 * 在发送之前会调用该接口对数据进行处理
	 * @param SendData 待发送的数据
	 * @return 返回处理完成之后中的数据
	 */
	public byte[] DoSendLength(byte[] SendData);
	
	/**
	 * 设置接收数据的长度
	 * @return 接收数据长度
	 */
	public int getRecvDataLength();
	
	/**
	 * 设置将接收到数据用户处理，或者数据的过滤，比如去除乱码，只要有效数据
	 * @param recvData 接收到的数据
	 * @return	处理的结果数据
	 */
	public byte[] doPreRecvData(byte[] recvData);
	
	/**
	 * 对接收到的数据进行解析，返回解析过后的数据长度
	 * @param RecvData 待解析的数据
	 * @return	解析之后的数据长度
	 */
	public int getRecvDataRealLength(byte[] RecvData);
	
}
