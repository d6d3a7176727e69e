/*
 * Runs a full-screen portrait barcode scanner. onCreate sets the layout and scan timeout,
 * registers a receiver for "finishBarcodeAction", and opens the camera through CameraManager with
 * a CameraPreview fed by mPreviewCb and autoFocusCB. A decoded result, or an empty string on
 * timeout, goes back inside the app as a "BarcodeResultAction" broadcast with extra "code", and
 * then the screen closes. isPreviewing is shared by pause/resume, the decode callback and the
 * autofocus loop: clearing it stops refocusing and marks the camera for reopening. Every closing
 * path goes through CloseBarcode, which unregisters the receiver before finishing.
 */
package com.tormerix.zbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tormerix.base.application.BaseActivity;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.MResource;
import com.tormerix.zxing.utils.BeepManager;
import com.dtr.zbar.build.CameraManager;
import com.dtr.zbar.build.CameraPreview;
import com.dtr.zbar.build.MyPreviewCallBack;

import java.io.IOException;

public class ZbarScanActivity extends BaseActivity{
	private CameraPreview mPreview;
	private FrameLayout fl_preview;
	private RelativeLayout rl_crop;
	private RelativeLayout rl_container;
	private ImageView img_scan_line;
	private Camera mCamera;
	private BeepManager beepManager;
	private CameraManager mCameraManager;

	/**
	 * True while the camera is open and scanning; doAutoFocus refocuses only while it is set.
	 */
	private boolean isPreviewing = true;
	private boolean isCodeScanned = false;
	private Handler autoFocusHandler;

	/**
	 * Relies on onCreate having registered receiver; unregistering comes before finish().
	 */
	private void CloseBarcode() {
		LogUtil.i(this.getClass(), "\u5173\u95ed\u626b\u63cfActivity");
		unregisterReceiver(receiver);
		finish();
	}

	/**
	 * Taking a String means the one-argument call inside resolves to Context.sendBroadcast(Intent)
	 * rather than recursing; setPackage limits delivery to this app, and the screen closes right
	 * after sending.
	 */
	private void sendBroadcast(String code) {
		LogUtil.i(this.getClass(), "\u53d1\u9001\u5e7f\u64adBarcodeResultAction");
		Intent intent = new Intent("BarcodeResultAction");
		intent.setPackage(getPackageName());
		intent.putExtra("code", code);
		sendBroadcast(intent);
		CloseBarcode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name through MResource rather than generated R
		// constants.
		setContentView(MResource.getIdByName(getApplication(), "layout", "activity_zbar"));
		// When this timeout fires, handlerTimeoutMsg below reports an empty code.
		setTimeoutSec(GlobalTransData.getInstance().ScanTimeout);
		receiver = new finishBroadcastReceiver();
		IntentFilter filter = new IntentFilter("finishBarcodeAction");
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering finishBarcodeAction here.
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		beepManager = new BeepManager(this);
		// Views must be bound first, because initCamera adds the preview to fl_preview and
		// animates img_scan_line.
		initViews();
		initCamera();


	}


	private void initCamera() {
		// A new handler for each open; onResume clears the old handler's queued focus run before
		// this replaces it.
		autoFocusHandler = new Handler();
		mCameraManager = new CameraManager(this);
		try {
			mCameraManager.openDriver();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			CloseBarcode();
			return;
		}
		// If openDriver failed, the stack trace is printed and the screen is closed without
		// building the preview.
		mCamera = mCameraManager.getCamera();
		mPreview = new CameraPreview(this, mCamera, mPreviewCb, autoFocusCB);
		fl_preview.addView(mPreview);
		// The scan line slides from the top of its parent to 80% of its height in 3000 ms, then
		// reverses; a repeat count of -1 means forever, so one down-and-up sweep takes 6 s.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
				0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0.8f);
		animation.setDuration(3000);
		animation.setRepeatCount(-1);
		animation.setRepeatMode(Animation.REVERSE);
		img_scan_line.startAnimation(animation);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The preview goes with the camera; onResume builds both again.
		fl_preview.removeView(mPreview);
		releaseCamera();
		beepManager.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// isPreviewing is false only after onPause closed the camera.
		if (!isPreviewing) {
			isPreviewing = true;
			autoFocusHandler.removeCallbacks(doAutoFocus);
			initCamera();
		}
	}

	/**
	 * Skips the close when no camera was obtained; otherwise clears isPreviewing so the focus loop
	 * stops and onResume knows to reopen.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			isPreviewing = false;
			mCameraManager.closeDriver();
		}
	}

	private void initViews() {
		rl_container = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "capture_container"));
		fl_preview = (FrameLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "capture_preview"));
		rl_crop = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "capture_crop_view"));
		img_scan_line = (ImageView) findViewById(MResource.getIdByName(
				getApplication(), "id", "capture_scan_line"));
	}

	/**
	 * The preview reports decodes here and reads the crop view, container size, camera manager and
	 * status bar height from it.
	 */
	MyPreviewCallBack mPreviewCb = new MyPreviewCallBack() {

		@Override
		public void onDecodeResult(String result) {
			// Cleared first so the autofocus loop stops before the screen closes.
			isPreviewing = false;
			beepManager.playBeepSoundAndVibrate();
			sendBroadcast(result);
			isCodeScanned = true;
		}

		@Override
		public View getCropView() {
			return rl_crop;
		}

		@Override
		public int getScreenHeight() {
			return rl_container.getHeight();
		}

		@Override
		public int getScreenWidth() {
			return rl_container.getWidth();
		}

		@Override
		public CameraManager getCameraManager() {
			return mCameraManager;
		}

		@Override
		public int getStatusBarHeight() {
			return getStatusHeight();
		}

	};

	// Reads the system status bar height via the internal dimen resource; 0 if unavailable
	private int getStatusHeight() {
		int statusHeight = 0;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			// The internal field holds a resource id, not a size: its value is parsed from text
			// and then converted to pixels.
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	/**
	 * Each completed focus pass, successful or not, schedules the next one 1000 ms later, a loop
	 * that runs until isPreviewing is cleared.
	 */
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			autoFocusHandler.postDelayed(doAutoFocus, 1000L);
		}
	};

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (isPreviewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	/**
	 * Created in onCreate and unregistered in CloseBarcode.
	 */
	private finishBroadcastReceiver receiver = null;

	/**
	 * Lets other code in the app close the scanner without a result by sending
	 * finishBarcodeAction.
	 */
	public class finishBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(this.getClass(), "\u8fdb\u5165finishBroadcastReceiver");
			LogUtil.i(this.getClass(), "\u63a5\u6536\u5e7f\u64adfinishBarcodeAction");
			CloseBarcode();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Adds the receiver unregistration on top of the base back handling.
		CloseBarcode();
	}

	@Override
	protected void handlerTimeoutMsg() {
		super.handlerTimeoutMsg();
		// A timeout is reported as an empty code through the same broadcast, which also closes the
		// screen.
		sendBroadcast("");
	}
}
