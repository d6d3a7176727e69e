/*
 * Serves the PBOC card-transaction binder interface, in which only stopTransfer and cancelPinpad
 * act. stopTransfer logs, and cancelPinpad forwards a cancel key to the PIN pad through a static
 * listener held by PinpadPara. Every other call returns at once, with 0, false or null where a
 * value is required, and stores nothing.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.aidl.AidlPBOC;
import com.daldelin.ypos.usdk.aidl.AidlPBOCListener;
import com.daldelin.ypos.usdk.pinpad.PinKeyCode;

public class PBOCPara extends AidlPBOC.Stub {

    /**
     * The context argument is not kept, so nothing here can reach Android resources.
     */
    public PBOCPara(Context context) {

    }

    @Override
    public void startTransfer(int globelTimeout, Intent intent, AidlPBOCListener listener) throws RemoteException {

    }

    @Override
    public void stopTransfer() throws RemoteException {
        Log.d("===","============mira AidlPBOC================");
    }

    @Override
    public void selectApplication(int index) throws RemoteException {

    }

    @Override
    public void comfirmPinpad(byte[] pinBlock) throws RemoteException {

    }

    @Override
    public void cancelPinpad() throws RemoteException {
        Log.i("===","mira pboc cancelPinpad()==============");
        // Reads the static listener at call time; if PinpadPara has not set it, this dereference
        // throws NullPointerException.
        PinpadPara.mSendKeyToPinPadListener.sendKeyToPinPad(PinKeyCode.KEY_CANCEL);
    }

    @Override
    public void confirmCardInfo() throws RemoteException {

    }

    @Override
    public void confirmCerInfo() throws RemoteException {

    }

    @Override
    public void inputOnlineProcessResult(Intent intent) throws RemoteException {

    }

    @Override
    public int inputOnlineProcessResultSyn(Intent output, Intent input) throws RemoteException {
        // Neither Intent is read or filled, so output carries nothing back.
        return 0;
    }

    @Override
    public boolean updateRID(int index, String RID) throws RemoteException {
        // RID and AID updates are not stored and report false for any index and string.
        return false;
    }

    @Override
    public boolean updateAID(int index, String AIDConfig) throws RemoteException {
        return false;
    }

    @Override
    public String getAppTLVList(String[] TLVList) throws RemoteException {
        // No TLV lookup happens; null comes back for any tag list.
        return null;
    }

    @Override
    public void setMerchantName(String merName) throws RemoteException {

    }

    @Override
    public void setMerchantId(String merId) throws RemoteException {

    }

    @Override
    public void setTerminalId(String termId) throws RemoteException {

    }

    @Override
    public void setAmount(int amountAuthorised) throws RemoteException {

    }
}
