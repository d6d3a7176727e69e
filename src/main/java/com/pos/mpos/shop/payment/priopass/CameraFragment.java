/*
 * Runs one scan per fragment instance. onResume opens camera 0, sets the orientation, configures a
 * zbar ImageScanner and puts a CameraPreview into a frame built in code; previewCb then scans each
 * frame until one yields a non-empty code. At that point it releases the camera and deliver passes
 * the code on the UI thread. onPause also releases the camera, which the next onResume reopens.
 * The previewing flag is shared by the frame callback, the autofocus loop and releaseCamera, and
 * clearing it stops both scanning and focusing.
 */
package com.pos.mpos.shop.payment.priopass;

import android.app.Activity;
import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import java.util.List;

/**
 * Camera scanner for pass codes: shows the back camera's preview, reads bar and QR codes from the
 * frames, and hands the first code it reads to the parent fragment (or, failing that, the
 * activity) when that implements {@link OnCodeScannedListener}. After a code the camera is
 * released; the parent starts a new CameraFragment for the next scan.
 */
public class CameraFragment extends Fragment {

    private static final String TAG = CameraFragment.class.getSimpleName();
    public static final int CAMERA_ID = 0;
    /**
     * Delay in milliseconds between the end of one autofocus pass and the start of the next.
     */
    private static final long AUTO_FOCUS_INTERVAL = 1000;

    /** Told the code the camera read. */
    public interface OnCodeScannedListener {
        void onCodeScanned(String code);
    }

    private Camera mCamera;
    private CameraPreview mPreview;
    private ImageScanner scanner;
    private FrameLayout previewFrame;
    private boolean previewing = false;
    private final Handler autoFocusHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts one autofocus pass whose result goes to autoFocusCB, which schedules this runnable
     * again; the loop ends once previewing is false or the camera is gone.
     */
    private final Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing && mCamera != null) {
                try {
                    mCamera.autoFocus(autoFocusCB);
                } catch (Exception e) {
                    Log.d(TAG, "autofocus failed: " + e.getMessage());
                }
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, AUTO_FOCUS_INTERVAL);
        }
    };

    private final Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames can still arrive between the end of the scan and the camera release, so they
            // are dropped here.
            if (!previewing || scanner == null) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Y800 reads one grayscale byte per pixel from the start of the frame, which in the
            // default NV21 preview format is the luminance plane.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);
            // scanImage returns how many symbols it found; zero means scanning goes on with the
            // next frame.
            if (scanner.scanImage(barcode) != 0) {
                String code = null;
                // When one frame holds several symbols, each overwrites code, so the last result
                // is the one delivered.
                for (Symbol symbol : scanner.getResults()) {
                    code = symbol.getData().trim();
                }
                if (code != null && !code.isEmpty()) {
                    previewing = false;
                    releaseCamera();
                    deliver(code);
                }
            }
        }
    };

    /**
     * Turns the preview so it stands upright on the current screen rotation (the camera sensor's
     * orientation minus the display rotation, mirrored for a front camera).
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Example: a back camera mounted at 90 degrees with the screen at ROTATION_90 gives (90 -
        // 90 + 360) % 360 = 0. A front camera at 270 with ROTATION_0 gives 270, which is mirrored
        // to (360 - 270) % 360 = 90.
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        previewFrame = new FrameLayout(inflater.getContext());
        previewFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return previewFrame;
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void startCamera() {
        // The first check stops a second onResume from opening a camera that is already open. The
        // second skips a detached fragment, because the activity is needed for orientation and the
        // preview.
        if (mCamera != null || getActivity() == null) {
            return;
        }
        try {
            // Camera.open throws when the camera is busy or not permitted; the fragment then shows
            // an empty frame and scans nothing.
            mCamera = Camera.open(CAMERA_ID);
        } catch (Exception e) {
            Log.d(TAG, "camera not available: " + e.getMessage());
            mCamera = null;
        }
        if (mCamera == null) {
            return;
        }
        setCameraDisplayOrientation(getActivity(), CAMERA_ID, mCamera);
        scanner = new ImageScanner();
        // no symbology 38, QR codes (64) on
        scanner.setConfig(38, 0, 0);
        scanner.setConfig(64, 0, 1);

        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // With continuous focus the camera refocuses by itself, so no autofocus callback is passed
        // and the one-second loop never starts.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
            mPreview = new CameraPreview(getActivity(), mCamera, previewCb);
        } else {
            mPreview = new CameraPreview(getActivity(), mCamera, previewCb, autoFocusCB);
        }
        // Removes the preview of an earlier onResume so previews do not pile up after pause and
        // resume.
        previewFrame.removeAllViews();
        previewFrame.addView(mPreview);
        previewing = true;
    }

    private void releaseCamera() {
        previewing = false;
        // Dropping the pending autofocus pass keeps doAutoFocus from calling a released camera.
        autoFocusHandler.removeCallbacks(doAutoFocus);
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
            } catch (Exception e) {
                Log.d(TAG, "stopping preview failed: " + e.getMessage());
            }
            if (mPreview != null) {
                // Unhooks the preview's surface callbacks so a later surfaceChanged does not
                // restart the preview on the released camera.
                mPreview.getHolder().removeCallback(mPreview);
            }
            mCamera.release();
            mCamera = null;
        }
    }

    private void deliver(final String code) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parent fragment takes precedence over the activity; if neither implements
                // the listener, the code is discarded.
                if (getParentFragment() instanceof OnCodeScannedListener) {
                    ((OnCodeScannedListener) getParentFragment()).onCodeScanned(code);
                } else if (getActivity() instanceof OnCodeScannedListener) {
                    ((OnCodeScannedListener) getActivity()).onCodeScanned(code);
                }
            }
        });
    }
}
