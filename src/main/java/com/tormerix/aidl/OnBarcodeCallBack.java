/*
 * Callbacks delivering each scan result as a string and signalling when scanning ends.
 */
package com.tormerix.aidl;

import android.os.RemoteException;

public interface OnBarcodeCallBack {
    public void onScanResult(String result) throws RemoteException;
    public void onFinish() throws RemoteException;



}
