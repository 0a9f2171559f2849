/*
 * Value object for one push registration. toString builds a new three-key JSON object on every
 * call, and that text is what HandlerHolder posts as the body.
 */
package com.tendcloud.tenddata.game;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A push platform's id for this device; toString gives the JSON that is sent. */
final class PushIdInfo {
	private final String appId;
	private final String pushId;
	private final String platform;

	PushIdInfo(String appId, String pushId, String platform) {
		this.appId = appId;
		this.pushId = pushId;
		this.platform = platform;
	}

	@Override
	public String toString() {
		Map<String, String> json = new LinkedHashMap<String, String>();
		json.put("appId", appId);
		json.put("pushId", pushId);
		json.put("platform", platform);
		return new JSONObject(json).toString();
	}
}
