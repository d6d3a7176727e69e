/*
 * Answers LED requests over the binder by logging the call and returning false for any index and
 * enable flag.
 */
package com.daldelin.ypos.usdk.data;

import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.aidl.AidlLED;

public class LEDPara extends AidlLED.Stub {
    @Override
    public boolean enableLedIndex(int ledIndex, boolean enable) throws RemoteException {
        Log.d("===","============mira AidlLED================");
        // LED control is not implemented

        return false;
    }
}
