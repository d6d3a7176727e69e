/*
 * Sends one request per call to a fixed TCP server over a new socket and reads back one reply
 * framed by a two-byte length header. A String payload is converted with BytesUtil.ASCII_To_BCD, a
 * byte[] is sent as is, and any other type is reported as null data. syncSendData runs the
 * exchange on the caller's thread and returns the reply. asyncSendData hands the same exchange to
 * a pooled runnable, which posts the reply as a ReceiveData message. Both paths report each stage
 * (connecting, sending, receiving, result) to clientHandle, where listeners are registered through
 * registerTcpClientListener.
 */
package com.daldelin.ypos.usdk.socket;

import android.content.Context;

import com.daldelin.ypos.usdk.handle.TcpClientHandle;
import com.daldelin.ypos.usdk.log.Z32Log;
import com.daldelin.ypos.usdk.status.ProcessType;
import com.daldelin.ypos.usdk.status.StatusCode;
import com.daldelin.ypos.usdk.thread.Z32ThreadPool;
import com.daldelin.ypos.usdk.util.BytesUtil;
import com.daldelin.ypos.usdk.util.NumberUtil;
import com.daldelin.ypos.usdk.util.PropertyUtil;
import com.daldelin.ypos.usdk.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.Future;

/**
 * TCP 客户端封装类
 */
public class TcpClientBase {

    /**
     * Tag used for every Z32Log call in this class and its runnable.
     */
    private String log_TAG = TcpClientBase.class.getName();

    private Context mContext;

    // tcp server ip address
    private String serverAdd;
    // tcp server port
    private int serverPort;

    /**
     * Seconds read from the "TCP_Timeout_Second" property, multiplied by 1000 for both the connect
     * timeout and the per-read timeout, so 30 gives 30000 ms; under Java Socket rules, 0 means no
     * limit for either.
     */
    private final int timeOut_Second;

    // handle message
    private TcpClientHandle clientHandle;

    /**
     * Pool that runs sendDataAction for asyncSendData; syncSendData never uses it.
     */
    private Z32ThreadPool threadPool;

    /**
     * Result of the last async submission; null until the first one, and checked so that only one
     * async exchange runs at a time.
     */
    private Future<?> future = null;
    /**
     * A single runnable instance is reused for every async send, and setParams overwrites its
     * payload field, so it must not be changed while a submitted run is still executing.
     */
    private sendDataActionRunnable sendDataAction;

    public TcpClientBase(Context context, String serverAdd, int port) {

        this.mContext = context;

        // A null or blank address is rejected up front; the port is stored without any range
        // check.
        if (serverAdd == null || serverAdd.trim().length() == 0) {
            throw new IllegalArgumentException("server address illegal: "
                    + serverAdd);
        }
        this.serverAdd = serverAdd;
        this.serverPort = port;
        // Read once here, so later property changes do not affect an existing client.
        timeOut_Second = PropertyUtil.getPropertyInt("TCP_Timeout_Second");
        // Each client instance creates its own handle and pool, so clients do not share a status
        // channel or workers.
        clientHandle = new TcpClientHandle(mContext);
        threadPool = new Z32ThreadPool();
        sendDataAction = new sendDataActionRunnable();
    }

    /**
     * register event listener
     *
     * @param listener : TcpClientEventListener
     */
    public void registerTcpClientListener(TcpClientEventListener listener) {
        // The listener receives the status and data messages that both send paths post to
        // clientHandle.
        clientHandle.registerListener(listener);
    }

    /**
     * 异步发送socket
     *
     * @param sendData : byte[] | String
     */
    public void asyncSendData(Object sendData) {
        try {
            // A call made while a previous async send is still running is dropped without any
            // status message, because the new payload would otherwise overwrite the one the
            // running task reads.
            if ((this.future == null || this.future.isDone())
                    && this.threadPool != null && this.sendDataAction != null) {
                this.sendDataAction.setParams(sendData);
                // Submission comes after setParams so the worker sees the new payload; the stored
                // future gates the next call.
                this.future = this.threadPool.submit(this.sendDataAction);
            }
        } catch (Exception e) {
            // Failures while scheduling are only logged; no status is posted to listeners.
            e.printStackTrace();
            Z32Log.e(log_TAG, "send data err:" + e.getMessage());
        }
    }

