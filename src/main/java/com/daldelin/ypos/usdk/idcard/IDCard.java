/*
 * Singleton that sends an APDU to the ID card through the native library and returns the hex reply
 * as bytes. It returns null when the reply is null or empty.
 */
package com.daldelin.ypos.usdk.idcard;

import android.util.Log;

import com.seldeto.NativeLib;

public class IDCard
{
    final String TAG = "zzyIDCard";

    private IDCard()
    {
    }
    public static IDCard getInstance()
    {
        return m_instance;
    }

    public byte[] transmitID(byte apdu[])
    {
        String datastr = NativeLib.IDExchange(apdu, apdu.length);
        Log.d(TAG, "datastr = " + datastr);
        if (datastr != null && !"".equals(datastr))
        {
            return NumberUtil.hexStr2Bytes(datastr);
        }
        else
        {
            return null;
        }
    }

    private static IDCard m_instance = new IDCard();
}
