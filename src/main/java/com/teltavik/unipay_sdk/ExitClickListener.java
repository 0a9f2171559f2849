/*
 * Handles the unipay_exit button by calling reportStart on the UnipayManager singleton with this
 * activity.
 */
package com.teltavik.unipay_sdk;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    final MainActivity activity;

    ExitClickListener(MainActivity mainactivity) {
      activity = mainactivity;
    }

    public void onClick(View view) {
      UnipayManager.getInstance().reportStart(activity);
    }
  }
