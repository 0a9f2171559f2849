/*
 * Immutable; RedeemCallback creates one for any code other than "0" and stores it on the manager
 * before posting ExchangeMessageRunnable.
 */
package com.teltavik.model;

/**
 * The code of a redeem answer that is not a success.
 */
public class CheckResult {
	private String code;

	public CheckResult(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
