package com.pos.mpos.printing.rongta;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers for the Rongta ESC/POS printers.
 */
public class Utils {

    /**
     * The bitmap as an ESC/POS raster image command (GS v 0): one bit per pixel, set for dark
     * pixels, rows padded to whole bytes. Transparent pixels count as white.
     */
    public static byte[] getReadBitMapBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are rounded up to whole bytes. For example, 384 dots give 48 bytes and 385 dots
        // give 49, with the extra bits white.
        int bytesPerRow = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream(8 + bytesPerRow * height);
        // GS v 0 with mode 0, normal size.
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        out.write(0x00);
        // Width in bytes, then height in dots, each as low byte then high byte. A height of 300 is
        // sent as 0x2C, 0x01.
        out.write(bytesPerRow & 0xFF);
        out.write((bytesPerRow >> 8) & 0xFF);
        out.write(height & 0xFF);
        out.write((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int xByte = 0; xByte < bytesPerRow; xByte++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xByte * 8 + bit;
                    // Bits past the real width stay 0, so the padding prints white.
                    if (x < width && isDark(bitmap.getPixel(x, y))) {
                        // The leftmost pixel goes into the most significant bit.
                        value |= 0x80 >> bit;
                    }
                }
                out.write(value);
            }
        }
        return out.toByteArray();
    }

    private static boolean isDark(int color) {
        // Pixels more than half transparent count as white.
        if (Color.alpha(color) < 128) {
            return false;
        }
        // Luma with weights 0.299, 0.587 and 0.114, kept in integers. Pure red gives 255*299/1000
        // = 76, which is below 128 and so prints dark.
        int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return luminance < 128;
    }
}
