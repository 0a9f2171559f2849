/*
 * AuthCallback.onError posts this to the UI handler. It reports stat 672 in the same form as
 * AuthCallback's other reports.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.d.StatReporter;

class StatReportRunnable implements Runnable {

    final AuthCallback callback;

    StatReportRunnable(AuthCallback authcallback) {
      callback = authcallback;
    }

    public void run() 
    {
      StatReporter.report(callback.controller.context, "", "672", "", "true");
    }
  }
