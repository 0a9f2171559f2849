/*
 * Builds a two-state drawable that shows one image while pressed and another otherwise.
 */
package com.teltavik.tools;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class StateDrawables {
	public static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state is added before the wildcard, since the first matching state wins and
		// WILD_CARD matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(StateSet.WILD_CARD, normal);
		return drawable;
	}
}
