/*
 * Small static helpers over the package manager's meta-data and the running API level.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

final class AndroidUtils {

	/** The app's manifest meta-data value under key, or null. */
	static String getMetaString(Context context, String key) {
		try {
			// metaData is null when the manifest declares no meta-data; the catch turns that, or a
			// missing package, into null.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * For example, level 26 gives true on API 26 and later.
	 */
	static boolean isApiLevelAtLeast(int level) {
		return Build.VERSION.SDK_INT >= level;
	}
}
