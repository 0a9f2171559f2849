/*
 * Interface for an update checker: init with the app id, decide with needsUpdateCheck, record a
 * check per app id, give the version and download URLs, and clear or release its state.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;

/** An update check: when it is due, and where the version and the download are. */
public interface UpdateCheckable {

	void init(Context context, String appId);

	void recordCheckTime(String appId);

	String getCurrentVersion();

	boolean needsUpdateCheck();

	String getVersionUrl();

	String getDownloadUrl();

	void clearState();

	void release();
}
