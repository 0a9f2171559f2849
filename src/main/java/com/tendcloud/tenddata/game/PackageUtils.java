/*
 * Reads facts about the running app from PackageManager, caching one PackageInfo, fetched with
 * signatures, in static fields on first use. Each getter lazily calls initPackageInfo and swallows
 * every Throwable, returning -1, "unknown" or null on failure, so callers must check for these
 * defaults. The cache is filled from the first Context passed and never refreshed.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class PackageUtils {
    static PackageManager packageManager;
    static PackageInfo packageInfo;

    /**
     * A failed lookup leaves packageInfo null. The getter that follows then hits null, its own
     * catch returns the default, and the next call retries the lookup.
     */
    static void initPackageInfo(Context ctx) {
        packageManager = ctx.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (Throwable th) {
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            if (packageInfo == null) {
                initPackageInfo(context);
            }
            versionCode = packageInfo.versionCode;
        } catch (Throwable th) {
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "unknown";
        try {
            if (packageInfo == null) {
                initPackageInfo(context);
            }
            versionName = packageInfo.versionName;
        } catch (Throwable th) {
        }
        return versionName;
    }

    public static long getFirstInstallTime(Context context) {
        try {
        	// Below API level 9 the method returns -1 without touching the cache.
        	if (AndroidUtils.isApiLevelAtLeast(9)) {
	            if (packageInfo == null) {
	                initPackageInfo(context);
	            }
	            return packageInfo.firstInstallTime;
            }
        } catch (Throwable th) {
        }
        return -1;
    }

    public static long getLastUpdateTime(Context context) {
        try {
        	if (AndroidUtils.isApiLevelAtLeast(9)) {
	            if (packageInfo == null) {
	                initPackageInfo(context);
	            }
	            return packageInfo.lastUpdateTime;
            }
        } catch (Throwable th) {
        }
        return -1;
    }

    public static long getApkSize(Context context) {
        long apkSize = -1;
        try {
            // Checks packageManager rather than packageInfo, so it initialises only when nothing
            // has been set up yet. The result is the byte length of the installed APK file at
            // sourceDir.
            if (packageManager == null) {
                initPackageInfo(context);
            }
            String apk = packageManager.getApplicationInfo(context.getPackageName(), 0).sourceDir;
            apkSize = new File(apk).length();
        } catch (Throwable th) {
        }
        return apkSize;
    }

    public static String getSignature(Context context) {
        String signature = null;
        try {
            if (packageInfo == null) {
                initPackageInfo(context);
            }
            // Only the first signature is returned, as the hex string from toCharsString. If there
            // are no signatures, the result is null.
            signature = packageInfo.signatures[0].toCharsString();
        } catch (Throwable th) {
        }
        return signature;

    }

    public static String getAppLabel(Context context) {
        String appLabel = null;
        try {
            // Uses the context's own PackageManager, not the cached one.
            appLabel = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Throwable th) {
        }
        return appLabel;
    }

}
