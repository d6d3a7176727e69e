/*
 * Starts a barcode scan and delivers the result through a broadcast receiver. Each start method
 * checks the timeout and callback, stores the timeout in GlobalTransData, registers a
 * BarcodeBroadcastReceiver holding the callback for the "BarcodeResultAction" broadcast, then
 * either broadcasts a request to a system scan service or opens an in-app scan activity. The
 * ro.scan system properties decide the path: startScan can send a special or ZXing scan request or
 * open MipcaActivityCapture, while startScanZbar sends only the ZXing request or opens
 * ZbarScanActivity.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnBarcodeCallBack;
import com.tormerix.base.application.BaseService;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.zbar.ZbarScanActivity;
import com.tormerix.zxing.MipcaActivityCapture;

public class ScanBinder extends BaseService{
	/**
	 * The context must be non-null before a scan starts, since registerReceiver, sendBroadcast and
	 * startActivity all go through it.
	 */
	public ScanBinder(Context context) {//构造方法
		LogUtil.i(getClass(), "创建扫码句柄");
		androidContext = context;
	}
	private OnBarcodeCallBack barcode_callback = null;
	private BarcodeBroadcastReceiver receiver = null;
	/**
	 * @param timeout 超时时间
	 * @param onBarcodeCallBack 扫码结果回调
	 * @throws Exception
	 * @explain 跳转入扫码界面
	 */
	@JavascriptInterface
	public void startScan(long timeout, OnBarcodeCallBack onBarcodeCallBack)
			throws Exception {
		LogUtil.i(getClass(), "跳转到扫码界面");
		// 判断输入的数字是否为小于0
		validateMinNumber(timeout, "timeout", 0L);
		// 判断空指针
		validateNull(onBarcodeCallBack, "barcodeCallBack");
		// The callback and receiver are replaced on each call; the new receiver is the one that
		// carries this call's callback.
		barcode_callback = onBarcodeCallBack;
		GlobalTransData.getInstance().ScanTimeout = timeout;
		receiver = new BarcodeBroadcastReceiver(barcode_callback,
				androidContext);
		IntentFilter filter = new IntentFilter("BarcodeResultAction");
		if(receiver == null){
			LogUtil.i(getClass(), "receiver为空");
		}
		if(null ==androidContext){
			LogUtil.i(getClass(), "mContext为空");
		}
		androidContext.registerReceiver(receiver, filter);
		//判断是否支持扫码服务,如果有默认调用扫码服务
		String if_support_scan_service  = AppUtil.getProp("ro.scan.ifscanservicesupport",null);
		if(if_support_scan_service != null && if_support_scan_service.equals("true")){
			LogUtil.i(getClass(), "存在扫码服务，不使用本地资源");
			String ifusespecialscan = AppUtil.getProp("ro.scan.ifusespecialscan",null);
			if(ifusespecialscan != null && ifusespecialscan.equals("true")){//采用特殊扫码
				LogUtil.i(getClass(), "系统配置使用特殊扫码！");
				// Defaults to "1" when the property is unset, and is forwarded as an extra under
				// the same key as the property.
				String scantype = AppUtil.getProp("ro.scan.specialscantype","1");
				LogUtil.i(getClass(), "扫码编码" + scantype);
				Intent scanintent2service = new Intent("android.intent.action.SPECIAL_SCAN");
				scanintent2service.putExtra("ro.scan.specialscantype", scantype);
				androidContext.sendBroadcast(scanintent2service);
			}else{//采用默认扫码
				Intent scanintent2service = new Intent("android.intent.action.ZXING_SCAN");
				androidContext.sendBroadcast(scanintent2service);
			}
		}else{
			Intent scanintent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that may not be an
			// Activity.
			scanintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			scanintent.setClass(androidContext, MipcaActivityCapture.class);
			androidContext.startActivity(scanintent);
		}
	}

	@JavascriptInterface
	public void startScanZbar(long timeout, OnBarcodeCallBack onBarcodeCallBack)
			throws Exception {
		LogUtil.i(getClass(), "跳转到扫码界面");
		// 判断输入的数字是否为小于0
		validateMinNumber(timeout, "timeout", 0L);
		// 判断空指针
		validateNull(onBarcodeCallBack, "barcodeCallBack");
		barcode_callback = onBarcodeCallBack;
		GlobalTransData.getInstance().ScanTimeout = timeout;
		receiver = new BarcodeBroadcastReceiver(barcode_callback,
				androidContext);
		IntentFilter filter = new IntentFilter("BarcodeResultAction");
		androidContext.registerReceiver(receiver, filter);

		// Same property check as startScan, with no special-scan branch: a supported service
		// always gets the ZXing request.
		String if_support_scan_service  = AppUtil.getProp("ro.scan.ifscanservicesupport",null);
		if(if_support_scan_service != null && if_support_scan_service.equals("true")){
			LogUtil.i(getClass(), "存在扫码服务，不使用本地资源");
			Intent scanintent2service = new Intent("android.intent.action.ZXING_SCAN");
			androidContext.sendBroadcast(scanintent2service);
		}else{
			Intent scanintent = new Intent();
			scanintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			scanintent.setClass(androidContext, ZbarScanActivity.class);
			androidContext.startActivity(scanintent);
		}
	}
}
