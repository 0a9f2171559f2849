/*
 * Thin wrappers over android.util.Log. d, info, e and error use the shared tag; i takes the
 * caller's tag.
 */
package com.tendcloud.tenddata.game;

import android.util.Log;

/** The library's log, under GameEventKeys.logTag unless a tag is given. */
final class Logger {

	static void d(String msg) {
		Log.d(GameEventKeys.logTag, msg);
	}

	static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	static void info(String msg) {
		Log.i(GameEventKeys.logTag, msg);
	}

	/**
	 * e and error log in exactly the same way.
	 */
	static void e(String msg) {
		Log.e(GameEventKeys.logTag, msg);
	}

	static void error(String msg) {
		Log.e(GameEventKeys.logTag, msg);
	}
}
