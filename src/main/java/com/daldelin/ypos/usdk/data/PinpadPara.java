/*
 * Serves the AIDL pinpad interface and opens the PIN keypad dialog when a listener is supplied.
 * The key-loading and crypto methods return fixed true, false or null values without reading their
 * arguments. The working parts are setPinLengthLimit, which sets the dialog's static MAX_PIN;
 * setOnPinInputListener, which shows the dialog on a new Looper thread; and sendKey, which
 * forwards keys to whichever dialog last registered in the static mSendKeyToPinPadListener. The
 * limit therefore has to be set before digits are typed, and sendKey only reaches a dialog once
 * one has been created.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.aidl.AidlOnPinInputListener;
import com.daldelin.ypos.usdk.aidl.AidlPinpad;
import com.daldelin.ypos.usdk.pinpad.PinpadErrorCode;

public class PinpadPara extends AidlPinpad.Stub{

	private Context mContext;
    private String TAG = "PinpadPara";
    /**
     * Holds the most recently created dialog; each setOnPinInputListener call replaces it.
     */
    private PinPadDialog selectDialog;
    private AidlOnPinInputListener mListener;
    
    /**
     * Static, so the dialog can register itself without a reference to this object. It is null
     * until some dialog's initView runs.
     */
    public static SendKeyToPinPadListener mSendKeyToPinPadListener ;
    
	public PinpadPara(Context mContext) 
    {
		this.mContext = mContext;
	}
	
	@Override
	public boolean format() throws RemoteException {
		return false;
	}
	@Override
	public boolean loadEncMainKey(int mkIndex, String mainkey, String mainKeyCV)
			throws RemoteException {
		return true;
	}
	@Override
	public boolean loadTKKey(int mkIndex, String tk) throws RemoteException {
		return false;
	}
	@Override
	public boolean loadWorkKey(int mkIndex, int keySystem, String key,
			String checkValue, int checkMode) throws RemoteException {
		return true;
	}
	@Override
	public boolean isLoadMainKey(int mkIndex) throws RemoteException {
		return true;
	}
	@Override
	public boolean resetMWKey(int mkIndex) throws RemoteException {
		return false;
	}
	@Override
	public byte[] getRandom() throws RemoteException {
		return null;
	}
	@Override
	public int getLastError() throws RemoteException {
		return 0;
	}
	@Override
	public String getErrorDescription(int errorcode) throws RemoteException {
		return PinpadErrorCode.getErrorDescription(errorcode);
	}
	@Override
	public void setPinLengthLimit(byte[] lenLimit) throws RemoteException {
		// Takes the larger of the two bytes: {4,12} gives 12, and {6,6} gives 6. The array needs
		// at least two elements, and because bytes are signed, a value above 127 arrives negative.
		if(lenLimit[0] > lenLimit[1])
			PinPadDialog.MAX_PIN = lenLimit[0];
		else
			PinPadDialog.MAX_PIN = lenLimit[1];
		
		Log.d(TAG, "mira:" + "=lenLimit[0]=" + lenLimit[0] + "===lenLimit[1]=" + lenLimit[1] + "===PinPadDialog.MAX_PIN==" + PinPadDialog.MAX_PIN);
	}
	@Override
	public void inputOnlinePin(String caredNumber) throws RemoteException {
	}
	@Override
	public void inputOfflinePin() throws RemoteException {
	}
	@Override
	public String getCipherSN(int mkIndex, byte[] x931_11_Block)
			throws RemoteException {
		return null;
	}
	@Override
	public String calcMAC(int mkIndex, String macData) throws RemoteException {
		return null;
	}
	@Override
	public String encryptMagTrack(int mkIndex, String magTrack)
			throws RemoteException {
		return null;
	}
	@Override
	public byte[] encryptData(int mkIndex, int keySystem, byte[] clearData)
			throws RemoteException {
		return null;
	}
	@Override
	public byte[] decryptData(int mkIndex, int keySystem, byte[] encryptedData)
			throws RemoteException {
		return null;
	}
	@Override
	public void setOnPinInputListener(final AidlOnPinInputListener listener)
			throws RemoteException {
		this.mListener = listener;
		Log.d(TAG, "mira: start PinPad==============");
		// A Dialog needs a thread with a Looper, so this worker prepares one, creates and shows
		// the dialog there, and then blocks in Looper.loop to process the dialog's events. The
		// dialog's click handlers therefore run on this thread, not on the caller's binder thread.
		new Thread( new Runnable() 
		{
		    @Override
		    public void run() 
		    {
		        // 分配一个需要的 Looper
		        Looper.prepare();
		        selectDialog = new PinPadDialog(mContext,R.style.common_dialog,mListener);
		         
	            Window window = selectDialog.getWindow();

	            selectDialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog

	            // TYPE_SYSTEM_ALERT lets the window appear above other apps' screens, which
	            // requires the system alert window permission.
	            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//可以在任何界面弹出

	            window.setGravity(Gravity.BOTTOM);   //底部弹出
	            selectDialog.show();
		        // 启动Looper
		        Looper.loop();
		    }
		}).start(); 
	}
	
	@Override
	public boolean sendKey(int key) throws RemoteException {
		
		// Before any dialog has run initView, the key is only logged; the method returns false in
		// both cases.
		if(mSendKeyToPinPadListener != null){
			mSendKeyToPinPadListener.sendKeyToPinPad(key);
		}else{
			Log.i(TAG, "mira: mSendKeyToPinPadListener is null,the pinpad is not initialize");
		}
		return false;
	}
	
	//密码键盘的界面接口
	public interface SendKeyToPinPadListener
	{
		/**
		 * Receives a PinKeyCode value, such as clear, enter or cancel.
		 */
		void sendKeyToPinPad(int key);
	}
	
	/**
	 * Overwrites any earlier registration, so only the latest dialog receives keys.
	 */
	public static void setmSendKeyToPinPadListener(SendKeyToPinPadListener listener) 
	{
		mSendKeyToPinPadListener = listener;
	}
}
