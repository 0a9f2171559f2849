/*
 * Waits five seconds, then logs and queries the order result. The sleep blocks whatever thread
 * runs it.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.tools.MyApplication;

class PayResultDelayCheck implements Runnable {

    final UnipayManager controller;

    PayResultDelayCheck(UnipayManager unipaycontroller) {
      controller = unipaycontroller;
    }

    public void run() {
      try
      {
        // An interruption ends the wait early and is ignored; the query still runs.
        Thread.sleep(5000L);
      }
      catch(Exception exception)
      {
      }
      MyApplication.logWithTag(UnipayManager.TAG, "checkPayResult");
      controller.checkOrderResult();
    }
  }
