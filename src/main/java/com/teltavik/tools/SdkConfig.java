/*
 * Keeps SDK-wide state in static fields: server endpoint URLs, device identifiers, channel and cp
 * data, the selected pay item, the consume item map and a set of flags. The static initializer
 * runs when the class loads and sets most strings to an empty string and the flags to false, so
 * those getters return non-null strings from the first call. Values are written by other code
 * (parseChannelConfig sets the channel id, cp info and item map) and read back by the JSON
 * builders. The fields are plain statics with no locking, so every caller in the process reads and
 * overwrites the same values. initCodeMap has to run before getCodeMessage finds any code.
 */
package com.teltavik.tools;

import com.teltavik.model.AppInfo;
import com.teltavik.model.PayItem;

import java.util.HashMap;

public class SdkConfig {

	/**
	 * Endpoint URLs are public and not final, so they can be changed at run time. Each ends with
	 * "?", so query parameters can be appended directly.
	 */
	public  static String serviceDataUrl = "http://client.store.example:6106/appstore_agent/store/servicedata.do?";
	public  static String verifyCodeUrl = "http://client.store.example:6106/appstore_agent/getverifycode.do?";
	public  static String passwordUrl = "http://client.store.example:6106/appstore_agent/getpassword.do?";
	public  static String backupServiceUrl = "http://203.0.113.10:9008/servicedata.do?";
	public  static String thirdPartyUrl = "http://thirdpay.store.example:9055/servicedata.do?";
	public  static String thirdPartyBackupUrl = "http://thirdpay.store.example:9055/servicedata.do?";
	public  static String ipServiceUrl = "http://203.0.113.20:8280/servicedata.do?";
	public  static String blacklistUrl = "http://client.store.example:6106/appstore_agent/blacklistSDK?";
	public  static String sdkUpdateUrl = "http://upgrade.store.example:8080/SDKStoreManager/sdkRequest/sdkupdate.do?";
	public  static String sdkUpdateResultUrl = "http://upgrade.store.example:8080/SDKStoreManager/sdkRequest/sdkupdateresult.do?";
	public  static String baseUrl = "http://203.0.113.30:8080";
	public  static String logUploadUrl = "http://view.store.example/log-safepackage/update?";
	public  static String securePayUrl = "http://secpay.store.example:81/pay/";
	
	/**
	 * Created in the static initializer, so getCodeMessage never meets a null map; only
	 * initCodeMap fills it.
	 */
	private static HashMap resultCodeMap;
	private static String userToken;
	private static String imsi;
	private static String imei;
	private static String cpName;
	private static String orderId;
	private static String appVersion;
	private static String cpCode;
	private static String defaultMsisdn;
	private static String merchantKey;
	private static String lastError;
	private static String channelId;
	private static String pendingOrderId;
	private static String pendingResponse;
	/**
	 * Null until parseChannelConfig stores a fully parsed map, which maps each consume entry's
	 * number to its PayItem.
	 */
	private static HashMap consumeItemMap;
	
	private static AppInfo cpInfo;
	/**
	 * Reset to null by parseChannelConfig whenever channel data is reloaded.
	 */
	private static PayItem selectedItem;
	
	private static boolean initialized;
	private static boolean loginRequired;
	private static boolean payConfirmed;
	private static boolean quickPay;
	private static boolean autoRenew;
	private static boolean exitOnFinish;
	private static boolean debugLog;
	private static boolean debugMode;
	private static long timestampValue;
	
	private static int resultCode;

	/**
	 * Returns the message registered for code, or null when the code is absent, as HashMap.get
	 * does. Keys are compared as text, so "13" and "013" are different codes.
	 */
	public static String getCodeMessage(String code)
	{
		String msg = "";
		try {
			msg = (String) resultCodeMap.get(code);
		} catch (Exception e) {
			e.printStackTrace();
			msg = "";
		}
		return msg;
	}
	
	/**
	 * Registers the known result codes. Calling it again only overwrites the same keys, so the map
	 * never gains duplicates.
	 */
	public static void initCodeMap()
	{
		resultCodeMap.put("1", "");
		resultCodeMap.put("2", "");
		resultCodeMap.put("013", "");
		resultCodeMap.put("012", "");
		resultCodeMap.put("0", "");
		
	}
	
