/*
 * Assembles the upload body by string concatenation. The body holds the app profile, the device
 * profile and each event's already serialized JSON joined into an array. Both profiles are static,
 * so all instances share them.
 */
package com.tendcloud.tenddata.game;

import java.util.List;

final class PostDataPackage {
	private static DeviceProfile deviceProfile = new DeviceProfile();
	private static AppProfile appProfile = new AppProfile();

	private String appProfileJson() {
		return "\"appProfile\"" + ":" + appProfile.toJson();
	}

	private String deviceProfileJson() {
		return "\"deviceProfile\"" + ":" + deviceProfile.toJson();
	}

	private String eventsJson(List<EventRecord> events) {
		StringBuilder b = new StringBuilder();
		b.append("\"events\"").append(":[");
		// A comma goes before every element except the first. One event gives [e1] and three give
		// [e1,e2,e3].
		boolean start = false;
		for (EventRecord e : events) {
			if (start) {
				b.append(",");
			}
			start = true;
			b.append(e.json);
		}
		b.append("]");
		return b.toString();
	}

	String getPostData(List<EventRecord> events) {
		// A null or empty list yields null instead of a body with an empty events array.
		if (events == null || events.size() == 0) {
			Logger.info("PostDataPackage.getPostData() events size is 0");
			return null;
		}
		String postData = null;
		// If building any part throws, the error is logged and null is returned.
		try {
			postData = "{" 
					+ appProfileJson() + ","
					+ deviceProfileJson() + ","
					+ eventsJson(events) + "}";
		} catch (Exception ex) {
			Logger.error("PostDataPackage.getPostData() message : "
					+ ex.getMessage());
			ex.printStackTrace();
		}
		return postData;
	}
	
	@SuppressWarnings("rawtypes")
	void send(List events) {
		EventStore.flush();
	}
	
	@SuppressWarnings("rawtypes")
	void clear(List events) {
	}

}
