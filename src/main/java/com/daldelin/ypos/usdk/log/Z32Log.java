/*
 * Static logging front end over android.util.Log that filters each call by a level read once, at
 * class load, from the Log_Level property. Each message is tagged with the caller's file name
 * unless a non-empty tag is given. Verbose, debug and info messages get caller details only when
 * Log_Show_Detail is true, while warn and error messages always carry them. The details come from
 * one stack frame picked in each public method and passed to getLogInfo or getLogDetailInfo, which
 * prefix the thread id, thread name, class, method and source position.
 */
package com.daldelin.ypos.usdk.log;

import android.text.TextUtils;
import android.util.Log;

import com.daldelin.ypos.usdk.util.PropertyUtil;

public class Z32Log {
	private static final String SEPARATOR = ",";
	
	// 日志的等级
	private static LogLevel level = LogLevel
			.valueOf(PropertyUtil.getProperty("Log_Level"));
	
	// 是否要跟踪打印日志
	private static boolean isShowDetail = PropertyUtil
			.getPropertyBoolean("Log_Show_Detail");
	
	public static void v(String msg) {
		// A message passes when the configured level's enum position is at or before VERBOSE's;
		// index 3 of the stack trace is read as the frame of whoever called v, so wrapping these
		// methods in another helper would report the helper instead.
		if (level.compareTo(LogLevel.VERBOSE) <= 0) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			Log.v(getDefaultTag(stack), getLogInfo(stack, msg));
		}
	}
	public static void v(String tag, String msg) {
		if (level.compareTo(LogLevel.VERBOSE) <= 0) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			// An empty or null tag falls back to the caller's file-derived tag.
			Log.v(TextUtils.isEmpty(tag) ? getDefaultTag(stack) : tag, getLogInfo(stack,
					msg));
		}
	}

	public static void d(String msg) {
		if (level.compareTo(LogLevel.DEBUG) <= 0) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			Log.d(getDefaultTag(stack), getLogInfo(stack, msg));
		}
	}

	public static void d(String tag, String msg) {
		if (level.compareTo(LogLevel.DEBUG) <= 0) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			Log.d(TextUtils.isEmpty(tag) ? getDefaultTag(stack) : tag, getLogInfo(stack,
					msg));
		}
	}
	
	public static void i(String msg) {
		if (level.compareTo(LogLevel.INFO) <= 0) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			Log.i(getDefaultTag(stack), getLogInfo(stack, msg));
		}
	}

	public static void i(String tag, String msg) {
		if (level.compareTo(LogLevel.INFO) <= 0) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			Log.i(TextUtils.isEmpty(tag) ? getDefaultTag(stack) : tag, getLogInfo(stack,
					msg));
		}
	}
	public static void w(String msg) {
		if (level.compareTo(LogLevel.WARN) <= 0) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			// Unlike v, d and i, warnings skip the Log_Show_Detail switch and always get the
			// detail prefix.
			Log.w(getDefaultTag(stack), getLogDetailInfo(stack, msg));
		}
	}

	public static void w(String tag, String msg) {
		if (level.compareTo(LogLevel.WARN) <= 0) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			Log.w(TextUtils.isEmpty(tag) ? getDefaultTag(stack) : tag, getLogDetailInfo(stack,
					msg));
		}
	}
	
	public static void e(String tag, String msg) {
		if (level.compareTo(LogLevel.ERROR) <= 0) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			Log.e(TextUtils.isEmpty(tag) ? getDefaultTag(stack) : tag, getLogDetailInfo(stack,
					msg));
		}
	}

	public static void e(String msg) {
		if (level.compareTo(LogLevel.ERROR) <= 0) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			Log.e(getDefaultTag(stack), getLogDetailInfo(stack, msg));
		}
	}
	public static String getDefaultTag(StackTraceElement stack) {
		// Keeps the text before the first dot, e.g. "MifareActivity.java" gives "MifareActivity".
		return stack.getFileName().split("\\.")[0];
	}
	public static String getLogInfo(StackTraceElement stack, String msg) {
		// The null check keeps a missing frame from reaching getLogDetailInfo, which reads the
		// frame directly.
		if (isShowDetail && stack != null) {
			return getLogDetailInfo(stack, msg);
		} else {
			return msg;
		}
	}
	/*
	 * 打印日志详细信息
	 */
	private static String getLogDetailInfo(StackTraceElement stack, String msg) {
		
		// Builds a line such as "[threadID = 1,threadName = main,com.a.Foo.bar(Foo.java:42)]:msg";
		// the thread data is that of the logging thread, read at this moment.
		StringBuilder msgSB = new StringBuilder();
		
		// 获取线程名
		String threadName = Thread.currentThread().getName();
		long threadID = Thread.currentThread().getId();
		String className = stack.getClassName();
		String methodName = stack.getMethodName();
		
		msgSB.append('[');
		msgSB.append("threadID = ");
		msgSB.append(threadID);
		msgSB.append(SEPARATOR);
		msgSB.append("threadName = ");
		msgSB.append(threadName);
		msgSB.append(SEPARATOR);
		msgSB.append(className);
		msgSB.append('.');
		msgSB.append(methodName);
		
		  // Follows the same forms as StackTraceElement.toString: native frames, frames with no
		  // file name, and a line number appended only when it is not negative.
		  if (stack.isNativeMethod()) {
	            msgSB.append("(Native Method)");
	        } else {
	            String fName = stack.getFileName();

	            if (fName == null) {
	            	msgSB.append("(Unknown Source)");
	            } else {
	                int lineNum = stack.getLineNumber();

	                msgSB.append('(');
	                msgSB.append(fName);
	                if (lineNum >= 0) {
	                	msgSB.append(':');
	                	msgSB.append(lineNum);
	                }
	                msgSB.append(')');
	            }
	        }
		msgSB.append("]:");
		msgSB.append(msg);
		return msgSB.toString();
	}
	
	/**
	 * Lets callers skip building costly debug text that would be dropped anyway.
	 */
	public static boolean isDebug() {
		return level.compareTo(LogLevel.DEBUG) <= 0;
	}

	public static boolean isInfo() {
		return level.compareTo(LogLevel.INFO) <= 0;
	}
}
