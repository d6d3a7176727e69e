package com.pos.mpos.shop.payment.checkout.RP2000L;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers for printing a picked image on the RP2000L's thermal printer: read it, scale it
 * to the paper width, and turn it into black and white dots.
 */
public class PicUtils {

    /** Grey level from which a pixel prints as paper (white). */
    private static final int WHITE_THRESHOLD = 128;

    /**
     * Reads the stream to its end, but no more than maxBytes bytes, and closes it. A picture
     * larger than that is cut off and won't decode.
     */
    public static byte[] getBytesFromInputStream(InputStream inputStream, int maxBytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int read;
            // Checking the size before each read and asking for no more than the room left caps
            // the result at maxBytes; a maxBytes of zero or less reads nothing.
            while (out.size() < maxBytes
                    && (read = inputStream.read(buffer, 0, Math.min(buffer.length, maxBytes - out.size()))) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Closed even when a read throws, so callers need not close it.
            inputStream.close();
        }
        return out.toByteArray();
    }

    /** Decodes the bytes into a bitmap; null when there are no bytes or they are no picture. */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        if (opts != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Scales the bitmap to newWidth pixels wide, keeping its proportions. */
    public static Bitmap zoomImage(Bitmap bitmap, int newWidth) {
        // The cast keeps the division from truncating to 0. E.g. a 576 x 900 picture scaled to 384
        // gets 384 / 576 = 0.667 both ways, so it becomes 384 x 600.
        float scale = (float) newWidth / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns the bitmap into pure black and white: a pixel darker than the threshold (by its grey
     * level, transparent counted as white) becomes black, any other white.
     */
    public static Bitmap switchColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Weighted grey from 0 to 255: pure red (255, 0, 0) gives 76, below the threshold, so
            // it prints black.
            int grey = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
            boolean dark = Color.alpha(pixel) >= 128 && grey < WHITE_THRESHOLD;
            pixels[i] = dark ? Color.BLACK : Color.WHITE;
        }
        // Written into a new bitmap, so the source, which may be immutable, is left as it was.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
