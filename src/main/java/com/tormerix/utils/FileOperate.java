package com.tormerix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files shipped in the app's assets to storage.
 */
public class FileOperate {

	/** Copies asset assetPath to dir/fileName, creating dir; false when the asset is missing or the write fails. */
	public static boolean copyFileToSD(Context context, String assetPath, String dir, String fileName) {
		File dest = new File(dir, fileName);
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			// The result of mkdirs is not checked. A directory that cannot be made surfaces as a
			// failing FileOutputStream and false.
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetPath);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// true only after every byte is written. Close failures are logged and do not change
			// the result.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
