/*
 * Builds an in-memory trust store holding one X.509 certificate read from the stream given to the
 * constructor. The constructor creates an empty key store of the platform default type. install()
 * then parses the certificate, stores it as a trusted entry and caches the result, so the stream
 * is read only once.
 */
package com.tormerix.commu;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装信任证书
 */

public class TrustCertInstall {
	private static final String TAG = "TrustCertInstall";
	private KeyStore keystore = null;
	private List<String> listAliase = new ArrayList<String>();
	/**
	 * Set only after a successful install(); once true, install() returns the cached key store
	 * without touching the stream.
	 */
	private boolean hasLoad;// 是否加载过证书
	private String trustPasswprd = null;
	private InputStream mcertInfo = null;

	public TrustCertInstall(InputStream certInfo) {
		trustPasswprd = null;
		mcertInfo = certInfo;
		init();
	}

	private void init() {
		if (!hasLoad) {
			try {
				keystore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with a null stream initializes an empty key store, which setEntry needs.
				keystore.load(null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public KeyStore install() {
		InputStream certInfo;

		if (hasLoad) // 是否加载过证书
		{
			return keystore;
		}

		certInfo = mcertInfo;


		CertificateFactory certFactory;
		X509Certificate cert = null;
		try {
			certFactory = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) certFactory.generateCertificate(certInfo);
			keystore.setEntry("FinanceCA", new KeyStore.TrustedCertificateEntry(cert),
					null);
			listAliase.add("FinanceCA");

		} catch (CertificateException e) {
			e.printStackTrace();
			// A parse or store failure leaves hasLoad false and returns null.
			return null;
		} catch (KeyStoreException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				certInfo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {

			certInfo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		hasLoad = true; // 已经加载了证书

		return keystore;
	}



}
