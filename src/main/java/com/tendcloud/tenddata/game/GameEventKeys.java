/*
 * Holds the string keys that event classes use as parameter names when they build their payloads,
 * plus the SDK version string and log tag. MissionEvent, for example, reads the session, user,
 * level, server, mission, cause, status and time keys. The values are the exact names that end up
 * in the payload, so changing one changes what is sent.
 */
package com.tendcloud.tenddata.game;

public final class GameEventKeys {

    public static final String currencyAmountKey = "currencyAmount";
    public static final String paymentTypeKey = "paymentType";
    /**
     * Lower-case, unlike the camelCase keys around it; this exact spelling is what goes into the
     * payload.
     */
    public static final String itemIdKey = "itemid";
    public static final String itemNumberKey = "itemnumber";

    public static final String sdkVersion = "3.0.0.53";
    /**
     * Refers to the same string as sdkVersion, so the two always agree.
     */
    public static final String sdkVersionName = sdkVersion;
    static final String logTag = "TDGA";

    public static final String gameSessionIdKey = "gameSessionID";
    public static final String userIdKey = "userID";
    public final static String levelKey = "level";
    public final static String sexKey = "sex";
    public final static String accountTypeKey = "accountType";
    public final static String accountKey = "account";
    public final static String gameServerKey = "gameServer";
    public final static String ageKey = "age";

    public final static String preLevelKey = "preLevel";
    public static final String gameSessionStartKey = "gameSessionStart";
    public static final String durationKey = "duration";

    public static final String virtualCurrencyAmountKey = "virtualCurrencyAmount";
    public static final String currencyTypeKey = "currencyType";
    public static final String reasonKey = "reason";

    public static final String intervalKey = "interval";
    public static final String missionKey = "mission";
    public static final String statusKey = "status";
    public static final String causeKey = "cause";
    public static final String timeConsumingKey = "timeConsuming";

    public static final String actionIdKey = "actionID";
    public static final String actionDataKey = "actionData";

    public static final String orderIdKey = "orderId";
    public static final String iapIdKey = "iapId";

}
