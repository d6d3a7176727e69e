/*
 * Implements Connection over a java.net.Socket: init fixes the address and timeout, connect opens
 * the socket, send and receive move bytes, and disconnect closes it. Calls must come in that
 * order; send and receive throw a ConnectException while socket is null. Subclasses change only
 * createSocket to get another kind of socket. Each IOException becomes a ConnectException whose
 * ErrorCode depends on the step that failed.
 */
package com.tormerix.commu;

import android.content.Context;

import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.define.DataProcessListener;
import com.tormerix.commu.define.ErrorCode;
import com.tormerix.commu.exception.ConnectException;
import com.tormerix.commu.exception.InitException;
import com.tormerix.commu.tools.XMLmanager;
import com.tormerix.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Plain TCP connection for Commu. The host, port and timeout (seconds) come from the CommuParams,
 * or from the app's commu.xml (ip, port, timeout) when none were set. Framing is left to the
 * DataProcessListener set on Commu: DoSendLength prepares what is sent, getRecvDataLength is the
 * size of the first read, getRecvDataRealLength tells from it the whole message length, and
 * doPreRecvData filters the message. Without a listener, data is sent as it is and one read is
 * returned.
 */
public class SocketConnection implements Connection {
	protected String ip;
	protected int port;
	/**
	 * In milliseconds, it is used as both the connect timeout and the read timeout; 0 means wait
	 * without limit for both.
	 */
	protected int timeoutMs;
	protected Socket socket;

	@Override
	public void init(Context context, CommuParams commuParams) throws InitException {
		if (commuParams != null) {
			ip = commuParams.getIp();
			port = commuParams.getPort();
			timeoutMs = commuParams.getTimeout() * 1000;
		} else {
			if (context == null) {
				throw new InitException(InitException.PARAMS_ERROR, "no communication parameters");
			}
			XMLmanager xml = new XMLmanager();
			ip = xml.getNodeString(context, "commu.xml", "ip");
			port = xml.getNodeInt(context, "commu.xml", "port");
			timeoutMs = xml.getNodeInt(context, "commu.xml", "timeout") * 1000;
		}
		// Port must lie in 1–65535 and the timeout may not be negative; an ip missing from either
		// source also stops init here.
		if (ip == null || port <= 0 || port > 65535 || timeoutMs < 0) {
			throw new InitException(InitException.PARAMS_ERROR, "invalid address " + ip + ":" + port);
		}
		LogUtil.i(getClass(), "init " + ip + ":" + port + " timeout " + timeoutMs);
	}

	/**
	 * The returned socket must still be unconnected, because connect connects it.
	 */
	protected Socket createSocket() throws IOException {
		return new Socket();
	}

	@Override
	public void connect() throws ConnectException {
		try {
			socket = createSocket();
			socket.connect(new InetSocketAddress(ip, port), timeoutMs);
			// Each read is then limited by the same timeout, so a stalled peer ends receive with a
			// SocketTimeoutException.
			socket.setSoTimeout(timeoutMs);
		} catch (IOException e) {
			throw new ConnectException(ErrorCode.RESULT_CONNECT_ERROR, "connect failed: " + e.getMessage());
		}
	}

	/**
	 * Looked up on every send and receive, so a listener set on Commu later takes effect on the
	 * next call.
	 */
	private static DataProcessListener processListener() {
		return Commu.getInstence().getDataProcessListener();
	}

	@Override
	public void send(byte[] data) throws ConnectException {
		if (socket == null || data == null) {
			throw new ConnectException(ErrorCode.RESULT_SEND_ERROR, "not connected or no data");
		}
		DataProcessListener l = processListener();
		byte[] out = l != null ? l.DoSendLength(data) : data;
		try {
			socket.getOutputStream().write(out);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			throw new ConnectException(ErrorCode.RESULT_SEND_ERROR, "send failed: " + e.getMessage());
		}
	}

	@Override
	public byte[] receive() throws ConnectException {
		if (socket == null) {
			throw new ConnectException(ErrorCode.RESULT_RECEIVE_IOEXCEPTION, "not connected");
		}
		DataProcessListener l = processListener();
		try {
			InputStream in = socket.getInputStream();
			if (l == null) {
				// Without a listener, one read returns whatever has arrived, up to 4096 bytes; a
				// longer message comes back split over several receive calls.
				byte[] buf = new byte[4096];
				int n = in.read(buf);
				if (n < 0) {
					throw new ConnectException(ErrorCode.RESULT_RECEIVE_IOEXCEPTION, "connection closed");
				}
				byte[] data = new byte[n];
				System.arraycopy(buf, 0, data, 0, n);
				return data;
			}
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			// At least one byte is read, even when the listener gives a header length of 0 or
			// less.
			byte[] first = new byte[Math.max(l.getRecvDataLength(), 1)];
			int n = 0;
			// read may return fewer bytes than asked, so the loop repeats until the whole header
			// is in, e.g. a 4-byte header arriving as 1 byte and then 3.
			for (int got = 0; got < first.length; got += n) {
				n = in.read(first, got, first.length - got);
				if (n < 0) {
					throw new ConnectException(ErrorCode.RESULT_RECEIVE_IOEXCEPTION, "connection closed");
				}
			}
			received.write(first, 0, first.length);
			// If total is not greater than the header size, nothing more is read.
			int total = l.getRecvDataRealLength(received.toByteArray());
			byte[] buf = new byte[4096];
			while (received.size() < total) {
				// Each read asks only for what is still missing, so bytes of a following message
				// stay in the stream.
				n = in.read(buf, 0, Math.min(buf.length, total - received.size()));
				if (n < 0) {
					throw new ConnectException(ErrorCode.RESULT_RECEIVE_IOEXCEPTION, "connection closed");
				}
				received.write(buf, 0, n);
			}
			return l.doPreRecvData(received.toByteArray());
		} catch (SocketTimeoutException e) {
			throw new ConnectException(ErrorCode.RESULT_RECEIVE_TIMEOUT, "receive timed out");
		} catch (InterruptedIOException e) {
			throw new ConnectException(ErrorCode.RESULT_RECEIVE_INTERRUPT, "receive interrupted");
		} catch (IOException e) {
			throw new ConnectException(ErrorCode.RESULT_RECEIVE_IOEXCEPTION, "receive failed: " + e.getMessage());
		}
	}

	@Override
	public void disconnect() throws ConnectException {
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException e) {
			throw new ConnectException(ErrorCode.RESULT_DISCONNECT_ERROR, "disconnect failed: " + e.getMessage());
		} finally {
			// socket is cleared even when close fails, so the next connect starts fresh.
			socket = null;
		}
	}
}
