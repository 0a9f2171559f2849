/*
 * A fixed notice whose only way out is its button, since the dialog cannot be cancelled; the
 * button dismisses the dialog before firing its event.
 */
package com.teltavik.c;

import android.content.Context;

/**
 * Tells that SMS payment needs the operator's SIM. Its one button fires event 6.
 */
public class ChannelSelectDialog extends SdkDialog {

	public ChannelSelectDialog(Context context, ChannelListener listener) {
		super(context, "短信支付", false);
		addText("短信支付需要使用联通手机卡");
		addEventButton("确定", listener, 6);
		setCancelable(false);
	}
}
