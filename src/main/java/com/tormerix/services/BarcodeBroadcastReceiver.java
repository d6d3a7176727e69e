/*
 * Receives one barcode-result broadcast, reads its "code" extra and passes it to an AIDL callback.
 * The receiver unregisters itself from the stored context on the first delivery, so each
 * registration yields one result. A null or empty code is reported as onFinish rather than as a
 * scan result.
 */
package com.tormerix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.tormerix.aidl.OnBarcodeCallBack;
import com.tormerix.log.LogUtil;

/**
 * @ClassName: BarcodeBroadcastReceiver
 * @Description: 扫码广播
 */

public class BarcodeBroadcastReceiver extends BroadcastReceiver{
	private OnBarcodeCallBack barcode_callback = null;
	private BarcodeBroadcastReceiver receiver = null;
	private Context mContext = null;

	/**
	 * mContext must be the context the receiver was registered on, because onReceive unregisters
	 * through it.
	 */
	public BarcodeBroadcastReceiver(OnBarcodeCallBack barcode_callback,Context mContext) {
		this.barcode_callback= barcode_callback;
		this.mContext = mContext;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i(getClass(), "进入BarcodeBroadcastReceiver");
        LogUtil.i(getClass(), "接收广播BarcodeResultAction");
        String barcodeData = intent.getStringExtra("code");
        LogUtil.i(getClass(), barcodeData);
        //拿到扫描结果停止扫码
        mContext.unregisterReceiver(this);
		try {
			if(barcodeData==null||barcodeData.equals("")){
				LogUtil.i(getClass(), "onFinish");
				barcode_callback.onFinish();
			}else{
				LogUtil.i(getClass(), "回调扫描结果给上层");
				barcode_callback.onScanResult(barcodeData);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
