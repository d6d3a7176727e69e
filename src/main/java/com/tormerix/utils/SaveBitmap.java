package com.tormerix.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.tormerix.define.ConstParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as the 1-bit monochrome BMP the thermal printer takes, under the print image
 * directory (ConstParam.BILL_Path). Dark pixels print black.
 */
public class SaveBitmap {

	/** Saves bmp as BILL_Path + fileName; returns the file, or null when it cannot be written. */
	public File saveBmp(Bitmap bmp, String fileName) {
		File dir = new File(ConstParam.BILL_Path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		// Each BMP row is padded to a multiple of 4 bytes, which is 32 one-bit pixels. For
		// example, w = 384 gives 48 bytes and w = 100 gives 16.
		int rowBytes = ((w + 31) / 32) * 4;
		int imageSize = rowBytes * h;
		// The pixel data starts after the 14-byte file header, the 40-byte info header and a
		// two-entry palette of 4 bytes per entry.
		int offset = 14 + 40 + 8;
		byte[] out = new byte[offset + imageSize];
		// file header
		out[0] = 'B';
		out[1] = 'M';
		putInt(out, 2, out.length);
		putInt(out, 10, offset);
		// info header
		putInt(out, 14, 40);
		putInt(out, 18, w);
		putInt(out, 22, h);
		// Plane count 1 at offset 26 and bit depth 1 at offset 28; the remaining header fields
		// stay zero, so there is no compression.
		out[26] = 1;
		out[28] = 1;
		putInt(out, 34, imageSize);
		putInt(out, 46, 2);
		// palette: index 0 black, index 1 white
		putInt(out, 58, 0x00FFFFFF);
		for (int y = 0; y < h; y++) {
			// With a positive height, BMP stores rows bottom-up, so the top row y = 0 goes last in
			// the file.
			int row = offset + (h - 1 - y) * rowBytes;
			for (int x = 0; x < w; x++) {
				int c = bmp.getPixel(x, y);
				// Integer luma with weights 30/59/11 out of 100. Pixel bits start at 0 (black), so
				// only white pixels need a bit set.
				int lum = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
				// Mostly transparent pixels count as white, so an empty background does not print
				// black.
				boolean white = Color.alpha(c) < 128 || lum >= 128;
				// The leftmost pixel of each byte goes in the most significant bit. For example, x
				// = 9 sets bit 0x40 of the row's second byte.
				if (white) out[row + x / 8] |= 0x80 >> (x % 8);
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(out);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write returns null rather than throwing, and the stream is still closed
			// below.
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
		b[at + 2] = (byte) (v >> 16);
		b[at + 3] = (byte) (v >> 24);
	}
}