	public static boolean isInitialized() {
		return initialized;
	}

	public static void setInitialized(boolean initialized) {
		SdkConfig.initialized = initialized;
	}
	
	public static boolean isDebugLog() {
		return debugLog;
	}

	public static void setDebugLog(boolean debugLog) {
		SdkConfig.debugLog = debugLog;
	}

	public static boolean isExitOnFinish() {
		return exitOnFinish;
	}

	public static void setExitOnFinish(boolean exitOnFinish) {
		SdkConfig.exitOnFinish = exitOnFinish;
	}

	public static boolean isLoginRequired() {
		return loginRequired;
	}

	public static void setLoginRequired(boolean loginRequired) {
		SdkConfig.loginRequired = loginRequired;
	}

	public static boolean isPayConfirmed() {
		return payConfirmed;
	}

	public static void setPayConfirmed(boolean payConfirmed) {
		SdkConfig.payConfirmed = payConfirmed;
	}

	public static boolean isQuickPay() {
		return quickPay;
	}

	public static void setQuickPay(boolean quickPay) {
		SdkConfig.quickPay = quickPay;
	}

	public static boolean isAutoRenew() {
		return autoRenew;
	}

	public static void setAutoRenew(boolean autoRenew) {
		SdkConfig.autoRenew = autoRenew;
	}

	public static String getUserToken() {
		return userToken;
	}

	public static void setUserToken(String userToken) {
		SdkConfig.userToken = userToken;
	}

	/**
	 * Returns a fixed literal, not a value held in any field.
	 */
	public static String getSubsKey() {
		return "Subs123";
	}
	
	public static String getImsi() {
		return imsi;
	}

	public static void setImsi(String imsi) {
		SdkConfig.imsi = imsi;
	}

	public static String getImei() {
		return imei;
	}

	public static void setImei(String imei) {
		SdkConfig.imei = imei;
	}

	public static String getCpName() {
		return cpName;
	}

	public static void setCpName(String cpName) {
		SdkConfig.cpName = cpName;
	}

	public static String getOrderId() {
		return orderId;
	}

	public static void setOrderId(String orderId) {
		SdkConfig.orderId = orderId;
	}

	/**
	 * appVersion is private and only the static initializer assigns it, so this returns its
	 * initial value.
	 */
	public static String getAppVersion() {
		return appVersion;
	}

	public static void setLastError(String lastError) {
		SdkConfig.lastError = lastError;
	}
	
	public static HashMap getConsumeItemMap() {
		return consumeItemMap;
	}

	public static void setConsumeItemMap(HashMap consumeItemMap) {
		SdkConfig.consumeItemMap = consumeItemMap;
	}
	
	public static void setChannelId(String channelId) {
		SdkConfig.channelId = channelId;
	}
	
	public static String getChannelId() {
		return channelId;
	}
	
	public static void setCpInfo(AppInfo cpInfo) {
		SdkConfig.cpInfo = cpInfo;
	}
	
	public static void setSelectedItem(PayItem selectedItem) {
		SdkConfig.selectedItem = selectedItem;
	}
	
	public static AppInfo getCpInfo() {
		return cpInfo;
	}

	public static PayItem getSelectedItem() {
		return selectedItem;
	}

	/**
	 * cpCode has no setter in this class, so it keeps the value from the static initializer.
	 */
	public static String getCpCode() {
		return cpCode;
	}

	/**
	 * timestampValue is assigned only in the static initializer, so this returns 0.
	 */
	public static long getTimestamp() {
		return timestampValue;
	}

	public static void setResultCode(int resultCode) {
		SdkConfig.resultCode = resultCode;
	}

	static {
		// consumeItemMap is set to null here, but cpInfo and selectedItem are not assigned, so all
		// three start as null; code that reads them must handle null until parseChannelConfig has
		// run.
		resultCodeMap = new HashMap();
		imsi =  "";
		imei =  "";
		cpName = "";
		orderId =  "";
		debugMode =  false;
		pendingOrderId = "";
		channelId = "";
		cpCode = "";
		defaultMsisdn = "00000000000";
		merchantKey = "";
		appVersion = "";
		userToken = "";
		timestampValue = 0;
		consumeItemMap = null;
		lastError = "";
		initialized = false;
		pendingResponse = "";
	}
}
