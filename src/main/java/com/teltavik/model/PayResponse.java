/*
 * A mutable bean: any field not set keeps Java's default, which is null for the strings, 0 for
 * popWindowFlag and false for isBlacklisted.
 */
package com.teltavik.model;

/**
 * The authorisation answer. PayJsonUtils.fromJsonObject fills it through a setter per field, the
 * boolean's setter without the field's "is" prefix.
 */
public class PayResponse {
	private String destNumber;
	private int popWindowFlag;
	private boolean isBlacklisted;
	private String resultCode;

	public String getDestNumber() {
		return destNumber;
	}

	public void setDestNumber(String destNumber) {
		this.destNumber = destNumber;
	}

	public int getPopWindowFlag() {
		return popWindowFlag;
	}

	public void setPopWindowFlag(int popWindowFlag) {
		this.popWindowFlag = popWindowFlag;
	}

	public boolean isBlacklisted() {
		return isBlacklisted;
	}

	public void setBlacklisted(boolean isBlacklisted) {
		this.isBlacklisted = isBlacklisted;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
