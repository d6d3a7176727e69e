/*
 * Builds an SSLContext once in init and gives its socket factory to the inherited connect through
 * createSocket, so connect, send and receive run over TLS with no other change. The trust choice
 * made in init also decides in createSocket whether the server's host name is checked.
 */
package com.tormerix.commu;

import android.content.Context;

import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.exception.InitException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS connection for Commu: the same framing as SocketConnection, over a socket that trusts the
 * certificate given in the CommuParams (cer, PEM or DER text), or the system's trusted
 * certificates when none is given.
 */
public class SSLSocketConnection extends SocketConnection implements SSLConnection {
	private SSLContext sslContext;
	private boolean checkHost;

	@Override
	public void init(Context context, CommuParams commuParams) throws InitException {
		super.init(context, commuParams);
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			String cer = commuParams != null ? commuParams.getCer() : null;
			// Host name checking is on only on the system trust path; with a given certificate,
			// the server is accepted by that certificate alone and its name is not matched.
			checkHost = cer == null;
			if (cer != null) {
				// ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so DER bytes
				// carried in a String come back unchanged.
				KeyStore keyStore = new TrustCertInstall(new ByteArrayInputStream(cer.getBytes("ISO-8859-1"))).install();
				if (keyStore == null) {
					throw new InitException(InitException.PARAMS_ERROR, "certificate not usable");
				}
				tmf.init(keyStore);
			} else {
				tmf.init((KeyStore) null);
			}
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
		} catch (InitException e) {
			throw e;
		} catch (Exception e) {
			throw new InitException(InitException.PARAMS_ERROR, "TLS set-up failed: " + e.getMessage());
		}
	}

	@Override
	protected Socket createSocket() throws IOException {
		SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket();
		if (checkHost) {
			SSLParameters params = socket.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			socket.setSSLParameters(params);
		}
		return socket;
	}
}
