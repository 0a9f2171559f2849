/*
 * Static device queries used by the payment flow: orientation, connectivity, the operator check on
 * an IMSI, the line number and the Wi-Fi MAC address. Each call reads its system service again.
 */
package com.teltavik.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceUtils {

	public static boolean isLandscape(Context context) {
		// Only landscape counts; portrait and undefined orientations both give false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, which counts as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The operator's IMSIs start with MCC 460 and MNC 01, 06 or 09.
	 */
	public static boolean isUnicomImsi(String imsi) {
		// E.g. "460011234567890" passes and "460001234567890" fails; null gives false without any
		// prefix being checked.
		return imsi != null && (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009"));
	}

	public static String getMsisdn(Context context) {
		String msisdn = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		// A missing line number becomes "", so callers never get null.
		return msisdn == null ? "" : msisdn;
	}

	public static String getMacAddress(Context context) {
		// The WifiManager comes from the application context, which Android expects for this
		// service so that it does not hold an activity.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
