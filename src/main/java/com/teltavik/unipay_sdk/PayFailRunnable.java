/*
 * Shows the manager's error with a fixed payment-failed text. PayResultHandler runs it on the UI
 * thread.
 */
package com.teltavik.unipay_sdk;

class PayFailRunnable implements Runnable {

    final PayResultHandler handler;

    PayFailRunnable(PayResultHandler payresulthandler) {
      handler = payresulthandler;
    }

    public void run() {
      handler.controller.showError("支付失败");
    }
  }
