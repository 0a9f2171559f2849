/*
 * Implements UpdateCheckable with fixed version and download URLs and a check schedule kept in
 * shared preferences. init stores the Context that recordCheckTime and needsUpdateCheck both read,
 * so init must run first. recordCheckTime saves the current time under one key, and
 * needsUpdateCheck turns the age of that time into whole days.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;

public class DynamicUpdateChecker implements UpdateCheckable {

    Context context;

    @Override
    public void init(Context context, String appId) {
        this.context = context;
    }

    @Override
    public void recordCheckTime(String appId) {
        PrefUtils.putLong(context, "pref_file", updateCheckTsKey, System.currentTimeMillis());
    }

    @Override
    public String getCurrentVersion() {
        return "";
    }

    @Override
    public boolean needsUpdateCheck() {
        long lastCheckTime = PrefUtils.getLong(context, "pref_file", updateCheckTsKey, System.currentTimeMillis());
        // Integer division by 86400000, the milliseconds in a day, truncates. With no stored
        // timestamp the default is the current time, so days is 0.
        long days = Math.abs((System.currentTimeMillis() - lastCheckTime) / 86400000);
        // Always true after more than 7 days. From 3 to 7 days it is true only when the random
        // factor lifts days past 2; for example, 4 days needs Math.random() above 0.5. From 0 to 2
        // days it is always false.
        return days > 7 || days * Math.random() > 2;
    }

    @Override
    public String getVersionUrl() {
        return "https://updates.sdk.example/ota/b/android/dynamic/ver";
    }

    @Override
    public String getDownloadUrl() {
        return "https://updates.sdk.example/ota/b/android/dynamic/sdk.zip";
    }

    @Override
    public void clearState() {
        //NOP
    }

    @Override
    public void release() {
        //NOP
    }

    private static final String updateCheckTsKey = "dyn_update_check_ts";
}
