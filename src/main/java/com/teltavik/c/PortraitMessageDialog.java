/*
 * A non-cancellable notice that reports its OK to a DialogInterface.OnClickListener, where the
 * package's other dialogs report numbered events.
 */
package com.teltavik.c;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A title, a text and one OK button that closes the dialog and calls the listener.
 */
public class PortraitMessageDialog extends SdkDialog {

	public PortraitMessageDialog(Context context, String title, String text, DialogInterface.OnClickListener listener) {
		this(context, title, text, listener, false);
	}

	/**
	 * Package-private so that only the landscape subclass can choose the layout; the public
	 * constructor always passes false.
	 */
	PortraitMessageDialog(Context context, String title, String text, final DialogInterface.OnClickListener listener, boolean landscape) {
		super(context, title, landscape);
		addText(text);
		addButton("确定", new View.OnClickListener() {
			public void onClick(View view) {
				// The dialog is dismissed before the listener runs, so the listener may open the
				// next dialog without this one still showing.
				dismiss();
				// The listener gets the dialog itself and BUTTON_POSITIVE, as it would from a
				// standard positive button.
				listener.onClick(PortraitMessageDialog.this, DialogInterface.BUTTON_POSITIVE);
			}
		});
		setCancelable(false);
	}
}
