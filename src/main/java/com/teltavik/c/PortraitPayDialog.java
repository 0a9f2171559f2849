/*
 * The portrait redeem dialog: two text lines under the app-name title and two event buttons
 * stacked one under the other. The package-private constructor carries the landscape flag for
 * LandscapePayDialog.
 */
package com.teltavik.c;

import android.content.Context;

/**
 * The redeem page: item, price and app name. Redeem fires event 1, back fires 2.
 */
public class PortraitPayDialog extends SdkDialog {

	public PortraitPayDialog(Context context, String feeName, String price, String appName, ChannelListener listener) {
		this(context, feeName, price, appName, listener, false);
	}

	PortraitPayDialog(Context context, String feeName, String price, String appName, ChannelListener listener, boolean landscape) {
		super(context, appName, landscape);
		addText("道具: " + feeName);
		addText("价格: " + price + "元");
		addEventButton("兑换", listener, 1);
		addEventButton("返回", listener, 2);
		setCancelable(false);
	}
}
