/*
 * Gives client code one object over a remote IScanServer. Actions and setters are forwarded over
 * Binder, while the getters never contact the server: they read the current values through
 * ScanConfig, using the Context each caller passes in. Each remote call catches RemoteException,
 * prints the stack trace and carries on with a default, so a failed call looks the same to the
 * caller as a false or null result. Scan results do not come back from any call here; they arrive
 * later through the IScanCallBack given to startRead.
 */
package com.velderel.scan;

import android.content.Context;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.velderel.scan.aidl.IScanServer;
import com.velderel.scan.aidl.ScannerInfo;
import com.velderel.scan.reader.IBarCodeReader;
import com.velderel.scan.util.ScanConfig;
import com.velderel.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ScanManager {

    static final String TAG = ScanManager.class.getName();

    Context mContext;
    public IBarCodeReader reader = null;
    /**
     * Holds the last value returned by initScanner; a failed remote call leaves the earlier value
     * in place, which is null until a call succeeds.
     */
    public ScannerInfo scannerInfo = null;

    IScanServer mServer;

    public ScanManager(Context context, IScanServer server) {
        mContext = context;
        mServer = server;
    }

    public ScannerInfo initScanner() {
        try {
            // The result is stored in the field before it is returned, so a later caller can read
            // scannerInfo without another remote call.
            scannerInfo = mServer.initScanner();
            Logger.e(TAG, "ScanManager initScanner method");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return scannerInfo;
    }

    public boolean scanProcess(KeyEvent event) {
        boolean result = false;
        try {
            // Returns the server's answer for the key event; if the remote call throws, the method
            // returns its initial false, which callers cannot tell apart from the server declining
            // the event.
            result = mServer.scanProcess(event);
            Logger.e(TAG, "qpq_scanProcess" + result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void startRead(IScanCallBack callBack) {
        try {
            // The callback crosses the process boundary as a Binder object, and results come back
            // through IScanCallBack.doScanResult rather than as a return value. A remote failure
            // here is only printed, so no callback will fire and the caller is not told.
            mServer.startRead(callBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getBarcodeCount() {
        return 0;
    }

    public List<Integer> getScanKey() {
        return new ArrayList<Integer>();
    }

    public void enableScanKey(int keyCode, boolean state) {
    }

    public int getStatus() {
        return 0;
    }

    public void scanResume(boolean state) {

    }

    public void enable(boolean state) {
        Logger.e(TAG, "wpx---enable=" + state);
    }

    /**
     * The Context parameter hides the mContext field, so the caller's context, not the one given
     * to the constructor, is the one ScanConfig reads. The same holds for every getter that takes
     * a Context.
     */
    public boolean getScanToggleState(Context mContext) {
        return ScanConfig.getScanToggleState(mContext);
    }

    public boolean getScanSwitchLeft(Context mContext) {
        return ScanConfig.getScanSwitchLeft(mContext);
    }

    public void setScanSwitchLeft(boolean scan_switch) {
        try {
            // Like every setter here, this sends the value to the server and returns nothing. The
            // getter reads ScanConfig locally, so it reflects the new value only once that value
            // reaches the store ScanConfig reads.
            mServer.setScanSwitchLeft(scan_switch);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getScanSwitchRight(Context mContext) {
        return ScanConfig.getScanSwitchRight(mContext);
    }

    public void setScanSwitchRight(boolean scan_switch) {
        try {
            mServer.setScanSwitchRight(scan_switch);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getScanOperatingMode(Context mContext) {
        return ScanConfig.getScanOperatingMode(mContext);
    }

    public void setScanOperatingMode(int scan_model) {
        try {
            mServer.setScanOperatingMode(scan_model);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getBarcodeReceiveModel(Context mContext) {
        return ScanConfig.getBarcodeReceiveModel(mContext);
    }

    public void setBarcodeReceiveModel(int receive_model) {
        try {
            mServer.setBarcodeReceiveModel(receive_model);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getScanSound(Context mContext) {
        return ScanConfig.getScanSound(mContext);
    }

    public void setScanSound(boolean scan_sound) {
        try {
            mServer.setScanSound(scan_sound);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getScanVibrate(Context mContext) {
        return ScanConfig.getScanVibrate(mContext);
    }

    public void setScanVibrate(boolean scan_vibrate) {
        try {
            mServer.setScanVibrate(scan_vibrate);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public float getScanDelay(Context mContext) {
        return ScanConfig.getScanDelay(mContext);
    }

    /**
     * The delay goes to the server unchanged as a float; no range check happens on this side, so
     * any float, including a negative one, is forwarded.
     */
    public void setScanDelay(float delay) {
        try {
            mServer.setScanDelay(delay);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getBarcodeSeparator(Context mContext) {
        return ScanConfig.getBarcodeSeparator(mContext);
    }

    public void setBarcodeSeparator(int separator) {
        try {
            mServer.setBarcodeSeparator(separator);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getBarcodePrefixState(Context mContext) {
        return ScanConfig.getBarcodePrefixState(mContext);
    }

    public void setBarcodePrefixState(boolean barcode_prefix_state) {
        try {
            mServer.setBarcodePrefixState(barcode_prefix_state);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getBarcodePrefix(Context mContext) {
        return ScanConfig.getBarcodePrefix(mContext);
    }

    public void setBarcodePrefix(String barcode_prefix) {
        try {
            mServer.setBarcodePrefix(barcode_prefix);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getBarcodeSuffixState(Context mContext) {
        return ScanConfig.getBarcodeSuffixState(mContext);
    }

    public void setBarcodeSuffixState(boolean barcode_suffix_state) {
        try {
            mServer.setBarcodeSuffixState(barcode_suffix_state);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getBarcodeSuffix(Context mContext) {
        return ScanConfig.getBarcodeSuffix(mContext);
    }

    public void setBarcodeSuffix(String barcode_suffix) {
        try {
            mServer.setBarcodeSuffix(barcode_suffix);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getScanSwitchMiddle(Context mContext) {
        return ScanConfig.getScanSwitchMiddle(mContext);
    }

    public void setScanSwitchMiddle(boolean scan_switch) {
        try {
            mServer.setScanSwitchMiddle(scan_switch);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
