/*
 * Delivers EMV card-processing events to a single remote listener held by a lazily created shared
 * instance. initCallBack stores the listener, and each notifyResult call checks that a listener
 * exists and that the type is in the range 0 to 11. It then casts the two optional parameters to
 * whatever that listener method expects and calls it on a new thread. Error, card-found and
 * transaction-result events call AppUtil.TransEnd before the listener is called.
 */
package com.tormerix.pboc;

import android.content.Intent;
import android.os.RemoteException;

import com.tormerix.aidl.OnPBOCListener;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;

import java.util.List;

public class PbocCallbackHandler {
	/**
	 * Created on the first getInstence call and returned by every later call.
	 */
	private static PbocCallbackHandler instence;
	/**
	 * Stays null until initCallBack runs; while it is null, notifyResult logs an exception and
	 * drops the event.
	 */
	private OnPBOCListener pboc_callback = null;

	
	public PbocCallbackHandler() {
	}
	
	public static PbocCallbackHandler getInstence() {
		if (instence == null) {
			instence = new PbocCallbackHandler();
		}
		return instence;
	}
	
	/**
	 * Replaces any earlier listener, so later notifications go only to this one.
	 */
	public void initCallBack(OnPBOCListener callback){
		pboc_callback = callback;
	}
	
	// 错误
	public static final int onError = 0;
	// 检测到卡
	public static final int onFindingCard = 1;
	// 开始pboc流程
	public static final int onStartPBOC = 2;
	// 选择应用（如果有，会返回应用列表）
	public static final int onSelectApplication = 3;
	// 确认证书信息
	public static final int onConfirmCertInfo = 4;
	// 银行卡认证（脱机输密、脱机拒绝、联机、二次读卡）
	public static final int onConfirmCardInfo = 5;
	// 脱机明文输密码
	public static final int onRequestInputPIN = 6;
	// 请求联机
	public static final int onAARequestOnlineProcess = 7;
	// 验证结束（AC密文验证结果和一些余额信息）
	public static final int onTransactionResult = 8;
	// 请求输入金额
	public static final int onRequestAmount = 9;
	// 读取电子现金余额
	public static final int onReadECBalance = 10;
	// 读取卡脱机交易信息
	public static final int onReadCardOfflineRecord = 11;
	
	/**
	 * Passes null for both parameters, which suits the types whose listener methods take none,
	 * such as onStartPBOC and onRequestAmount.
	 */
	public void notifyResult(int type){
		notifyResult(type, null, null);
	}
	
	public void notifyResult(int type, Object param1){
		notifyResult(type, param1, null);
	}
	
	public void notifyResult(int type, Object param1, Object param2){
		LogUtil.i(getClass(), "notifyResult:type = " + type);
		if(pboc_callback == null){
			LogUtil.e(getClass(), new Exception("notifyResult 回调监听为空，报错"));
			return;
		}
		//如果类型不存在，报错
		if(type > onReadCardOfflineRecord || type < 0){
			LogUtil.e(getClass(), new Exception("notifyResult type错误，报错"));
			return;
		}
		
		// Each event gets its own thread, so the caller never waits on the remote call. Two events
		// sent back to back, such as onFindingCard then onStartPBOC, may reach the listener in
		// either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					switch (type) {
						case onError:{
							AppUtil.TransEnd();
							pboc_callback.onError((Intent)param1);
							break;
						}
						case onFindingCard:{
							AppUtil.TransEnd();
							// param1 must be an Integer and param2 an Intent. A different type
							// throws ClassCastException on this thread, and the catch below only
							// handles RemoteException.
							pboc_callback.onFindingCard((Integer)param1, (Intent)param2);
							break;
						}
						case onStartPBOC:{
							pboc_callback.onStartPBOC();
							break;
						}
						case onSelectApplication:{
							pboc_callback.onSelectApplication((List)param1);
							break;
						}
						case onConfirmCertInfo:{
					        pboc_callback.onConfirmCertInfo((String)param1, (String)param2);
							break;
						}
						case onConfirmCardInfo:{
					        pboc_callback.onConfirmCardInfo((Intent)param1);
							break;
						}
						case onRequestInputPIN:{
					        // Both values are unboxed, so a null for either throws
					        // NullPointerException here.
					        pboc_callback.onRequestInputPIN((Boolean)param1, (Integer)param2);
							break;
						}
						case onRequestAmount:{
					        pboc_callback.onRequestAmount();
							break;
						}
						case onReadECBalance:{
					        pboc_callback.onReadECBalance((Intent)param1);
							break;
						}
						case onReadCardOfflineRecord:{
					        pboc_callback.onReadCardOfflineRecord((Intent)param1);
							break;
						}
						case onAARequestOnlineProcess:{
							pboc_callback.onAARequestOnlineProcess((Intent)param1);
							break;
						}
						case onTransactionResult:{
							AppUtil.TransEnd();
							pboc_callback.onTransactionResult((Integer)param1, (Intent)param2);
							break;
						}
						default:
							break;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
}
