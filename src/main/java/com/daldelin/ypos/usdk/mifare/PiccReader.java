/*
 * Singleton that polls the native Mifare card-number call every 200 ms on a background thread and
 * reports a found card through the stored PiccReaderCallback. startSearchCard arms polling and
 * starts the thread if none is alive; stop clears the flags and interrupts the thread.
 */
package com.daldelin.ypos.usdk.mifare;

import android.util.Log;

import com.seldeto.NativeLib;
import com.daldelin.ypos.usdk.idcard.PiccReaderCallback;

public class PiccReader {

	public PiccReaderCallback picccb = null;

	private static PiccReader m_instance = new PiccReader();
	private PiccReader() {
	}
	
	public static PiccReader getInstance() {
		return m_instance;
	}
	
	//开始寻卡，并记录等待回调的 PiccReaderCallback
	public void startSearchCard( PiccReaderCallback picccb) {
		this.picccb = picccb;
		ticket = 20;
		isruning = true;
		Log.d("zzy", "zzy4");
		// With a live thread, the call only swaps the callback and re-arms ticket, which the
		// running loop reads on its next pass.
		if (mifareThread != null && mifareThread.isAlive()) {
	    	return ;
	    }
		mifareThread = new Thread(new Runnable() {

			@Override
			public void run() {
				String mifarecardUID;
				while(isruning){
					synchronized(this) {
						if (ticket > 0 ) {
							Log.d("zzy", "start getMifareCardNo");
								mifarecardUID = NativeLib.getMifareCardNo();
							if(mifarecardUID != null && !mifarecardUID.equals("")){
								// Setting ticket to 0 stops further native calls, so the callback
								// runs once per search, on this polling thread, while the loop
								// keeps idling until stop.
								ticket = 0;
								Log.d("zzy", "ticket1 = " + ticket);
								picccb.onSearchResult(0, 0);
							}
						} else {
							ticket = 0;
							Log.d("zzy", "ticket2 = " + ticket);
						}
					}
					try {
			    		Thread.sleep(200);
			    	} catch (Exception ex) {
			    		
			    	}
				}
			}
		});
		mifareThread.start();
	}
	
	//关闭
	public void stop() {
		if (mifareThread != null && mifareThread.isAlive()) {
			Log.d("zzy", "close thread");
	    	ticket = 0;
	    	isruning = false;
	    	// The interrupt cuts any pending 200 ms sleep short; the loop then sees isruning false
	    	// and ends.
	    	mifareThread.interrupt();
	    	mifareThread = null;
		}
		
	}
	/**
	 * ticket is only ever set to 20 or 0, so it acts as an on or off switch for polling rather
	 * than a count.
	 */
	public int ticket = 0;
	public boolean isruning = true;
	Thread mifareThread = null;
}
