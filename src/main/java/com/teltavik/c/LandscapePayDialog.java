/*
 * Passes true as the landscape flag, so the redeem and back buttons share one row side by side.
 */
package com.teltavik.c;

import android.content.Context;

/**
 * The redeem page laid out for landscape.
 */
public class LandscapePayDialog extends PortraitPayDialog {

	public LandscapePayDialog(Context context, String feeName, String price, String appName, ChannelListener listener) {
		super(context, feeName, price, appName, listener, true);
	}
}
