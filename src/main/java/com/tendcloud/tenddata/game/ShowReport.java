/*
 * Builds the sign and type JSON for one message report; type is the enum constant's name.
 */
package com.tendcloud.tenddata.game;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Reports what became of a message (by its sign); toString gives the JSON that is sent. */
final class ShowReport {
	private final String sign;
	private final ReportType type;

	ShowReport(String sign, ReportType type) {
		this.sign = sign;
		this.type = type;
	}

	@Override
	public String toString() {
		Map<String, String> json = new LinkedHashMap<String, String>();
		json.put("sign", sign);
		json.put("type", type.name());
		return new JSONObject(json).toString();
	}

	/**
	 * INAPP_UNSHOW is the only constant; its name() is the type that is sent.
	 */
	enum ReportType {
		INAPP_UNSHOW,
	}
}
