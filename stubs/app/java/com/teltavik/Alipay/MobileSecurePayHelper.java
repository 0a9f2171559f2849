// Stand-in for the outside third-party pay helper that the app hands its orders to. It is billing:
// it always says it can pay and answers every order as not paid (resultStatus 6001) unless a
// test's own call sets another status.
package com.teltavik.Alipay;

import android.os.Handler;

/**
 * canPay is always true; pay ignores orderInfo and posts the last set status and memo at once.
 */
public class MobileSecurePayHelper {

	/** What the helper's dialogs report to; the app's listener adds nothing of its own. */
	public interface DialogListener {
	}

	private static String resultStatus = "6001";
	private static String memo = "用户中途取消";

	private final DialogListener listener;

	public MobileSecurePayHelper(DialogListener listener) {
		this.listener = listener;
	}

	/** Sets the answer of the next payments; for tests only. */
	public static void setResult(String status, String text) {
		resultStatus = status;
		memo = text;
	}

	public boolean canPay() {
		return true;
	}

	/** Answers the order on the handler, as message what with the result text as obj. */
	public void pay(String orderInfo, Handler handler, int what) {
		handler.obtainMessage(what, "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}").sendToTarget();
	}
}
