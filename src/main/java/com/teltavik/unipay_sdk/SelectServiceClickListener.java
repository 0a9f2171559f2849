/*
 * Handles the unipay_selectsrv button by passing the strings "1" and "xxx" to reportEvent on the
 * UnipayManager singleton.
 */
package com.teltavik.unipay_sdk;

import android.view.View;

class SelectServiceClickListener implements View.OnClickListener {

    final MainActivity activity;

    SelectServiceClickListener(MainActivity mainactivity) {
      activity = mainactivity;
    }

    public void onClick(View view) {
      UnipayManager.getInstance().reportEvent(activity,"1","xxx");
    }
  }
