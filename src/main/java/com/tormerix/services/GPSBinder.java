/*
 * Bridges JavaScript to an external location service through broadcasts. Construction starts that
 * service through initGPS and throws a localized exception if starting it fails. startGPS
 * registers mReceiver for location broadcasts and sends a start broadcast. Each location received
 * is copied into one reused GpsSource and handed to the stored OnGpsCallBack. closeGPS unregisters
 * the receiver and sends a stop broadcast.
 */
package com.tormerix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnGpsCallBack;
import com.tormerix.base.application.BaseService;
import com.tormerix.define.GpsSource;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;

/**
 * 
 * @ClassName: GPSBinder 
 * @Description: GPS接口实现
 *
 */

public class GPSBinder extends BaseService{
	private GpsSource gps = null;
	/**
	 * Set to false only in initGPS's failure path; startGPS checks it to report an error through
	 * the callback.
	 */
	private boolean ifCanGpsWork = true;
	/**
     * 启动GPS
     */
    private static final String BD_START_LOCATION = "bd.start.location";

    /**
     * 关闭GPS
     */
    private static final String BD_STOP_LOCATION = "bd.stop.location";

    /**
     * 获取GPS
     */
    private static final String BD_REQUEST_LOCATION = "bd.request.location";

    /**
     * Replaced on each startGPS call. mReceiver reads it on every location broadcast, so updates
     * go to the latest callback.
     */
    private OnGpsCallBack gpsCallBack = null;


	@JavascriptInterface
	private void initGPS() throws Exception {
		LogUtil.i(getClass(), "初始化GPS服务");
		// The intent names both an action and a package, so only a service in that package can be
		// started by it.
		try {
			Intent intent = new Intent();
	        intent.setAction("com.mdm.location.service");
	        intent.setPackage("com.mdm.location");
	        androidContext.startService(intent);
		} catch (Exception e) {
			ifCanGpsWork = false;
			throw new Exception(LanguageUtils.getInstanse().getLanguageString("请确保GPS服务apk存在于系统当中！", "Please ensure that the GPS service apk exists in the system!"));
		}

	}

	public GPSBinder(Context androidContext) throws Exception{
		super();
		LogUtil.i(getClass(), "创建GPS句柄");
		this.androidContext = androidContext;
		//启动GPS服务
		initGPS();
	}

	@JavascriptInterface
	public void startGPS(final OnGpsCallBack gpsCallBack) {
		LogUtil.i(getClass(), "启动GPS服务请求");
		if (!ifCanGpsWork) {
			gpsCallBack.onError(LanguageUtils.getInstanse().getLanguageString("GPS服务未安装，不能提供服务", "GPS service is not installed and cannot provide service"));
		}
		this.gpsCallBack = gpsCallBack;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BD_REQUEST_LOCATION);
        androidContext.registerReceiver(mReceiver, filter);
        Intent intent = new Intent();
        intent.setAction(BD_START_LOCATION);
        androidContext.sendBroadcast(intent);
	}

	@JavascriptInterface
	public void closeGPS() {
		LogUtil.i(getClass(), "关闭GPS服务");
		// unregisterReceiver throws IllegalArgumentException when mReceiver is not registered, for
		// example if closeGPS is called before startGPS. That case is logged, and the stop
		// broadcast is still sent.
		try {
			androidContext.unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			LogUtil.i(getClass(), "GPS广播接收者未注册");
		}
        Intent intent = new Intent();
        intent.setAction(BD_STOP_LOCATION);
        androidContext.sendBroadcast(intent);
	}
	
	/**
	 * 广播接收者
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(final Context context,final Intent intent) {
			if (intent != null) {
	            String action = intent.getAction();
	            LogUtil.i(getClass(), "获取GPS定位广播");
	            // Only the location action registered in startGPS is handled; other actions are
	            // ignored.
	            if (action.equals(BD_REQUEST_LOCATION)) {
	            	LogUtil.i(getClass(), intent.getStringExtra("latitude"));
	            	LogUtil.i(getClass(), intent.getStringExtra("lontitude"));
	            	LogUtil.i(getClass(), intent.getStringExtra("time"));
	            	LogUtil.i(getClass(), intent.getStringExtra("radius"));
	            	LogUtil.i(getClass(), intent.getStringExtra("msg"));
	            	// The same GpsSource instance is reused for every update, so a callback that
	            	// keeps the reference sees it overwritten by the next broadcast.
	            	if (gps == null) {
	            		gps = new GpsSource();
	            	}
	            	gps.setLatitude(intent.getStringExtra("latitude"));
	            	// The extra key is spelled "lontitude" and must match the key the sender uses.
	            	gps.setLontitude(intent.getStringExtra("lontitude"));
	            	gps.setTime(intent.getStringExtra("time"));
	            	gps.setRadius(intent.getStringExtra("radius"));
	            	gps.setMsg(intent.getStringExtra("msg"));
	            	if (gpsCallBack != null) {
	            		gpsCallBack.onGetGps(gps);
	            	}
	            }
			}
		}
	};

}
