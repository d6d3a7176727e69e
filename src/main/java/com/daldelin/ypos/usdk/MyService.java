/*
 * Exposes the terminal's hardware to bound clients through one AIDL binder whose getters each
 * build a wrapper object, and it also runs barcode scans. onCreate writes 1 to a power-control
 * device file and initialises the native library; onDestroy drops any scan receiver and writes 0.
 * A scan starts a capture activity through an AsyncTask, registers a receiver for the result
 * broadcast, and arms a timeout on the main looper. Either the result or the timeout ends the scan
 * with onFinish on the client's callback. Scan state lives in shared fields, so a new scan
 * replaces the callback, task and receiver of the one before.
 */
package com.daldelin.ypos.usdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.aidl.AidlBarcodeCallBack;
import com.daldelin.ypos.usdk.aidl.AidlDeviceService;
import com.daldelin.ypos.usdk.aidl.AidlScan;
import com.daldelin.ypos.usdk.data.BeeperPara;
import com.daldelin.ypos.usdk.data.DeviceInfoPara;
import com.daldelin.ypos.usdk.data.LEDPara;
import com.daldelin.ypos.usdk.data.NFCCardNoPara;
import com.daldelin.ypos.usdk.data.PBOCPara;
import com.daldelin.ypos.usdk.data.PinpadPara;
import com.daldelin.ypos.usdk.data.PrinterPara;
import com.daldelin.ypos.usdk.data.TMSPara;
import com.seldeto.NativeLib;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MyService extends Service {
	private String TAG = "MyService";
	private String pos_fileName = "/dev/mtk_pos_power_ctrl";
	private final byte POWER_OPEN = 1;
	private final byte POWER_CLOSED = 0;
	
	private mReceiver receiver;
	private ScanTask task;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Posted by startScan and removed when a barcode arrives, so onFinish fires from here only if
	 * no result came in time.
	 */
	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "alex: To Get Data Out Of Time...");
			try {
				mAidlBarcodeCallBack.onFinish();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	private PBOCPara pboc;
	/**
	 * Set by each startScan and read later by the timeout and the receiver; a second scan
	 * overwrites it, so later results go to the newest caller.
	 */
	private AidlBarcodeCallBack mAidlBarcodeCallBack;
	private AidlDeviceService.Stub myBinder = new  AidlDeviceService.Stub() {
		
		@Override
		public void DeviceLogout() throws RemoteException {
	
		}
		
		@Override
		public IBinder getTMS() throws RemoteException {
			return new TMSPara(getApplicationContext());
		}
		
		@Override
		public IBinder getScan() throws RemoteException {
		
			return new AidlScan.Stub() {
				
				@Override
				public void stopScan() throws RemoteException {
					Log.d(TAG, "stop the current task...");
					// Cancels the task only; the registered receiver and any pending timeout are
					// left as they are.
					if (task != null) {
						task.cancel(true);
					}
				}
				
				@Override
				public void startScan(long time, AidlBarcodeCallBack callBack)throws RemoteException {
					// 启动一个子线程，然后扫描界面返回条码，调用callBack，返回值
					mAidlBarcodeCallBack = callBack;
		      		task = new ScanTask();
		      		try {
		      			// Blocks the calling binder thread until doInBackground returns or time
		      			// milliseconds pass. Returning in time means the capture activity was
		      			// started and the receiver registered.
		      			task.execute().get(time, TimeUnit.MILLISECONDS);
		      			// Clearing first leaves a single pending timeout; with time 5000 the
		      			// client gets onFinish 5000 ms from here unless a barcode arrives first.
		      			handler.removeCallbacks(scanTimeout);
		      			handler.postDelayed(scanTimeout, time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (TimeoutException e) {
						Log.d(TAG, "alex: To Get Data Out Of Time...");
						// If setup took longer than time, the scan ends at once and no timeout is
						// posted.
						mAidlBarcodeCallBack.onFinish();
					}
				}
			};
		}
		
		@Override
		public IBinder getPrinter() throws RemoteException {
			return new PrinterPara(getApplicationContext());
		}
		
		@Override
		public IBinder getPinpad() throws RemoteException {
			return new PinpadPara(getApplicationContext());
		}
		
		@Override
		public IBinder getPBOC() throws RemoteException {
			Log.i(TAG, "===================getPBOC=================");
			Log.d(TAG, "==alex isActiveDone = " + MainApplication.isActiveDone + "====" + MainApplication.isSigninDone);
			// Unlike the other getters, keeps the newest PBOC object in a field; each call still
			// makes a new one.
			pboc = new PBOCPara(getApplicationContext());
			return pboc;
		}
		
		@Override
		public IBinder getLed() throws RemoteException {
			return new LEDPara();
		}
		
		@Override
		public IBinder getDeviceInfo() throws RemoteException {
			return new DeviceInfoPara();
		}
		
		@Override
		public IBinder getBeeper() throws RemoteException {
			return new BeeperPara(getApplicationContext());
		}
		
		@Override
		public IBinder getNFCCard() throws RemoteException {
			return new NFCCardNoPara(getApplicationContext());
		}
		
		@Override
		public void DeviceLogin() throws RemoteException {	
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {	
		Log.d(TAG, "service on bind");
		return myBinder;
	}

	@Override
	public void onCreate() {	
		Log.d(TAG, "service create");
		controlPower(POWER_OPEN);
		NativeLib.initDevice(null);
	}

	@Override
	public void onStart(Intent intent, int startId) {	
		Log.d(TAG, "service start id=" + startId);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "service on destroy");
		super.onDestroy();
		if(receiver != null)
			unregisterReceiver(receiver);
		controlPower(POWER_CLOSED);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {	
		Log.d(TAG, "service on unbind");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {	
		Log.d(TAG, "service on rebind");
		super.onRebind(intent);
	}

	/**
	 * Writes a single byte to the device file; failures are only printed, so the service keeps
	 * running if the file is absent.
	 */
	public void controlPower(byte on) {
		try {
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(pos_fileName));
			out.write(on);
			Log.d("controlPower111 =", "nfc + pos + z32= " + on);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public class ScanTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Needs the new-task flag because it is started from a service, which has no activity
			// task of its own.
			Intent i = new Intent("captureActivity");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			// Unregistering the previous receiver first keeps just one registered across repeated
			// scans.
			if (receiver != null)
				unregisterReceiver(receiver);
			receiver = new mReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.daldelin.myservice");
			registerReceiver(receiver, filter);
			return null;
		}					
	}
	
	public class mReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// Broadcasts without a barcode extra are ignored, which leaves the timeout to end the
	    	// scan.
	    	if (intent.getAction().equals("com.daldelin.myservice")) {	
	   	    	 String scanResult = intent.getStringExtra("barcode");
	   	    	 if(scanResult != null) {
	   	    		Log.d(TAG, "alex code===" + scanResult);	
	   	    		// Removing the timeout before reporting stops it from sending the client a
	   	    		// second onFinish for this scan.
	   	    		handler.removeCallbacks(scanTimeout);
	   	    		try {
	   	    			mAidlBarcodeCallBack.onScanResult(scanResult);
	   	   	    		mAidlBarcodeCallBack.onFinish();
	   	    		} catch (RemoteException e) {
						e.printStackTrace();
					}
	   	    	 }   	    	 
		     }			
		}
	}	
}
