/*
 * Moves one code from camera to broadcast. onCreate waits for the preview surface, and
 * surfaceCreated opens the camera and feeds frames to onPreviewFrame. That method tries each frame
 * until one decodes, then broadcasts the text once and finishes. Surface loss, onPause and failed
 * setup all go through releaseCamera, which detaches the frame callback before releasing.
 */
package com.daldelin.ypos.usdk.scanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daldelin.ypos.usdk.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Scan screen behind the "captureActivity" action that MyService's scanner starts: previews the
 * back camera, decodes the frames with zxing and hands the first code back to the service as the
 * "com.daldelin.myservice" broadcast (extra "barcode"), then closes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    public static final String RESULT_ACTION = "com.daldelin.myservice";
    public static final String RESULT_EXTRA = "barcode";

    /**
     * One reader serves every frame; decodeWithState keeps its configured hints instead of
     * resetting them per call.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private IntentSource source = IntentSource.NONE;
    private Camera camera;
    /**
     * Set on the first decode; frames already queued before finish takes effect return early, so
     * only one broadcast goes out.
     */
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // source only feeds the debug log after a decode; any other action leaves it NONE.
        source = "captureActivity".equals(getIntent().getAction()) ? IntentSource.NATIVE_APP_INTENT : IntentSource.NONE;
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview_view);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // With no argument this opens the first back-facing camera; a missing or busy camera
            // throws a RuntimeException, and the catch finishes the activity.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera unavailable", e);
            releaseCamera();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (delivered || data == null) {
            return;
        }
        // The size is read per frame so the luminance source matches the buffer. The default NV21
        // preview data begins with a width*height luminance plane, the only part read here (full
        // frame, not mirrored).
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text;
        try {
            text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (Exception e) {
            // No code found in this frame; the next frame tries again.
            return;
        } finally {
            reader.reset();
        }
        delivered = true;
        Log.d(TAG, "decoded for " + source);
        Intent result = new Intent(RESULT_ACTION);
        result.setPackage(getPackageName());
        result.putExtra(RESULT_EXTRA, text);
        sendBroadcast(result);
        finish();
    }

    /**
     * Does nothing once camera is null, so surfaceDestroyed after onPause finds nothing left to
     * release.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }
}
