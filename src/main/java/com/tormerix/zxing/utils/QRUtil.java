package com.tormerix.zxing.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.tormerix.utils.SaveBitmap;

import java.io.File;
import java.io.IOException;

/**
 * Renders print jobs' barcodes (CODE 128) and QR codes with zxing and saves them as printer BMP
 * files under the print image directory.
 */
public class QRUtil {

	private static File save(BitMatrix matrix, String fileName) throws IOException {
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = new SaveBitmap().saveBmp(bmp, fileName);
		// saveBmp has read every pixel by this point, so the bitmap can be freed before the result
		// is checked.
		bmp.recycle();
		if (file == null) {
			// The null from a failed write becomes an IOException, so callers get a single error
			// path.
			throw new IOException("could not write " + fileName);
		}
		return file;
	}

	/** A CODE 128 barcode of content, width x height dots. */
	public static File getBarcodeWriteFile(String content, int width, int height, String fileName) throws IOException {
		try {
			return save(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height), fileName);
		} catch (WriterException | IllegalArgumentException e) {
			throw new IOException("barcode not encodable: " + e.getMessage(), e);
		}
	}

	/** A QR code of content, size x size dots. */
	public static File getRQWriteFile(String content, int size, String fileName) throws IOException {
		try {
			return save(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size), fileName);
		} catch (WriterException | IllegalArgumentException e) {
			throw new IOException("QR code not encodable: " + e.getMessage(), e);
		}
	}
}
