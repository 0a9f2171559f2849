/*
 * Connects a view click to the payment flow, keeping its MainActivity so that each click passes
 * that activity as the context for dialogs and receivers, and its handler as the target for the
 * result.
 */
package com.teltavik.unipay_sdk;

import android.view.View;

class Unipay30ClickListener implements View.OnClickListener {

    final MainActivity activity;

    Unipay30ClickListener(MainActivity mainactivity) {
      activity = mainactivity;
    }

    /**
     * Starts the safety check for item code "030". Results come back through the activity's
     * handler.
     */
    public void onClick(View view) {
      UnipayManager.getInstance().startSafetyCheck(activity, "030", activity.handler);
    }
  }
