/*
 * Runtime exception that, each time it is built, writes its own stack trace and that of each cause
 * in its chain to a new log file in the directory from SysSDCardCacheDir.getLogDir(). Any failure
 * while writing is logged through LogUtil and not rethrown, so the exception is still created.
 */
package com.tormerix.base.exception;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.SysSDCardCacheDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BwBaseException extends RuntimeException {

	private static final long serialVersionUID = 6180145043550885558L;
	/**
	 * Field initializers run after the super call and before each constructor body, so formatter
	 * and exceptionDir are already set when saveCrashInfo2File runs.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private File exceptionDir = SysSDCardCacheDir.getLogDir();

	public BwBaseException() {
		saveCrashInfo2File(this);
	}
	
	public BwBaseException(String detailMessage) {
		super(detailMessage);
		saveCrashInfo2File(this);
	}

	public BwBaseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		saveCrashInfo2File(this);
	}

	public BwBaseException(Throwable throwable) {
		super(throwable);
		saveCrashInfo2File(this);
	}

	/**
	 * Returns the written file name, or null if writing fails. printStackTrace already adds the
	 * "Caused by" sections, and the loop then prints each cause's full trace again after them.
	 */
	private String saveCrashInfo2File(RuntimeException exception) {
		StringBuffer sb = new StringBuffer();
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		exception.printStackTrace(printWriter);
		Throwable cause = exception.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());
		try {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			// The name joins the second-resolution time with the millisecond timestamp, as
			// bw-exception-<time>-<millis>.log, so two exceptions within one second still get
			// different files.
			String fileName = "bw-exception-" + time + "-" + timestamp + ".log";
			File file = new File(exceptionDir.getAbsoluteFile() + File.separator + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			if (exceptionDir != null) {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e) {
			LogUtil.e(this.getClass(), e);
		}
		return null;
	}

}
