/*
 * Hosts the capture fragment in a container built in code, then waits for whichever comes first: a
 * broadcast on the receiver or the timeout runnable on the handler. close is the single exit, and
 * the finished flag makes it run only once.
 */
package com.tormerix.zxing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.GlobalTransData;

/**
 * Scan screen started by ScanBinder.startScan: hosts MipcaFragmentCaptrue, which broadcasts each
 * decoded code as "BarcodeResultAction". The screen closes on the first result, on
 * "finishBarcodeAction", or after GlobalTransData.ScanTimeout seconds, when it reports an empty
 * code (timeout) itself.
 */
public class MipcaActivityCapture extends FragmentActivity {
	private final Handler handler = new Handler();
	private boolean finished;

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			LogUtil.i(MipcaActivityCapture.class, "scan timed out");
			Intent intent = new Intent("BarcodeResultAction");
			intent.setPackage(getPackageName());
			intent.putExtra("code", "");
			sendBroadcast(intent);
			close();
		}
	};

	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			close();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(View.generateViewId());
		setContentView(container);
		// On recreation the fragment manager restores the existing fragment, and adding another
		// would stack two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(container.getId(), new MipcaFragmentCaptrue()).commit();
		}
		IntentFilter filter = new IntentFilter("finishBarcodeAction");
		filter.addAction("BarcodeResultAction");
		// The receiver also takes the result broadcast, so any decoded code closes the screen;
		// RECEIVER_NOT_EXPORTED keeps other apps from reaching it.
		registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		long seconds = GlobalTransData.getInstance().ScanTimeout;
		// A timeout of 0 or less leaves the screen open until a broadcast arrives.
		if (seconds > 0) {
			handler.postDelayed(timeout, seconds * 1000);
		}
	}

	private void close() {
		// Without the flag, close running from a broadcast and again from onDestroy would call
		// unregisterReceiver twice, which throws.
		if (finished) {
			return;
		}
		finished = true;
		handler.removeCallbacks(timeout);
		unregisterReceiver(closeReceiver);
		finish();
	}

	@Override
	protected void onDestroy() {
		close();
		super.onDestroy();
	}
}
