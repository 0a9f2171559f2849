/*
 * Lays out the pay dialog's texts first and its buttons after, in a fixed order: confirm, the
 * optional redeem and third-party buttons, then cancel. The dialog cannot be cancelled, so one of
 * these buttons always ends it.
 */
package com.teltavik.c;

import android.content.Context;

/**
 * The pay dialog: app, company, item and price (and the IMSI for channels 2 and up). Confirm
 * fires 4, cancel 2, redeem 3 (when fallback is open) and third-party pay 5 (when supported).
 */
public class PayProcessDialog extends SdkDialog {

	public PayProcessDialog(Context context, int channel, String imsi, String cpName, String cpCode,
			String feeName, String price, String appName, boolean thirdPartyEnabled, boolean canFallback,
			boolean thirdPartySupported, ChannelListener listener) {
		super(context, appName, false);
		addText("开发商: " + cpName);
		addText("道具: " + feeName);
		addText("价格: " + price + "元");
		// Channel 1 leaves the IMSI out; channel 2 or higher shows it on its own line.
		if (channel >= 2) {
			addText("IMSI: " + imsi);
		}
		// The first button also attaches the button row, which therefore sits below all the text
		// lines added above.
		addEventButton("确认支付", listener, 4);
		if (canFallback) {
			addEventButton("兑换", listener, 3);
		}
		if (thirdPartySupported) {
			addEventButton("快捷支付", listener, 5);
		}
		addEventButton("取消", listener, 2);
		setCancelable(false);
	}
}
