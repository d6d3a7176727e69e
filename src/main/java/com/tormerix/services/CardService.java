/*
 * Wraps the platform card manager in a lazily created singleton that opens readers, selects cards,
 * detects cards and exchanges APDUs. Asynchronous detection registers one shared event listener
 * and keeps the caller's OnDetectListener in a single field. That event listener unregisters
 * itself on the first detection or error before passing it on. The synchronous variants call
 * detectCard with a timeout of 0 and return its code directly.
 */
package com.tormerix.services;

import android.os.Bundle;

import com.tormerix.interfaces.OnApduCmdListener;
import com.tormerix.interfaces.OnDetectListener;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.BCDHelper;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;

public class CardService {
	private PosCardManager cardManager = PosCardManager.getDefault();

	/**
	 * Holds only the listener of the most recent asynchronous detect call. A second call made
	 * before the first completes replaces it, so the earlier caller receives nothing from this
	 * class.
	 */
	private OnDetectListener callbacklistener = null;

	private static CardService instance = null;

	/**
	 * Shared by all three asynchronous detect methods. It removes itself before calling back, so
	 * one registration yields one outcome. Each detect method sets callbacklistener before
	 * registering it, and these callbacks rely on that field.
	 */
	private PosCardManager.EventListener listener = new PosCardManager.EventListener() {
		@Override
		public void onCardDetected(final PosCardManager manager, final int cardType) {
			LogUtil.i(this.getClass(), "onCardDetected =  " + cardType);
			cardManager.unregisterListener(listener);
			callbacklistener.onSuccess(cardType);

		}

		@Override
		public void onError(final PosCardManager manager, final int error, final int extra) {
			LogUtil.i(this.getClass(), "onError =  " + error + " " + extra);
			cardManager.unregisterListener(listener);
			// Error code 1 gets one message and any other code gets another; the raw code is
			// passed through in both cases.
			if (error == 1) {
				callbacklistener.onError(error, "\u0470\ufffd\ufffd\ufffd\ufffd\u02b1");
			} else {
				callbacklistener.onError(error, "\u0470\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
		}

		@Override
		public void onInfo(final PosCardManager manager, final int info, final int extra) {
			// Info events are only logged, and the listener stays registered.
			LogUtil.i(this.getClass(), "onInfo =  " + info + " " + extra);

		}

	};

	private CardService() {

	}

	public static CardService getInstance() {
		if (instance == null) {
			instance = new CardService();
		}
		return instance;
	}

	/**
	 * Opens card type 0x7 with slot option 1 and baudrate option 19, the same options openPsam
	 * uses with type 0x01.
	 */
	public void openAll() {
		LogUtil.i(getClass(), "openAll");
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-slot", 1);
		bundle.putInt("icccard-baudrate", 19);
		cardManager.open(0x7, bundle);
	}

	public void openPsam() {
		LogUtil.i(getClass(), "openPsam");
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-slot", 1);
		bundle.putInt("icccard-baudrate", 19);
		cardManager.open(0x01, bundle);
	}

	/**
	 * openCpu and openM1 both open type 2 with an empty bundle, so as written they behave the
	 * same.
	 */
	public void openCpu() {
		LogUtil.i(getClass(), "openCpu");
		Bundle bundle = new Bundle();
		cardManager.open(2, bundle);
	}

	public void openM1() {
		LogUtil.i(getClass(), "openM1");
		Bundle bundle = new Bundle();
		cardManager.open(2, bundle);
	}

	public int resetCard() {
		LogUtil.i(getClass(), "resetCard");
		int ret = cardManager.resetCard();
		LogUtil.i(getClass(), "ret = " + ret);
		return ret;
	}

	/**
	 * The manager fills info. It must not be null, because its toString is logged after the call.
	 */
	public int getCardInfo(int cardtype, PosCardInfo info) {
		LogUtil.i(getClass(), "getCardInfo [cardtype]" + cardtype);
		int ret = cardManager.getCardInfo(cardtype, info);
		LogUtil.i(getClass(), "getCardInfo [ret]" + ret);
		LogUtil.i(getClass(), "getCardInfo [cardInfo]" + info.toString());
		return ret;
	}

	public void closeAll() {
		LogUtil.i(getClass(), "closeAll");
		cardManager.close();
	}

	/**
	 * A switchCard return of 0 maps to true; any other value maps to false.
	 */
	public boolean selectPicc() {
		LogUtil.i(getClass(), "selectPicc");
		Bundle bundle = new Bundle();
		return cardManager.switchCard(3,bundle) == 0 ? true : false;
	}
	
	public boolean selectPsam(){
		LogUtil.i(this.getClass(), "selectPsam");
		 Bundle bundle = new Bundle();
		 bundle.putInt("icccard-baudrate", 19);
		 return cardManager.switchCard(1, bundle) == 0?true:false;
	}
	
	/**
	 * Returns at once; the result arrives within timeout through the shared event listener.
	 */
	public void detectPsam(final int timeout, final OnDetectListener callbacklistener) {
		LogUtil.i(this.getClass(), "detectPsam");
		this.callbacklistener = callbacklistener;
		cardManager.registerListener(listener);
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		cardManager.detectCard(bundle, timeout);
	}
	
	/**
	 * Blocking form: it passes a timeout of 0 and returns the manager's code unchanged.
	 */
	public int detectPsam(){
		LogUtil.i(this.getClass(), "detectPsam syn");
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		int ret = cardManager.detectCard(bundle, 0);
		LogUtil.i(this.getClass(), "detectPsam syn ret =" + ret);
		return  ret;
	}

	public void detectCPU(final int timeout, final OnDetectListener callbacklistener) {
		LogUtil.i(this.getClass(), "detectCPU");
		this.callbacklistener = callbacklistener;
		cardManager.registerListener(listener);
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		// The asynchronous CPU detect asks only for modes "a,b", while the synchronous form below
		// also includes "0,1".
		bundle.putString("picccard-mode", "a,b");
		cardManager.detectCard(bundle, timeout);
	}
	
	public int detectCPU(){
		LogUtil.i(this.getClass(), "detectCPU syn");
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		bundle.putString("picccard-mode", "0,1,a,b");
		int ret = cardManager.detectCard(bundle, 0);
		LogUtil.i(this.getClass(), "detectCPU syn ret =" + ret);
		return  ret;
	}
	
	public void detectM1(final int timeout, final OnDetectListener callbacklistener) {
		LogUtil.i(this.getClass(), "detectM1");
		this.callbacklistener = callbacklistener;
		cardManager.registerListener(listener);
		Bundle bundle = new Bundle();
		bundle.putString("picccard-mode", "m");
		cardManager.detectCard(bundle, timeout);
	}
	
	public int detectM1(){
		LogUtil.i(this.getClass(), "detectM1 syn");
		Bundle bundle = new Bundle();
		bundle.putString("picccard-mode", "m");
		int ret = cardManager.detectCard(bundle, 0);
		LogUtil.i(this.getClass(), "detectM1 syn ret =" + ret);
		return  ret;
	}
	
	public void transmitApduToCard( byte[] cmd,final OnApduCmdListener listener) {
		LogUtil.i(this.getClass(), "transmitApduToCard");
		PosByteArray response = new PosByteArray();
		PosByteArray sw = new PosByteArray();
		// cmd must be non-null, since its length is read. Only a return of 0 counts as success.
		// The status word and the response are logged through BCDHelper when they are non-empty.
		int ret = cardManager.transmitApduToCard(cmd, cmd.length, response, sw);
		LogUtil.i(this.getClass(), "transmitApduToCard = " + ret);
		if (ret == 0) {
			if (sw.len > 0) {
				LogUtil.i(this.getClass(), "sw = " + BCDHelper.bcdToString(sw.buffer, 0, sw.len));
			}
			if (response.len > 0) {
				LogUtil.i(this.getClass(), "rep = " + BCDHelper.bcdToString(response.buffer, 0, response.len));
			}
			// On success the listener gets the response holder and the status-word buffer. On any
			// nonzero ret it gets onError with no detail.
			listener.onSuccess(response, sw.buffer);
		} else {
			listener.onError();
		}
	}
	
	/**
	 * Probes all modes "0,1,a,b,m" without waiting. A return of 1 or more means a card is present,
	 * so a return of 0 or a negative code gives false.
	 */
	public boolean isCardInsert(){
		Bundle bundle = new Bundle();
		bundle.putString("picccard-mode", "0,1,a,b,m");
		int ret = cardManager.detectCard(bundle, 0);
		LogUtil.i(this.getClass(), "detectCard卡片监听 " + ret);
		return ret >= 1 ? true : false;
	}
}
