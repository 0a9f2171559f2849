/*
 * Builds the app's JSON from TalkingDataGA's statics and package details. It reads
 * TalkingDataGA.context, so onStart must have run first.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;

import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The app part of the sent body. */
final class AppProfile {

	JSONObject toJson() {
		Context context = TalkingDataGA.context;
		// A LinkedHashMap keeps the keys in the order they are put into the map.
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		// appId and partner are null until onStart sets them.
		json.put("appId", TalkingDataGA.appId);
		json.put("partner", TalkingDataGA.getPartner());
		json.put("sdkVersion", GameEventKeys.sdkVersion);
		json.put("packageName", PackageUtils.getPackageName(context));
		json.put("versionCode", PackageUtils.getVersionCode(context));
		json.put("versionName", PackageUtils.getVersionName(context));
		json.put("appLabel", PackageUtils.getAppLabel(context));
		return new JSONObject(json);
	}
}
