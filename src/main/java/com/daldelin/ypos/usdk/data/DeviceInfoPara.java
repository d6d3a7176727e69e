/*
 * Answers device-information queries over the binder from the platform Build constants, logging
 * brand, model, manufacturer and serial on each call. The remaining identifiers come back null,
 * and every capability query returns false whatever the hardware.
 */
package com.daldelin.ypos.usdk.data;

import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.aidl.AidlDeviceInfo;

public class DeviceInfoPara extends AidlDeviceInfo.Stub {
    private String TAG = "DeviceInfoPara";
    @Override
    public String getBrand() throws RemoteException {
        Log.d(TAG,"===mira====Build.BRAND=====" + Build.BRAND);
        return Build.BRAND;
    }

    @Override
    public String getModel() throws RemoteException {
        Log.d(TAG,"===mira====Build.MODEL=====" + Build.MODEL);
        return Build.MODEL;
    }

    @Override
    public String getVName() throws RemoteException {
        Log.d(TAG,"===mira====Build.MANUFACTURER=====" + Build.MANUFACTURER);
        return Build.MANUFACTURER;
    }

    @Override
    public String getVID() throws RemoteException {
        // VID, KSN and CSN have no source in this class, so callers must handle a null result for
        // each.
        return null;
    }

    @Override
    public String getSN() throws RemoteException {
        Log.d(TAG,"===mira====Build.SERIAL=====" + Build.SERIAL);
        return Build.SERIAL;
    }

    @Override
    public String getKSN() throws RemoteException {
        return null;
    }

    @Override
    public String getCSN() throws RemoteException {
        return null;
    }

    /**
     * Each support query returns false for beep and LED too, even though BeeperPara and LEDPara
     * serve those binder calls.
     */
    @Override
    public boolean isSupportLed() throws RemoteException {
        return false;
    }

    @Override
    public boolean isSupportBeep() throws RemoteException {
        return false;
    }

    @Override
    public boolean isSupportMagCard() throws RemoteException {
        return false;
    }

    @Override
    public boolean isSupportIcCard() throws RemoteException {
        return false;
    }

    @Override
    public boolean isSupportRFCard() throws RemoteException {
        return false;
    }

    @Override
    public boolean isSupportOffLine() throws RemoteException {
        return false;
    }

    @Override
    public boolean isSupportPrint() throws RemoteException {
        return false;
    }
}
