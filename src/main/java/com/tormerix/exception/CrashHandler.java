/*
 * One lazily created instance replaces the default uncaught-exception handler in init and
 * remembers the handler it replaced. On a crash, uncaughtException first writes a report file and
 * then calls the remembered handler, so the usual crash handling still runs after the log is
 * written. init must be called before any crash is caught.
 */
package com.tormerix.exception;

import android.content.Context;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.SysSDCardCacheDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions, writes each one's stack trace to a crash log under the library's
 * log directory, then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init does not record this handler as its own previous one, which would make the
		// chain call itself forever.
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		pw.println("thread: " + thread.getName());
		pw.println("package: " + (context == null ? "" : context.getPackageName()));
		ex.printStackTrace(pw);
		pw.close();
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
		// Adding the milliseconds to the timestamp keeps file names apart when two crashes fall in
		// the same second.
		File file = new File(SysSDCardCacheDir.getLogDir(), "crash-" + time + "-" + System.currentTimeMillis() + ".log");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(writer.toString().getBytes());
		} catch (Exception e) {
			// A failed write is only logged, so the previous handler is still reached.
			LogUtil.e(getClass(), "crash log not written: " + e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
