package com.tormerix.utils;

import android.content.Context;

import com.tormerix.define.CurrTranParam;
import com.tormerix.define.FieldInfo;
import com.tormerix.define.TermParam;
import com.tormerix.define.TranParam;
import com.tormerix.services.PinpadBinder;
import com.tormerix.verify.verifyData;

/**
 * Process-wide transaction state shared by the binders and the PBOC flows: the current
 * transaction, terminal and transaction parameters (backed by preferences, so they need init),
 * the ISO 8583 send and receive fields, the verification data and the session settings.
 */
public class GlobalTransData {
	/**
	 * Only getInstance is synchronized; the fields are read and written without locking.
	 */
	private static GlobalTransData instance;

	public Context mContext;
	public CurrTranParam mCurrTran;
	public TermParam mTerm;
	public TranParam mTran;
	public verifyData vData = new verifyData();
	/** ISO 8583 fields 0..128 of the request being built and of the last response. */
	public FieldInfo[] mSendField = new FieldInfo[129];
	public FieldInfo[] mRecvField = new FieldInfo[129];

	/** Card found by the last search: 257 none/error, 258 magnetic, 259 contact IC, 260 contactless. */
	public int CardType = 257;
	public String spVersion;
	public int PowerKeyCount = 0;
	/** Seconds. */
	public long ScanTimeout = 0;
	/** Seconds. */
	public int SearchCardTimeout = 0;
	public boolean ifQSupport = false;
	public boolean ifEMV_LOAD_SPEC = false;
	public boolean ifEMV_LOAD_UNSPEC = false;

	/**
	 * Starts in random mode until setPinpadMode changes it.
	 */
	private int pinpadMode = PinpadBinder.MODE_RANDOM;
	/**
	 * Held in memory only, so both flags read false again in a new process.
	 */
	private boolean aidInit = false;
	private boolean capkInit = false;

	private GlobalTransData() {
		// Every slot, index 0 included, gets a FieldInfo, so callers need no null checks. 129
		// slots cover field numbers up to 128.
		for (int i = 0; i < mSendField.length; i++) {
			mSendField[i] = new FieldInfo();
			mRecvField[i] = new FieldInfo();
		}
	}

	public static synchronized GlobalTransData getInstance() {
		if (instance == null) {
			instance = new GlobalTransData();
		}
		return instance;
	}

	/**
	 * mCurrTran, mTerm and mTran stay null until this runs. A second call replaces them with new
	 * objects built from the new context.
	 */
	public void init(Context context) {
		mContext = context;
		mCurrTran = new CurrTranParam(context);
		mTerm = new TermParam(context);
		mTran = new TranParam(context);
	}

	public int getPinpadMode() {
		return pinpadMode;
	}

	public void setPinpadMode(int mode) {
		pinpadMode = mode;
	}

	/** Whether the AID table has been loaded into the EMV kernel in this session. */
	public boolean getAidInit() {
		return aidInit;
	}

	public void setAidInit(boolean init) {
		aidInit = init;
	}

	/** Whether the CA public keys have been loaded into the EMV kernel in this session. */
	public boolean getCapkInit() {
		return capkInit;
	}

	public void setCapkInit(boolean init) {
		capkInit = init;
	}
}
