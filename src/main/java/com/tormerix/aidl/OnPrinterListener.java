/*
 * Callbacks reporting a print job's start, its finish, or a failure with a code and message.
 */
package com.tormerix.aidl;

public interface OnPrinterListener {
    public void onStart();

    public void onFinish();

    public void onError(int errorCode, String msg);
}
