/*
 * Starts the pay flow for the unipay button: a safety check with the string "001", whose results
 * go to the activity's handler.
 */
package com.teltavik.unipay_sdk;

import android.view.View;

class PayClickListener implements View.OnClickListener {

    final MainActivity activity;

    PayClickListener(MainActivity mainactivity) {
      activity = mainactivity;
    }

    public void onClick(View view) {
      UnipayManager.getInstance().startSafetyCheck(activity, "001", activity.handler);
    }
  }
