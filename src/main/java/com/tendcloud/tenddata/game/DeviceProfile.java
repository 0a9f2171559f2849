/*
 * Builds the device JSON: ANDROID_ID from the secure settings, plus the OS release and hardware
 * names from Build.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The device part of the sent body. */
final class DeviceProfile {

	static String getDeviceId(Context context) {
		// Read again on every call; DataSender.getDeviceId returns this same value.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	JSONObject toJson() {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("deviceId", getDeviceId(TalkingDataGA.context));
		// A fixed string, not read from the device.
		json.put("os", "android");
		json.put("osVersion", Build.VERSION.RELEASE);
		json.put("manufacturer", Build.MANUFACTURER);
		json.put("model", Build.MODEL);
		return new JSONObject(json);
	}
}
