/*
 * Writes a throwable with its stack trace to the Android log at warning level, under the tag
 * ExceptionLogger.
 */
package cn.sharesdk.framework.utils;

import android.util.Log;

/** 把异常写到Android的日志 */
public class ExceptionLogger {

	public static void log(Throwable t) {
		Log.w("ExceptionLogger", t);
	}

}
