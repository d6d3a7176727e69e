/*
 * Callbacks that walk a caller through a card transaction. They run from start and card detection,
 * through application choice, card confirmation, amount and PIN requests and online processing, to
 * a final result carrying the task and result data. Most payloads arrive as Intents, and every
 * method may throw RemoteException.
 */
package com.tormerix.aidl;

import android.content.Intent;
import android.os.RemoteException;

import java.util.List;

public interface OnPBOCListener {

    // 开启读卡
    public void onStartPBOC() throws RemoteException;

    // 寻卡结果
    public void onFindingCard(int cardType, Intent resultData) throws RemoteException;

    // 选择应用
    public void onSelectApplication(List<String> appNameList) throws RemoteException;

    // 确认卡片信息
    public void onConfirmCardInfo(Intent cardInfo) throws RemoteException;

    // 请求用户输入金额
    public void onRequestAmount() throws RemoteException;

    // 请求联机处理
    public void onAARequestOnlineProcess(Intent requestOnlineData) throws RemoteException;

    // 请求输入密码
    public void onRequestInputPIN(boolean isonlinePin, int times) throws RemoteException;
    /**
     * 电子现金余额
     **/
    public void onReadECBalance(Intent readECBalance) throws RemoteException;
    /**
     * 交易结束，包括成功和失败
     *
     * @param task      交易任务
     * @param resultBeans 交易结果数据
     * @throws RemoteException
     */
    public void onTransactionResult(int task, Intent resultBeans)
    throws RemoteException;

    public void onReadCardOfflineRecord(Intent data) throws RemoteException;

    /**
     * Error details arrive as an Intent rather than as a code or message, unlike the printer and
     * GPS listeners.
     */
    public void onError(Intent data) throws RemoteException;

    /**
     * 证件类型和证件号码
     */
    public void onConfirmCertInfo(String certType, String certInfo) throws RemoteException;
}
