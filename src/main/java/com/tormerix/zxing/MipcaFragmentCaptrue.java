/*
 * Embeds a barcode scanner as a fragment backed by DecodeEngine and DecoderLibrary. onCreateView
 * inflates the scan layout, initializes the engine, obtains the library object and adds its camera
 * preview view. The fragment registers itself as the library callback, so decoded text arrives in
 * receivedDecodedData, which beeps and sends it inside the app as a "BarcodeResultAction"
 * broadcast with extra "code". onResume starts preview and decoding, onPause stops both and closes
 * the camera, and hiding the fragment only pauses decoding. Receiving a result neither stops
 * decoding nor removes the fragment.
 */
package com.tormerix.zxing;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.MResource;
import com.tormerix.zxing.utils.BeepManager;
import com.imagealgorithmlab.barcode.DecodeEngine;
import com.imagealgorithmlab.barcode.camera.DecoderLibrary;

public class MipcaFragmentCaptrue extends Fragment implements DecoderLibrary.DecoderLibraryCallBack {
	private FrameLayout fl_preview;
	private ImageView img_scan_line;
	private View mainView = null;

	private View cameraPreview;
	private BeepManager beepManager;

    /**
     * Stays null if sharedObject throws; every later call on it assumes it was obtained.
     */
    private DecoderLibrary mDecodeLibrary;

	private void sendBroadcast(String code) {
		LogUtil.i(this.getClass(), "\u53d1\u9001\u5e7f\u64adBarcodeResultAction");
		Intent intent = new Intent("BarcodeResultAction");
		// The host activity supplies both the package name and the send, so the fragment must be
		// attached when a result arrives.
		intent.setPackage(getActivity().getPackageName());
		intent.putExtra("code", code);
		getActivity().sendBroadcast(intent);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(this.getClass(), "----------------onCreateView-----------------");
		// Same layout name as the zbar activity; here only the preview frame and scan line are
		// looked up.
		mainView = inflater.inflate(MResource.getIdByName(getActivity(),
				"layout", "activity_zbar"), null);

		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		beepManager = new BeepManager(getActivity());

		initViews();
        // The engine is initialized before the library object is requested, and both before
        // initCamera registers the callback.
        DecodeEngine.init(getActivity(),"YOUR_DECODE_ENGINE_KEY");
		LogUtil.i(this.getClass(), "----------------DecodeEngine.init-----------------");
		try {
			mDecodeLibrary = DecoderLibrary.sharedObject(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.i(this.getClass(), "----------------DecoderLibrary.sharedObject-----------------");
		initCamera();
		return mainView;
	}

	private void initCamera() {
		LogUtil.i(this.getClass(), "----------------initCamera-----------------");
        // Registering first means results reach receivedDecodedData as soon as decoding starts;
        // the preview view is added only when the library supplies one.
        mDecodeLibrary.setCallback(this);
        cameraPreview = mDecodeLibrary.getCameraPreview();
        if (cameraPreview != null) {
			LogUtil.i(this.getClass(), "cameraPreview:hashcode " + cameraPreview.hashCode());
			fl_preview.addView(cameraPreview);
        }

		// Same endless bounce as the activity: 3000 ms down to 80% of the parent height, then
		// back.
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
		LogUtil.i(this.getClass(), "----------------onPause-----------------");
        stopScanning();
        closeCamera();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.i(this.getClass(), "----------------onHiddenChanged-----------------");
		LogUtil.i(this.getClass(), "hidden = " + hidden);
		// Only decoding is toggled; the preview keeps running while hidden, so showing the
		// fragment resumes without reopening the camera.
		if (hidden) {
			mDecodeLibrary.stopDecoding();
		} else {
            mDecodeLibrary.startDecoding();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(this.getClass(), "----------------onResume-----------------");
        startScanning();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.i(this.getClass(), "----------------onDestroyView-----------------");
		// Pairs with onCreateView: the beep player is released and the preview detached from
		// fl_preview, since a view can have only one parent at a time.
		beepManager.close();
		fl_preview.removeView(cameraPreview);
	}

	private void initViews() {
		LogUtil.i(this.getClass(), "----------------initViews-----------------");
		fl_preview = (FrameLayout) mainView.findViewById(MResource.getIdByName(getActivity(), "id", "capture_preview"));
		img_scan_line = (ImageView) mainView.findViewById(MResource.getIdByName(getActivity(), "id", "capture_scan_line"));
	}

    void startScanning() {
        LogUtil.i(this.getClass(), "----------------startScanning-----------------");
        mDecodeLibrary.startCameraPreview();
        mDecodeLibrary.startDecoding();
    }

    /**
     * Reverse of startScanning, so decoding never runs after the preview has stopped.
     */
    void stopScanning() {
        LogUtil.i(this.getClass(), "----------------stopScanning-----------------");
        mDecodeLibrary.stopDecoding();
        mDecodeLibrary.stopCameraPreview();
    }

    /**
     * Public and self-contained: it repeats both stops before closing, so it works on its own as
     * well as after stopScanning in onPause.
     */
    public void closeCamera() {
        LogUtil.i(this.getClass(), "----------------closeCamera-----------------");
        mDecodeLibrary.stopDecoding();
        mDecodeLibrary.stopCameraPreview();
        mDecodeLibrary.closeCamera();
    }

    @Override
	public void receivedDecodedData(String data) {
		// Every result is logged and broadcast as it arrives.
		LogUtil.e(this.getClass(), "\u626b\u7801\u7ed3\u679c\u4e3a:" + data);
		beepManager.playBeepSoundAndVibrate();
		sendBroadcast(data);
	}
}
