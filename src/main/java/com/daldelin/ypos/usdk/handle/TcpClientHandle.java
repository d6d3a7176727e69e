/*
 * Handler that turns socket worker messages into listener callbacks on the handler's thread. The
 * message's what code selects a SocketWorkStatus. For connect, running and send-data messages,
 * arg1 gives the process stage and arg2 a status code, and both go to SocketStatusChanged.
 * Received-data messages carry their bytes in obj and go to receive, or produce a received-null
 * status when obj is absent. Messages are dropped while no listener is registered.
 */
package com.daldelin.ypos.usdk.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.daldelin.ypos.usdk.log.Z32Log;
import com.daldelin.ypos.usdk.socket.SocketWorkStatus;
import com.daldelin.ypos.usdk.socket.TcpClientEventListener;
import com.daldelin.ypos.usdk.status.HandlerMsgType;
import com.daldelin.ypos.usdk.status.ProcessType;
import com.daldelin.ypos.usdk.status.StatusCode;

public class TcpClientHandle extends Handler {
    public TcpClientHandle(){}
    public TcpClientHandle(Context context){
        // The context is passed into every StatusCode built here, and the no-argument constructor
        // leaves it null.
        this.mContext = context;
    }
    private Context mContext;
    @SuppressWarnings("unused")
    private String log_TAG = TcpClientHandle.class.getName();
    private TcpClientEventListener tcpClientListener = null;
    @SuppressWarnings("unused")
    public void registerListener(TcpClientEventListener tcpClientListener){
        // Only one listener is kept, and a later registration replaces the earlier one.
        this.tcpClientListener = tcpClientListener;
    }
    @Override
    public void handleMessage(final Message msg) {
        Z32Log.d(log_TAG, "msgType=" + msg.what + ",arg1=" + msg.arg1 + ",arg2=" + msg.arg2);
        SocketWorkStatus socketWorkStatus = SocketWorkStatus.valueOf(msg.what);
        // Unknown what codes end here without notifying the listener.
        if (socketWorkStatus == null) {
            Z32Log.e(log_TAG, "msgType is null");
            return;
        }
        if(tcpClientListener != null) {
            // Statuses not listed in this switch are ignored.
            switch (socketWorkStatus) {
                case Connect:
                case Running:
                case SendData: {
                    ProcessType processType = ProcessType.valueOf( msg.arg1);
                    StatusCode statusCode = new StatusCode(mContext);
                    // arg2 is read as a socket status code, translated through the stored context.
                    statusCode.setStatus(msg.arg2, HandlerMsgType.SocketStatus);
                    tcpClientListener.SocketStatusChanged(processType, statusCode);
                    break;
                }
                case ReceiveData:
                {
                        if(msg.obj==null) {
                            StatusCode statusCode = new StatusCode(mContext);
                            // A receive message without a payload is reported as a result-stage
                            // status rather than delivered as empty data.
                            statusCode.setStatus(StatusCode.TCPCLIENT_RECEVIED_NULL, HandlerMsgType.SocketStatus);
                            tcpClientListener.SocketStatusChanged(
                                    ProcessType.ProcessResult, statusCode);
                        } else {
                            byte[] data = (byte[]) msg.obj;
                            tcpClientListener.receive(data);
                        }
                        break;
                }
            }
        }
    }
}
