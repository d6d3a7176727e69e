package com.tormerix.aidl;

import android.os.RemoteException;

/**
 * Callbacks from a PIN pad: shown, each key press, confirm, cancel or error.
 */
public interface OnPinInputListener {



    /**
     * @param data  调用此方法时， 入参data为当前PIN的密钥
     * @throws android.os.RemoteException
     */
    public void onPinpadShow(byte[] data) throws RemoteException;


    /**
     * @param pinLen  返回输入的pin长度
     * @param keyCode 返回键值
     * @throws android.os.RemoteException
     */
    public void onInput(int pinLen, int keyCode) throws RemoteException;


    /**
     * @param data 按下确认按键返回数据
     * @throws android.os.RemoteException
     */
    public void onConfirm(byte[] data, boolean isNonPin) throws RemoteException;


    /**
     * Called when the user cancels PIN entry.
     */
    public void onCancel() throws RemoteException;

    /**
     * Reports a PIN pad failure by error code.
     */
    public void onError(int errorCode) throws RemoteException;


}
