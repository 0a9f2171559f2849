/*
 * Only passes true as the landscape flag to the package-private constructor, so SdkDialog lays the
 * OK button out in a horizontal row.
 */
package com.teltavik.c;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The message dialog laid out for landscape.
 */
public class LandscapeMessageDialog extends PortraitMessageDialog {

	public LandscapeMessageDialog(Context context, String title, String text, DialogInterface.OnClickListener listener) {
		super(context, title, text, listener, true);
	}
}
