/*
 * Text view that always reports itself focused, so focus-dependent behavior acts as if it had
 * focus.
 */
package com.teltavik.ui;

import android.content.Context;
import android.widget.TextView;

public class FocusedTextView extends TextView {
	 public FocusedTextView(Context context) {
	        super(context);
	    }
	 @Override
	    public boolean isFocused() {
	        return true;
	    }
}
