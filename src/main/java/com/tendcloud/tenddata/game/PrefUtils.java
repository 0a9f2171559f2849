/*
 * Reads and writes long values in a named, private SharedPreferences file.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;

final class PrefUtils {

	static void putLong(Context context, String file, String key, long value) {
		// commit writes synchronously, so the value is stored by the time this returns.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	static long getLong(Context context, String file, String key, long defaultValue) {
		// Returns defaultValue when the key is absent.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defaultValue);
	}
}
