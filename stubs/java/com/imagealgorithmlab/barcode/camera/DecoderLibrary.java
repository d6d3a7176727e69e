// Stand-in for the ImageAlgorithmLab camera decoder (com.imagealgorithmlab.barcode.camera.DecoderLibrary):
// one shared object owning the camera, its preview view and the decoding of preview frames (done
// here by zxing). Decoded text goes to the callback while decoding is on.
package com.imagealgorithmlab.barcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.imagealgorithmlab.barcode.DecodeEngine;

import java.io.IOException;

public class DecoderLibrary implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static DecoderLibrary shared;

    private final Context context;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceView preview;
    private DecoderLibraryCallBack callback;
    private boolean decoding;
    private boolean surfaceReady;
    private boolean previewWanted;

    public interface DecoderLibraryCallBack {
        void receivedDecodedData(String data);
    }

    private DecoderLibrary(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The shared decoder; the engine must have been set up with DecodeEngine.init first. */
    public static synchronized DecoderLibrary sharedObject(Context context) {
        if (!DecodeEngine.isInitialized()) throw new IllegalStateException("DecodeEngine.init has not been called");
        if (shared == null) shared = new DecoderLibrary(context);
        return shared;
    }

    public void setCallback(DecoderLibraryCallBack cb) {
        callback = cb;
    }

    public View getCameraPreview() {
        if (preview == null) {
            preview = new SurfaceView(context);
            preview.getHolder().addCallback(this);
        }
        return preview;
    }

    public void startCameraPreview() {
        previewWanted = true;
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
        }
        if (camera != null && surfaceReady) {
            try {
                camera.setPreviewDisplay(preview.getHolder());
            } catch (IOException e) {
                return;
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
    }

    public void stopCameraPreview() {
        previewWanted = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void startDecoding() {
        decoding = true;
    }

    public void stopDecoding() {
        decoding = false;
    }

    public void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!decoding || callback == null || data == null || cam == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            callback.receivedDecodedData(text);
        } catch (Exception e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (previewWanted) startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCameraPreview();
        previewWanted = true;
    }
}
