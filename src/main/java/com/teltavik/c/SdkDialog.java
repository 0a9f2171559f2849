/*
 * Builds each dialog of the package in code: the constructor sets up a vertical column holding the
 * logo and the title, and subclasses append text lines and buttons to it in order. The button row
 * is created in the constructor but attached only with the first button, so every line added
 * before the first button shows above the row and any line added after it shows below. Event
 * buttons always dismiss the dialog before calling their ChannelListener, so a listener may show
 * the next dialog at once.
 */
package com.teltavik.c;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavik.tools.ScreenHelper;
import com.teltavik.tools.StateDrawables;
import com.teltavik.ui.FocusedTextView;

/**
 * The SDK's dialogs: the logo, a scrolling title line, lines of text and a row of buttons, built
 * in code. Landscape dialogs put their buttons side by side, portrait ones one under another.
 */
class SdkDialog extends Dialog {

	private final LinearLayout content;
	private final LinearLayout buttons;

	SdkDialog(Context context, String title, boolean landscape) {
		super(context);
		// Has to come before setContentView; Android refuses window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 12 dp is converted to pixels once and used for all four sides.
		int padding = ScreenHelper.dpToPx(12);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		ImageView logo = new ImageView(context);
		logo.setImageBitmap(new ScreenHelper(context).loadBitmap(this, "logo.png"));
		content.addView(logo);
		FocusedTextView titleView = new FocusedTextView(context);
		// A single line with marquee ellipsizing keeps a long title on one scrolling line instead
		// of wrapping it.
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);
		titleView.setText(title);
		content.addView(titleView);
		buttons = new LinearLayout(context);
		// The orientation chosen here decides which layout params addButton gives each button.
		buttons.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		// Setting the content now still shows views added later, since addText and addButton add
		// to this same layout.
		setContentView(content);
	}

	void addText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		content.addView(view);
	}

	void addButton(String text, View.OnClickListener listener) {
		// True only before the first button; attaching the row a second time would throw, as a
		// view may have only one parent.
		if (buttons.getParent() == null) {
			content.addView(buttons);
		}
		Button button = new Button(getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundDrawable(StateDrawables.createStateDrawable(new ColorDrawable(0xFFD8432E), new ColorDrawable(0xFF8C2215)));
		button.setOnClickListener(listener);
		// In a horizontal row, a width of 0 with weight 1 splits the width equally, e.g. two
		// buttons take half each; in a vertical stack each button fills the width. Both kinds are
		// 44 dp high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ScreenHelper.dpToPx(44), 1);
		if (buttons.getOrientation() == LinearLayout.VERTICAL) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.dpToPx(44));
		}
		// 4 dp on the left, top and right, none below.
		params.setMargins(ScreenHelper.dpToPx(4), ScreenHelper.dpToPx(4), ScreenHelper.dpToPx(4), 0);
		buttons.addView(button, params);
	}

	/**
	 * A button that closes the dialog and fires its event on the listener.
	 */
	void addEventButton(String text, final ChannelListener listener, final int event) {
		// The event number is fixed when the button is built, and the listener gets it on each
		// click.
		addButton(text, new View.OnClickListener() {
			public void onClick(View view) {
				dismiss();
				listener.onChannelEvent(event);
			}
		});
	}
}
