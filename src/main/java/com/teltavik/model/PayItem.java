/*
 * An immutable record of one pay point, filled only through the constructor in its parameter
 * order; fee name, price, order time and service id are the fields read back.
 */
package com.teltavik.model;

/**
 * One item of the pay-point configuration (unicomconsume).
 */
public class PayItem {
	private String number;
	private String customCode;
	private String ctIndex;
	private String cmIndex;
	private String feeName;
	private String payFee;
	private String orderTime;
	private String serviceId;

	public PayItem(String number, String customCode, String ctIndex, String cmIndex, String feeName, String payFee, String orderTime, String serviceId) {
		this.number = number;
		this.customCode = customCode;
		this.ctIndex = ctIndex;
		this.cmIndex = cmIndex;
		this.feeName = feeName;
		this.payFee = payFee;
		this.orderTime = orderTime;
		this.serviceId = serviceId;
	}

	public String getFeeName() {
		return feeName;
	}

	public String getPayFee() {
		return payFee;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getServiceId() {
		return serviceId;
	}
}
