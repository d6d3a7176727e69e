/*
 * Decodes an image file into a bitmap that fits inside a maximum width and height, turns it to
 * match its EXIF orientation, then compresses it and decodes the compressed bytes again.
 * getCompressedBitmap first reads only the image bounds and works out target dimensions that keep
 * the aspect ratio. calculateInSampleSize turns those into a whole-number subsampling factor for
 * the real decode. The decoded pixels are then drawn onto a canvas of the exact target size,
 * rotated, and sent through the chosen format and quality.
 */
package com.pos.mpos.common.imagepicker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Holds the shared instance, created lazily by getInstant; it is public, so callers can also
     * replace it.
     */
    public static ImageUtils mInstant;

    public static ImageUtils getInstant() {

        if (mInstant == null) {
            mInstant = new ImageUtils();
        }
        return mInstant;
    }

    public Bitmap getCompressedBitmap(String imagePath, float maxHeight, float maxWidth, Bitmap.CompressFormat compressFormat, int quality) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // bitmap it returns is not used.
        options.inJustDecodeBounds = true;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(imagePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float actualImageRatio = (float)actualWidth / (float) actualHeight;
        float maxImageRatio = maxWidth / maxHeight;

        // Fits the image inside the box while keeping its ratio; an image already inside the box
        // keeps its size.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (actualImageRatio < maxImageRatio) {
                actualImageRatio = maxHeight / actualHeight;
                actualWidth = (int) (actualImageRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (actualImageRatio > maxImageRatio) {

                // Example: a 4000x3000 image with a 1000x1000 box has ratio 1.33 above 1.0, so the
                // scale is 1000/4000 = 0.25, giving 1000x750.
                actualImageRatio = maxWidth / actualWidth;
                actualHeight = (int) (actualImageRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {

                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

        // Still uses the bounds from the first decode; for 4000x3000 into 1000x750 both rounded
        // ratios are 4, so every 4th pixel is kept.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {

            scaledBitmap = BitmapFactory.decodeFile(imagePath, options);

        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }

        Bitmap resultBitmap;
        try {
            resultBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            resultBitmap = null;
        }

        // After the full decode, outWidth and outHeight give the subsampled size, so these ratios
        // stretch the decoded bitmap onto the exact target, for example 1000/1000 = 1.0.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float mMiddleX = actualWidth / 2.0f;
        float mMiddleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, mMiddleX, mMiddleY);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is centred on the midpoint that the matrix scales around, so after scaling it
        // fills the target canvas.
        canvas.drawBitmap(scaledBitmap, mMiddleX - scaledBitmap.getWidth() / 2, mMiddleY - scaledBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try {

            ExifInterface exifInterface = new ExifInterface(imagePath);
            // A missing tag reads as 0; only 6, 3 and 8 rotate (90, 180, 270 degrees), and any
            // other value keeps the image as it is.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Compressing and decoding again makes the returned bitmap carry the loss of the chosen
        // format and quality.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        resultBitmap.compress(compressFormat,quality,out);

        byte[] byteArray = out.toByteArray();

        return  BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

    }

    /**
     * Starts from the smaller rounded dimension ratio, then raises the factor until the sampled
     * pixel count is at most twice the requested count. Example: 1000x1000 to 300x300 rounds 3.33
     * to 3, and 1,000,000/9 = 111,111 is under the 180,000 cap, so it returns 3.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Each step divides the pixel count by the square of the factor.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }
}