    /**
     * 同步发送socket
     *
     * @param sendData : pack data send to tcp server
     * @return : receive data from tcp server
     */
    public byte[] syncSendData(Object sendData) {
        // The socket is created before validation so the finally block can close it on every path,
        // including the early returns.
        Socket socket = new Socket();
        OutputStream socketOutStream = null;
        InputStream socketInStream = null;
        byte[] resultData = null;
        byte[] bufferSend = null;
        try {
            // Null input returns null at once after a TCPCLIENT_SENDDATA_NULL result, before any
            // connection is made.
            if (sendData == null) {
                Z32Log.e(log_TAG, "sendData is null");
                clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                        ProcessType.ProcessResult.ordinal(),
                        StatusCode.TCPCLIENT_SENDDATA_NULL).sendToTarget();
                return null;
            }
            // 仅支持ASCII或字节数组的转换
            if (sendData instanceof String) {
                String sendStr = (String) sendData;
                bufferSend = BytesUtil.ASCII_To_BCD(sendStr.getBytes(),
                        sendStr.length());
            } else if (sendData instanceof byte[]) {
                bufferSend = (byte[]) sendData;
            }
            if (bufferSend == null) {
                Z32Log.e(log_TAG, "bufferSend is null");
                clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                        ProcessType.ProcessResult.ordinal(),
                        StatusCode.TCPCLIENT_SENDDATA_NULL).sendToTarget();
                return null;
            }
            clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                    ProcessType.Processing.ordinal(),
                    StatusCode.TCPCLIENT_CONNECTING).sendToTarget();
            // connect either succeeds or throws; a timeout here surfaces as SocketTimeoutException
            // and is reported as TCPCLIENT_CONNECT_TIMEOUT.
            socket.connect(new InetSocketAddress(serverAdd, serverPort),
                    timeOut_Second * 1000);
            // Applies the same limit to each blocking read below, so a server that stops sending
            // mid-reply also ends in the timeout branch.
            socket.setSoTimeout(timeOut_Second * 1000);
            Z32Log.d(log_TAG, "connect socket,HOST:" + serverAdd + ",PORT:"
                    + serverPort);
            if (!socket.isConnected()) {
                Z32Log.i(log_TAG, "socket connect fail");
                clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                        ProcessType.ProcessResult.ordinal(),
                        StatusCode.TCPCLIENT_CONNECT_FAIL).sendToTarget();
                return null;
            } else {
                clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                        ProcessType.Processing.ordinal(),
                        StatusCode.TCPCLIENT_SENDING).sendToTarget();
            }
            socketOutStream = socket.getOutputStream();
            socketInStream = socket.getInputStream();
            // The whole payload is written and flushed before any read, since the reply is
            // expected only after the request is complete.
            socketOutStream.write(bufferSend, 0, bufferSend.length);
            socketOutStream.flush();
            Z32Log.d(log_TAG,
                    "outputStream done:" + StringUtil.toHexString(bufferSend));
            clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                    ProcessType.Processing.ordinal(),
                    StatusCode.TCPCLIENT_RECEVING).sendToTarget();
            byte[] response = null;
            // Holds header plus body; the header check below caps the body at 2046 bytes, so the
            // reads never run past this array.
            byte[] buffer = new byte[2048];
            // i counts the bytes received so far, header included; len is the body length decoded
            // from the header.
            int i = 0;
            short len = 0;
            // the first two bytes carry the length of the remaining response
            while (true) {
                Z32Log.d(log_TAG, "in while");
                int count = 0;
                if (i < 2) {
                    // Reads only what is still missing of the two header bytes, so a header split
                    // across two reads is put back together.
                    count = socketInStream.read(buffer, i, 2 - i);
                    Z32Log.d(log_TAG, "socketInStream read len:" + count);
                    if (count > 0) {
                        i += count;
                        if (i == 2) {
                            len = NumberUtil.byte2ToShort(buffer, 0);
                            Z32Log.d(log_TAG, "len=" + len);
                            // Rejects negative lengths and bodies over 2046 bytes; for example, a
                            // header decoding to 3000 throws and is reported as
                            // TCPCLIENT_SEND_FAIL.
                            if (len < 0 || len > buffer.length - 2) {
                                throw new IOException(
                                        "response length out of range: " + len);
                            }
                        }
                    }
                } else {
                    // Asks for exactly the remaining len + 2 - i bytes, so bytes past the declared
                    // frame are never consumed.
                    count = socketInStream.read(buffer, i, len + 2 - i);

                    if (count > 0) {
                        i += count;
                    }
                }
                // read returns -1 at end of stream, so a server closing early becomes a send
                // failure rather than an endless loop.
                if (count < 0) {
                    throw new IOException(
                            "connection closed before response complete");
                }
                // Trace: a header decoding to 5 sets len to 5, and reads continue until i reaches
                // 7, giving a 7-byte response of header and body. A header decoding to 0 completes
                // right after the header with a 2-byte response.
                if (i == (len + 2)) {
                    response = new byte[len + 2];
                    System.arraycopy(buffer, 0, response, 0, i);
                    break;
                }
                try {
                    // Pauses 100 ms between partial reads; an interrupt is only printed and the
                    // loop goes on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The returned array keeps the two header bytes in front of the body.
            return response;

        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            Z32Log.e(log_TAG, "socket timeout:" + ste.getMessage());
            clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                    ProcessType.ProcessResult.ordinal(),
                    StatusCode.TCPCLIENT_CONNECT_TIMEOUT).sendToTarget();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Z32Log.e(log_TAG, "tcp client send data err:" + ioe.getMessage());
            clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                    ProcessType.ProcessResult.ordinal(),
                    StatusCode.TCPCLIENT_SEND_FAIL).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            Z32Log.e(log_TAG, "tcp client send data err:" + e.getMessage());
            clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                    ProcessType.ProcessResult.ordinal(),
                    StatusCode.TCPCLIENT_SEND_FAIL).sendToTarget();
        } finally {
            // Closes the streams, then the socket, and swallows close errors so they cannot
            // replace the status already posted.
            try {
                if (socketOutStream != null) {
                    socketOutStream.close();
                }
                if (socketInStream != null) {
                    socketInStream.close();
                }
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // resultData is never assigned, so every path that reaches here returns null, after the
        // matching status message has been posted.
        return resultData;
    }

    /**
     * Runs the same exchange as syncSendData on a pool thread, but posts the reply to clientHandle
     * as a ReceiveData message instead of returning it.
     */
    private class sendDataActionRunnable implements Runnable {

        private Object sendData = null;

        /**
         * asyncSendData calls this before each submit; the value stays in place after run, so a
         * resubmit without it would resend the previous payload.
         */
        public void setParams(Object sendData) {
            this.sendData = sendData;
        }

        @Override
        public void run() {

            Socket socket = new Socket();
            OutputStream socketOutStream = null;
            InputStream socketInStream = null;

            byte[] bufferSend = null;
            try {
                // Reads the field set by setParams; with a null payload the task ends after
                // posting TCPCLIENT_SENDDATA_NULL.
                if (sendData == null) {
                    Z32Log.e(log_TAG, "sendData is null");
                    clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                            ProcessType.ProcessResult.ordinal(),
                            StatusCode.TCPCLIENT_SENDDATA_NULL).sendToTarget();
                    return;
                }
                // 仅支持ASCII或字节数组的转换
                if (sendData instanceof String) {
                    String sendStr = (String) sendData;
                    bufferSend = BytesUtil.ASCII_To_BCD(sendStr.getBytes(),
                            sendStr.length());
                } else if (sendData instanceof byte[]) {
                    bufferSend = (byte[]) sendData;
                }
                if (bufferSend == null) {
                    Z32Log.e(log_TAG, "bufferSend is null");
                    clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                            ProcessType.ProcessResult.ordinal(),
                            StatusCode.TCPCLIENT_SENDDATA_NULL).sendToTarget();
                    return;
                }
                clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                        ProcessType.Processing.ordinal(),
                        StatusCode.TCPCLIENT_CONNECTING).sendToTarget();
                socket.connect(new InetSocketAddress(serverAdd, serverPort),
                        timeOut_Second * 1000);
                socket.setSoTimeout(timeOut_Second * 1000);
                Z32Log.d(log_TAG, "connect socket,HOST:" + serverAdd + ",PORT:"
                        + serverPort);
                if (!socket.isConnected()) {
                    Z32Log.i(log_TAG, "socket connect fail");
                    clientHandle.obtainMessage(
                            SocketWorkStatus.Running.ordinal(),
                            ProcessType.ProcessResult.ordinal(),
                            StatusCode.TCPCLIENT_CONNECT_FAIL).sendToTarget();
                    return;
                } else {
                    clientHandle.obtainMessage(
                            SocketWorkStatus.Running.ordinal(),
                            ProcessType.Processing.ordinal(),
                            StatusCode.TCPCLIENT_SENDING).sendToTarget();
                }
                socketOutStream = socket.getOutputStream();
                socketInStream = socket.getInputStream();
                socketOutStream.write(bufferSend, 0, bufferSend.length);
                socketOutStream.flush();
                Z32Log.d(log_TAG,
                        "outputStream done:"
                                + StringUtil.toHexString(bufferSend));
                clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                        ProcessType.Processing.ordinal(),
                        StatusCode.TCPCLIENT_RECEVING).sendToTarget();
                byte[] response = null;
                byte[] buffer = new byte[2048];
                int i = 0;
                short len = 0;
                // the first two bytes carry the length of the remaining response
                while (true) {
                    Z32Log.d(log_TAG, "in while");
                    int count = 0;
                    if (i < 2) {
                        count = socketInStream.read(buffer, i, 2 - i);
                        Z32Log.d(log_TAG, "socketInStream read len:" + count);
                        if (count > 0) {
                            i += count;
                            if (i == 2) {
                                len = NumberUtil.byte2ToShort(buffer, 0);
                                Z32Log.d(log_TAG, "len=" + len);
                                if (len < 0 || len > buffer.length - 2) {
                                    throw new IOException(
                                            "response length out of range: " + len);
                                }
                            }
                        }
                    } else {
                        count = socketInStream.read(buffer, i, len + 2 - i);

                        if (count > 0) {
                            i += count;
                        }
                    }
                    if (count < 0) {
                        throw new IOException(
                                "connection closed before response complete");
                    }
                    if (i == (len + 2)) {
                        response = new byte[len + 2];
                        System.arraycopy(buffer, 0, response, 0, i);
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Reached only after a full frame; the complete response, header included, goes to
                // clientHandle tagged SocketWorkStatus.ReceiveData with no ProcessType argument.
                if ((len + 2) > 0) {
                    Z32Log.i(log_TAG,
                            "tcp client receive data:"
                                    + StringUtil.toHexString(response));
                    clientHandle
                            .obtainMessage(
                                    SocketWorkStatus.ReceiveData.ordinal(),
                                    response).sendToTarget();
                }
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
                Z32Log.e(log_TAG, "socket timeout:" + ste.getMessage());
                clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                        ProcessType.ProcessResult.ordinal(),
                        StatusCode.TCPCLIENT_CONNECT_TIMEOUT).sendToTarget();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                Z32Log.e(log_TAG, "tcp client send data err:" + ioe.getMessage());
                clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                        ProcessType.ProcessResult.ordinal(),
                        StatusCode.TCPCLIENT_SEND_FAIL).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                Z32Log.e(log_TAG, "tcp client send data err:" + e.getMessage());
                clientHandle.obtainMessage(SocketWorkStatus.Running.ordinal(),
                        ProcessType.ProcessResult.ordinal(),
                        StatusCode.TCPCLIENT_SEND_FAIL).sendToTarget();
            } finally {
                // Cleanup matches syncSendData, so each async run releases its socket before its
                // future completes and lets the next asyncSendData call through.
                try {
                    if (socketOutStream != null) {
                        socketOutStream.close();
                    }
                    if (socketInStream != null) {
                        socketInStream.close();
                    }
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
