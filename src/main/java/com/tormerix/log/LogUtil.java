/*
 * Static logging facade over android.util.Log with a global on/off switch and a process label. The
 * public w, e and i overloads feed log with level 2, 3 or 1, and the exception overloads feed
 * logE. Each message goes out as two Log calls: a header holding the process label, a level word
 * and a timestamp, then the bracketed content. The tag is the Fragment's simple class name when a
 * Fragment is passed, else the fully qualified name of cls. The label and switch are static, so
 * they affect every caller.
 */
package com.tormerix.log;

import android.app.Fragment;
import android.util.Log;

import com.tormerix.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日志工具
 */
public class LogUtil {

	/** 日志内容格式：标题(程序名) */
	private static String	process			= "basewinsdk";
	/** 日志开关 */
	private static boolean	ifShowLog	= true;	// 日志文件总开关

	/**
	 * Changes the text placed in the first bracket of every later header line.
	 */
	public static void setProcess(String pro) {
		process = pro;
	}

	/*********************************************************************** public ***********************************************/

	public static <T extends Class> void w(T cls, Fragment fragment, String content) {
		log(cls, fragment, content, 2);
	}

	public static <T extends Class> void w(T cls, String content) {
		w(cls, null, content);
	}

	private static <T extends Class> void e(T cls, Fragment fragment, String content) {
		log(cls, fragment, content, 3);
	}

	public static <T extends Class> void e(T cls, String content) {
		e(cls, null, content);
	}

	public static <T extends Class> void e(T cls, Fragment fragment, Exception e) {
		logE(cls, fragment, e);
	}

	public static <T extends Class> void e(T cls, Exception e) {
		e(cls, null, e);
	}

	public static <T extends Class> void i(T cls, Fragment fragment, String content) {
		log(cls, fragment, content, 1);
	}

	public static <T extends Class> void i(T cls, String content) {
		i(cls, null, content);
	}

	/*********************************************************************** private **********************************************/

	/**
	 * 写log
	 *
	 * @param cls
	 * @param fragment
	 * @param content
	 * @param level    1:表示info 2:表示warning 3:表示error
	 */
	private static void log(Class cls, Fragment fragment, String content, int level) {
		if (!ifShowLog) {
			return;
		}
		// Blank content is still logged: the call becomes a warning with placeholder text, so even
		// an error-level call with empty content logs at warning.
		if (StringUtils.isBlank(content)) {
			level = 2;
			content = "warning: log is empty.";
		}
		String tag;
		if (null != fragment) {
			tag = fragment.getClass().getSimpleName();
		} else {
			tag = cls.getName();
		}
		List<String> logContent = generateLogContent(content, level, tag);
		// Levels outside 1 to 3 are clamped: 0 goes to Log.i and 5 to Log.e; only exactly 2
		// reaches Log.w.
		if (level <= 1) {
			for (String logStr : logContent) {
				Log.i(tag, logStr);// 普通信息
			}
		} else if (level >= 3) {
			for (String logStr : logContent) {
				Log.e(tag, logStr);// 错误信息
			}
		} else {// 警告
			for (String logStr : logContent) {
				Log.w(tag, logStr);// 警告信息
			}
		}
	}

	private static void logE(Class cls, Fragment fragment, Exception e) {
		if (!ifShowLog) {
			return;
		}
		String tag;
		if (null != fragment) {
			tag = fragment.getClass().getSimpleName();
		} else {
			tag = cls.getName();
		}
		// A null exception is logged as a warning rather than thrown.
		if (null == e) {
			List<String> temLogContent = generateLogContent("warning: exception is empty.", 2, tag);
			for (String logStr : temLogContent) {
				Log.w(tag, logStr);// 警告信息
			}
		} else {
			// The message goes through e(cls, ...), so it is tagged with the class name even when
			// a Fragment was given; the stack trace then follows as one Log.e call with no header.
			e(cls, e.getMessage());
			StringBuffer sb = new StringBuffer();
			for (StackTraceElement stackTraceElement : e.getStackTrace()) {
				sb.append(stackTraceElement.toString() + "\n");
			}
			Log.e(tag, sb.toString());// 错误信息
		}
	}

	private static List<String> generateLogContent(String content, int level, String tag) {
		List<String> logContent = new ArrayList<String>();
		// Any level other than 1 or 3 is labelled "warning", so a level-0 call is written with
		// Log.i yet shows "[ warning ]".
		String levelStr = "warning";
		if (level == 1) {
			levelStr = "info";
		} else if (level == 3) {
			levelStr = "error";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[ " + process + " ] ");// 第一部分 : 额外信息
		sb.append("[ " + levelStr + " ] ");// 第二部分 : 日志级别

		// "hh" is a 12-hour field with no AM/PM marker, so 14:05:09 prints as 02:05:09.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date date1 = new Date();
		sb.append("[ " + dataFormat.format(date1) + " ]");// 第三部分：时间
		// Header and content become two separate list entries, and log writes each as its own Log
		// line.
		logContent.add(sb.toString());
		logContent.add("[ " + content + " ]");// 第四部分 : 正式的内容
		return logContent;
	}

	// 开关

	public static void openLog() {
		// openLog and closeLog flip the switch that log and logE check first; while it is off they
		// return at once and nothing is written.
		ifShowLog = true;
	}

	public static void closeLog() {
		ifShowLog = false;
	}
}
