package com.tormerix.utils;

import com.tormerix.define.ConstParam;

import java.io.File;

/**
 * Directories the library writes to on external storage.
 */
public class SysSDCardCacheDir {

	/** The exception and crash log directory, created when missing. */
	public static File getLogDir() {
		// The path is built by plain concatenation, so SD_Path must end with a separator.
		File dir = new File(ConstParam.SD_Path + "com.android.cuppos_aidl/log/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
