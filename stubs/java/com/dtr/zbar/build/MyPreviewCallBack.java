// Stand-in for the ZBar scanner library's preview callback (com.dtr.zbar.build.MyPreviewCallBack).
// Each preview frame (NV21) is cut to the crop view's area and decoded; the decoding is done by
// zxing. The first text found goes to onDecodeResult.
package com.dtr.zbar.build;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public abstract class MyPreviewCallBack implements Camera.PreviewCallback {
    private final MultiFormatReader reader = new MultiFormatReader();

    public abstract void onDecodeResult(String result);

    public abstract View getCropView();

    public abstract int getScreenWidth();

    public abstract int getScreenHeight();

    public abstract int getStatusBarHeight();

    public abstract CameraManager getCameraManager();

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || camera == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height, cropRect(size.width, size.height));
        if (text != null) onDecodeResult(text);
    }

    /** The crop view's area on screen, scaled to the preview frame. */
    private Rect cropRect(int frameWidth, int frameHeight) {
        View crop = getCropView();
        int sw = getScreenWidth();
        int sh = getScreenHeight();
        if (crop == null || sw <= 0 || sh <= 0 || crop.getWidth() <= 0 || crop.getHeight() <= 0) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        int[] loc = new int[2];
        crop.getLocationInWindow(loc);
        int top = loc[1] - getStatusBarHeight();
        Rect r = new Rect(loc[0] * frameWidth / sw, top * frameHeight / sh,
                (loc[0] + crop.getWidth()) * frameWidth / sw, (top + crop.getHeight()) * frameHeight / sh);
        return r.intersect(0, 0, frameWidth, frameHeight) ? r : new Rect(0, 0, frameWidth, frameHeight);
    }

    private String decode(byte[] nv21, int width, int height, Rect r) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height,
                    r.left, r.top, r.width(), r.height(), false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
