/*
 * Same lifecycle as the plain socket transport, for the SSL path: init, then connect, send, one or
 * more receive calls and disconnect on Commu's worker thread, with coded exceptions.
 */
package com.tormerix.commu;

import android.content.Context;

import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.exception.ConnectException;
import com.tormerix.commu.exception.InitException;

public interface SSLConnection {
	public void init(Context context, CommuParams commuParams) throws InitException;
	
	public void connect() throws ConnectException;
	
	public void send(byte[] data) throws ConnectException;
	
	public byte[] receive() throws ConnectException;
	
	public void disconnect() throws ConnectException;
}
