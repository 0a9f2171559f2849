/*
 * An immutable record of the app's identity and developer, filled only through the constructor;
 * getCpId is the one getter named differently from its field and returns cpCode.
 */
package com.teltavik.model;

/**
 * The app's entry of the pay-point configuration (cpinfo).
 */
public class AppInfo {
	private String appId;
	private String cpCode;
	private String appDeveloper;
	private String cpName;
	private String telephone;
	private String appName;

	public AppInfo(String appId, String cpCode, String appDeveloper, String cpName, String telephone, String appName) {
		this.appId = appId;
		this.cpCode = cpCode;
		this.appDeveloper = appDeveloper;
		this.cpName = cpName;
		this.telephone = telephone;
		this.appName = appName;
	}

	public String getAppId() {
		return appId;
	}

	public String getCpId() {
		return cpCode;
	}

	public String getAppDeveloper() {
		return appDeveloper;
	}

	public String getCpName() {
		return cpName;
	}

	public String getAppName() {
		return appName;
	}
}
