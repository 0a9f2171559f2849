/*
 * Contract for a pluggable sink: it is set up with a Context and app id, reports readiness,
 * flushes, and exposes identifiers.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;

public interface DataSink {

	public void initialize(Context context, String appId);

	public void setChannel(String channelId);

	public String getDeviceId();

	public boolean isReady();

	public void flush();

	public String getServerId();

	public String getAccountId();
	
}
