package com.teltavik.unipay_sdk;

import com.teltavik.d.StatReporter;

class StatReportRunnable implements Runnable {

    final AuthCallback cllback;

    StatReportRunnable(AuthCallback authcallback) {
      super();
      cllback = authcallback;
    }

    /**
     * Reports the authorisation request error. It is posted from AuthCallback.onError.
     */
    public void run() 
    {
      StatReporter.report(cllback.controller.context, "", "672", "", "true");
    }
  }
