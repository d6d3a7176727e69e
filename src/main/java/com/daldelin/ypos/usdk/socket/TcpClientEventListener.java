package com.daldelin.ypos.usdk.socket;

import com.daldelin.ypos.usdk.status.ProcessType;
import com.daldelin.ypos.usdk.status.StatusCode;

/**
 * <p>
 * Description TCP客户端事件监听
 * </p>
 * 
 */
public interface TcpClientEventListener {

	/**Socket状态回调通知**/
	void SocketStatusChanged(ProcessType errorLevelEnum,StatusCode statusCode);
	/**Socket接收到返回信息**/
    void receive(byte[] vInfo);
}
