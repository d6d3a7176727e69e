/*
 * Lifecycle for the plain socket transport: Commu calls init, then on its worker thread connect,
 * send, one or more receive calls and disconnect, with failures raised as coded exceptions.
 */
package com.tormerix.commu;

import android.content.Context;

import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.exception.ConnectException;
import com.tormerix.commu.exception.InitException;

public interface Connection {
	public void init(Context context, CommuParams commuParams) throws InitException;
	
	public void connect() throws ConnectException;
	
	public void send(byte[] data) throws ConnectException;
	
	public byte[] receive() throws ConnectException;
	
	public void disconnect() throws ConnectException;
}
