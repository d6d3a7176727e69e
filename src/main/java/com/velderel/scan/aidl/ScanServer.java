/*
 * Binder service that turns scan-key events into barcode reads and passes reader and settings
 * calls through. scanProcess checks the toggle and switch settings, then picks one of three paths
 * from the stored operating mode: one scan per key press, a loop that successive presses turn on
 * and off, or a loop that runs while the key is held. Each path posts a runnable to a Handler made
 * on the constructing thread, and every run takes the static scanLock around doScan. The settings
 * setters do not write directly; each posts a message that MainHandler applies to ScanConfig on
 * that same thread.
 */
package com.velderel.scan.aidl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.velderel.scan.IScanCallBack;
import com.velderel.scan.model.BarCodeEntity;
import com.velderel.scan.reader.BarCodeReader4710;
import com.velderel.scan.reader.IBarCodeReader;
import com.velderel.scan.symbology.Symbology4710;
import com.velderel.scan.util.ScanConfig;
import com.velderel.scan.util.ScanConstant;
import com.velderel.util.Logger;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class ScanServer extends IScanServer.Stub {
	static final String TAG = ScanServer.class.getName();
	/**
	 * Static, so the auto loop state is shared by every ScanServer instance; the first press in
	 * auto mode sets it true, and the next press or any failed check in autoScan clears it.
	 */
	private static boolean continueScanning = false;

	private Context mContext;
	private ScannerInfo scannerInfo;
	private IBarCodeReader reader;

	/**
	 * Static lock held around each doScan call; doScanNormal uses isLocked to drop a press while
	 * any scan path is reading.
	 */
	private static ReentrantLock scanLock = new ReentrantLock();
	/**
	 * Updated on every key event in manual mode, true for a down event and false for an up event;
	 * manualScan reads it before and after each scan.
	 */
	private static boolean scanKeyDown;
	private static boolean slowing;

	/**
	 * All three handlers and mHandler are created on the constructing thread, so their runnables
	 * and messages run one at a time on that thread's looper.
	 */
	private Handler normalHandler = null;
	private Handler autoHandler = null;
	private Handler manualHandler = null;

	/**
	 * One-shot scan posted by doScanNormal; it does not reschedule itself.
	 */
	Runnable normalScan = new Runnable() {
		public void run() {
			Logger.i(TAG, "normalScan mLock  locked-------->");

			scanLock.lock();
			try {
				doScan();
			} finally {
				Logger.i(TAG, "normalScan mLock  unlocked-------->");
				Logger.e(TAG, "scanLock.unlock()");
				scanLock.unlock();
			}
		}
	};

	// Keeps rescheduling itself while continuous automatic scanning is active.
	Runnable autoScan = new Runnable() {
		public void run() {
			// Each run re-checks the flag, the stored mode and that at least one side switch is
			// on, so changing the mode or turning both switches off stops the loop at its next
			// tick.
			if (!continueScanning) {
				continueScanning = false;
				autoHandler.removeCallbacks(autoScan);
				return;
			}
			if (ScanConfig.getScanOperatingMode(mContext) != ScanConstant.SCAN_OPERATIONG_MODE_CONTINUE_AUTO) {
				continueScanning = false;
				autoHandler.removeCallbacks(autoScan);
				return;
			}
			if (!ScanConfig.getScanSwitchLeft(mContext) && !ScanConfig.getScanSwitchRight(mContext)) {
				continueScanning = false;
				autoHandler.removeCallbacks(autoScan);
				return;
			}
			Logger.i(TAG, "autoScan mLock  locked-------->");

			scanLock.lock();
			try {
				doScan();
			} catch (Exception e) {
				Logger.i(TAG, "autoScan mLock  catch-------->");
			} finally {
				Logger.i(TAG, "autoScan mLock  unlocked-------->");
				scanLock.unlock();
				// continueScanning is read again after the scan, so a second key press during
				// doScan ends the loop.
				if (continueScanning) {
					// The delay is read from ScanConfig on every tick, so a new scan delay applies
					// from the next scan.
					autoHandler.postDelayed(autoScan, ScanConfig.getDelayMillis(mContext));
				} else {
					continueScanning = false;
					autoHandler.removeCallbacks(autoScan);
				}
			}
		}
	};

	// Keeps rescheduling itself while the scan key is held down.
	Runnable manualScan = new Runnable() {
		public void run() {
			// Same three checks as autoScan, with scanKeyDown in place of continueScanning, so
			// releasing the key stops the loop.
			if (!scanKeyDown) {
				manualHandler.removeCallbacks(manualScan);
				return;
			}
			if (ScanConfig.getScanOperatingMode(mContext) != ScanConstant.SCAN_OPERATIONG_MODE_CONTINUE_MANUAL) {
				manualHandler.removeCallbacks(manualScan);
				return;
			}
			if (!ScanConfig.getScanSwitchLeft(mContext) && !ScanConfig.getScanSwitchRight(mContext)) {
				manualHandler.removeCallbacks(manualScan);
				return;
			}
			scanLock.lock();
			try {
				doScan();
			} finally {
				scanLock.unlock();
				// Rescheduling depends only on scanKeyDown here; the mode and switches are checked
				// again at the start of the next run.
				if (scanKeyDown) {
					manualHandler.postDelayed(manualScan, ScanConfig.getDelayMillis(mContext));
				}
			}
		}
	};
	/**
	 * Applies the settings messages sent by the setter methods below.
	 */
	private Handler mHandler = new MainHandler();
    
	public ScanServer(Context context) {
		super();
		this.mContext = context;
		// A failure here is only printed; scannerInfo stays null if neither device file opens.
		try {
			this.scannerInfo = initScanner();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		normalHandler = new Handler();
		autoHandler = new Handler();
		manualHandler = new Handler();

	}

	// Probes the 4710 engine device first and falls back to the SE200S engine.
	@Override
	public ScannerInfo initScanner() throws RemoteException {
		try {
			Logger.d(TAG, "initScanner open /dev/sdl_control");

			// Opening the device file and closing it at once serves only as a probe: if it throws,
			// control moves to the SE200S branch.
			FileOutputStream out = new FileOutputStream("/dev/sdl_control");
			out.close();
			scannerInfo = new ScannerInfo();
			// reader is assigned only on this branch, so after the SE200S fallback startRead,
			// stopRead and getSymbologies hit their null guards until doScan assigns it.
			reader = BarCodeReader4710.getInstance(mContext);
			scannerInfo.setScannerID(ScanConstant.SCANNER_ID_SE4710);
			scannerInfo.setScannerVersion(BarCodeReader4710.getStrProperty(7));
			scannerInfo.setScannerName(BarCodeReader4710.getStrProperty(1));
			scannerInfo.setScannerType(0);
			scannerInfo.setScannerStatus(1);
			List<BarCodeEntity> symbologies = Symbology4710.getSymbology();
			scannerInfo.setSymbologies(symbologies);
			Logger.d(TAG, "initScanner open /dev/sdl_control ok");
		} catch (Exception e) {
			Logger.d(TAG, "initScanner open /dev/sdl_control failed.");

			try {
				Logger.d(TAG, "initScanner open /dev/enginectrl");

				FileOutputStream out = new FileOutputStream("/dev/enginectrl");
				out.close();

				// scannerInfo may already exist from an earlier call or from a 4710 branch that
				// failed after creating it; fields this branch does not set, such as version and
				// symbologies, are then kept.
				if (scannerInfo == null) {
					scannerInfo = new ScannerInfo();
				}
				scannerInfo.setScannerID(ScanConstant.SCANNER_ID_SE200S);
				scannerInfo.setScannerName("SE200S");
				scannerInfo.setScannerType(0);
				scannerInfo.setScannerStatus(1);
				Logger.d(TAG, "initScanner open /dev/enginectrl ok");
			} catch (Exception e1) {
				Logger.d(TAG, "initScanner open /dev/enginectrl failed");
			}
		}
		// Returns null only when both probes fail and no ScannerInfo was made before.
		return scannerInfo;
	}

	@Override
	public boolean scanProcess(KeyEvent event) throws RemoteException {
		int keyCode = event.getKeyCode();
		Logger.d(TAG, "keyCode----" + keyCode);
		Logger.d(TAG, "ScanConfig.getScanSwitchRight----" + ScanConfig.getScanSwitchRight(mContext));
		// Returns false without scanning when the scan toggle is off.
		if (!ScanConfig.getScanToggleState(mContext)) {
			Logger.d(TAG, "ScanToggleState is off");
			return false;
		}
		if(ScanConfig.getCameraState(mContext)){
			ScanConfig.setCameraState(mContext, true);
			Logger.d(TAG, "CAMERA_STATE"+ScanConfig.getCameraState(mContext));
		}else{
			Logger.d(TAG, "else CAMERA_STATE"+ScanConfig.getCameraState(mContext));
		}
		
		// Key code 131 is ignored while the right switch is off; other key codes skip this check.
		if (131 == keyCode && !ScanConfig.getScanSwitchRight(mContext)) {
			Logger.d(TAG, "keyCode----return");
			return false;
		}

		// There is no default case: an unknown mode scans nothing, yet the method still returns
		// true.
		switch (ScanConfig.getScanOperatingMode(mContext)) {
		case ScanConstant.SCAN_OPERATIONG_MODE_NORMAL:
			doScanNormal(event);
			break;
		case ScanConstant.SCAN_OPERATIONG_MODE_CONTINUE_AUTO:
			doScanContinueAuto(event);
			break;
		case ScanConstant.SCAN_OPERATIONG_MODE_CONTINUE_MANUAL:
			doScanContinueManual(event);
			break;
		}
		return true;
	}

	@Override
	public void startRead(IScanCallBack callback) throws RemoteException {
		if (reader == null) {
			Logger.e(TAG, "startRead reader is NULL");
			return;
		}
		reader.startRead(callback);
	}

	@Override
	public void stopRead() throws RemoteException {
		if (reader == null) {
			Logger.e(TAG, "startRead reader is NULL");
			return;
		}
		reader.stopRead();
	}

	@Override
	public List<String> getSymbologies() throws RemoteException {
		if (reader == null) {
			Logger.e(TAG, "getSymbologies reader is NULL");
			return new ArrayList<String>();
		}

		return reader.getSymbologies();
	}

	private void doScanNormal(KeyEvent event) {
		// A press that arrives while any path holds scanLock is dropped rather than queued.
		if (scanLock.isLocked()) {
			Logger.i(TAG, "normalScan mLock  isLocked return-------->");
			return;
		}
		int repeatCount = event.getRepeatCount();
		boolean downState = event.getAction() == KeyEvent.ACTION_DOWN;
		// Only the first down event counts, so auto-repeat does not queue extra scans.
		if (downState && repeatCount == 0) {
			normalHandler.post(normalScan);
		}
	}

	private void doScanContinueAuto(KeyEvent event) {
		int repeatCount = event.getRepeatCount();
		boolean downState = event.getAction() == KeyEvent.ACTION_DOWN;
		// Each fresh press flips the loop: the first sets continueScanning true and posts
		// autoScan, the second sets it false and removes the pending post, and a run already
		// inside doScan sees the cleared flag in its finally block and stops.
		if (downState && repeatCount == 0) {
			if (!continueScanning) {
				continueScanning = true;
				autoHandler.post(autoScan);
			} else {
				continueScanning = false;
				autoHandler.removeCallbacks(autoScan);
			}
		}
	}

	private void doScanContinueManual(KeyEvent event) {
		int repeatCount = event.getRepeatCount();
		scanKeyDown = (event.getAction() == KeyEvent.ACTION_DOWN);

		if (scanKeyDown) {
			// Only the first down event posts a run; auto-repeat down events keep scanKeyDown true
			// without posting more runs.
			if (repeatCount < 1) {
				manualHandler.post(manualScan);
			}
		} else {
			// removeCallbacks drops only a pending post; a run already inside doScan ends the loop
			// by reading scanKeyDown as false afterwards.
			manualHandler.removeCallbacks(manualScan);
		}
	}

	private void doScan() {
		// The reader comes from BarCodeReader4710 on every scan, whichever engine initScanner
		// found, and is stored for later startRead, stopRead and getSymbologies calls.
		this.reader = BarCodeReader4710.getInstance(mContext);
		Logger.e(TAG, "doScan() running");
		if (reader == null) {
			Logger.e(TAG, "doScan() reader is NULL!");
			return;
		}

		try {
			// Key-driven scans pass no callback, and a RemoteException is only printed.
			reader.startRead(null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each what code maps to one ScanConfig setter; obj must hold the matching boxed type
			// or the cast throws, and codes with no branch are ignored.
			if (msg.what == 0) {// setScanSwitchLeft
				Boolean data = (Boolean) msg.obj;
				ScanConfig.setScanSwitchLeft(mContext, data);
			} else if (msg.what == 1) {// setScanSwitchRight
				Boolean data = (Boolean) msg.obj;
				ScanConfig.setScanSwitchRight(mContext, data);
			} else if (msg.what == 2) {// setScanOperatingMode
				Integer data = (Integer) msg.obj;
				ScanConfig.setScanOperatingMode(mContext, data);
			} else if (msg.what == 3) {// setScanSound
				Boolean data = (Boolean) msg.obj;
				ScanConfig.setScanSound(mContext, data);
			} else if (msg.what == 4) {// setScanVibrate
				Boolean data = (Boolean) msg.obj;
				ScanConfig.setScanVibrate(mContext, data);
			} else if (msg.what == 5) {// setBarcodeReceiveModel
				Integer data = (Integer) msg.obj;
				ScanConfig.setBarcodeReceiveModel(mContext, data);
			} else if (msg.what == 6) {// setScanDelay
				Float data = (Float) msg.obj;
				ScanConfig.setScanDelay(mContext, data);
			} else if (msg.what == 7) {// setBarcodeSeparator
				Integer data = (Integer) msg.obj;
				ScanConfig.setBarcodeSeparator(mContext, data);
			} else if (msg.what == 8) {// setBarcodePrefixState
				Boolean data = (Boolean) msg.obj;
				ScanConfig.setBarcodePrefixState(mContext, data);
			} else if (msg.what == 9) {// setBarcodePrefix
				String data = (String) msg.obj;
				ScanConfig.setBarcodePrefix(mContext, data);
			} else if (msg.what == 10) {// setBarcodeSuffixState
				Boolean data = (Boolean) msg.obj;
				ScanConfig.setBarcodeSuffixState(mContext, data);
			} else if (msg.what == 11) {// setBarcodeSuffix
				String data = (String) msg.obj;
				ScanConfig.setBarcodeSuffix(mContext, data);
			}

		}
	}

	@Override
	public void setScanSwitchLeft(boolean switchLeft) {
		// Setters return before the value is stored: ScanConfig changes only when mHandler runs
		// the message on its thread, so a read right after may still see the old value.
		Message message = new Message();
		message.what = 0;
		message.obj = switchLeft;
		mHandler.sendMessage(message);
	}

	@Override
	public void setScanSwitchRight(boolean switchRight) {
		Message message = new Message();
		message.what = 1;
		message.obj = switchRight;
		mHandler.sendMessage(message);
	}

	@Override
	public void setScanOperatingMode(int mode) {
		Message message = new Message();
		message.what = 2;
		message.obj = mode;
		mHandler.sendMessage(message);
	}

	@Override
	public void setScanSound(boolean sound) {
		Message message = new Message();
		message.what = 3;
		message.obj = sound;
		mHandler.sendMessage(message);
	}

	@Override
	public void setScanVibrate(boolean vibrate) {
		Message message = new Message();
		message.what = 4;
		message.obj = vibrate;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodeReceiveModel(int mode) {
		Message message = new Message();
		message.what = 5;
		message.obj = mode;
		mHandler.sendMessage(message);
	}

	@Override
	public void setScanDelay(float delay) {
		Message message = new Message();
		message.what = 6;
		message.obj = delay;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodeSeparator(int separator) {
		Message message = new Message();
		message.what = 7;
		message.obj = separator;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodePrefixState(boolean state) {
		Message message = new Message();
		message.what = 8;
		message.obj = state;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodePrefix(String prefix) {
		Message message = new Message();
		message.what = 9;
		message.obj = prefix;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodeSuffixState(boolean state) {
		Message message = new Message();
		message.what = 10;
		message.obj = state;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodeSuffix(String state) {
		Message message = new Message();
		message.what = 11;
		message.obj = state;
		mHandler.sendMessage(message);
	}

	@Override
	public void setScanSwitchMiddle(boolean switchMiddle) {
		Message message = new Message();
		message.what = 12;
		message.obj = switchMiddle;
		mHandler.sendMessage(message);
	}

}
