package com.teltavik.tools;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class StateDrawables {
	public static Drawable createStateDrawable(Drawable nor, Drawable press) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, press);
		drawable.addState(StateSet.WILD_CARD, nor);
		return drawable;
	}
}
