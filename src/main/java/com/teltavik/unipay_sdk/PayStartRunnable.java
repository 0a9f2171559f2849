package com.teltavik.unipay_sdk;

import com.teltavik.tools.MyApplication;
import com.teltavik.tools.SdkConfig;

class PayStartRunnable implements Runnable 
{
    final UnipayManager controller;

    PayStartRunnable(UnipayManager unipaycontroller) 
    {
      controller = unipaycontroller;
    }

    /**
     * Always marks a reload. Only when no payment is in progress does it clear initialisation and
     * unregister the timeout timer.
     */
    public void run() {
      UnipayManager.needReload = true;
      MyApplication.logWithTag(UnipayManager.TAG, "isPaying---->" + UnipayManager.isPaying);
      if(!UnipayManager.isPaying) {
    	SdkConfig.setInitialized(false);
        controller.unregisterTimeoutTimer(UnipayManager.TIMEOUT_TIMER);
      }
    }
  }
