/*
 * Click listener whose onClick does nothing. MainActivity attaches it to the unipayHf button, so
 * that button has no effect.
 */
package com.teltavik.unipay_sdk;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final MainActivity activity;

    EmptyClickListener(MainActivity mainactivity) {
      activity = mainactivity;
    }

    public void onClick(View view) {
    }
  }
