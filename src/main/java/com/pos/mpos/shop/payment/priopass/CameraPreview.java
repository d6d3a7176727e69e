package com.pos.mpos.shop.payment.priopass;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface that shows a camera's preview and hands each preview frame to a callback (the code
 * scanner). Without continuous autofocus the owner passes an autofocus callback, and focusing is
 * started whenever the preview starts. The owner opens and releases the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = CameraPreview.class.getSimpleName();

    private final SurfaceHolder mHolder;
    private final Camera mCamera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb) {
        this(context, camera, previewCb, null);
    }

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Attaches the preview to the new surface; a failure is only logged, and
            // surfaceChanged sets the display again.
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to draw on, so the camera is left as it is.
        if (mHolder.getSurface() == null) {
            return;
        }
        // The preview is restarted on every change of the surface, with the callbacks set again.
        try {
            mCamera.stopPreview();
        } catch (Exception ignored) {
            // no preview was running
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            // The frame callback is set before the preview starts, so the scanner gets the first
            // frames too.
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // Focusing starts only after startPreview, because the camera focuses only while a
            // preview runs; with continuous autofocus no callback is passed and this is skipped.
            if (autoFocusCallback != null) {
                mCamera.autoFocus(autoFocusCallback);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // the owner stops the preview and releases the camera
    }
}
