package com.pos.mpos.common.imagepicker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as text, so that they can wait in the preferences until they are uploaded.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The picture as a Base64 JPEG.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 90 of 100 is lossy. The decoded picture is close to the original but not
        // identical, and any transparency is lost.
        image.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // DEFAULT adds line breaks. decodeBase64 uses the same flag, so the two stay compatible.
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBase64(String input) {
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        // BitmapFactory gives null when the bytes are not a picture. Text that is not Base64 makes
        // Base64.decode throw.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
