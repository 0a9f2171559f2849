package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.teltavik.tools.DeviceUtils;

class ExchangeSuccessRunnable implements Runnable {

    final UnipayManager.RedeemCallback callback;

    ExchangeSuccessRunnable(UnipayManager.RedeemCallback callback) {
      this.callback = callback;
    }

    /**
     * Shows the redeem-succeeded dialog. It is landscape when the requested orientation is
     * SCREEN_ORIENTATION_LANDSCAPE or the device is landscape. The manager's context must be an
     * Activity.
     */
    public void run() 
    {
      Activity activity = (Activity)callback.manager.context;
      if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || DeviceUtils.isLandscape(callback.manager.context)) {
        (new com.teltavik.c.LandscapeMessageDialog(callback.manager.context, callback.manager.productInfo.getAppName(), "您已兑换成功", callback.manager.new ExchangeSuccessListener())).show();
      } else {
          (new com.teltavik.c.PortraitMessageDialog(callback.manager.context, callback.manager.productInfo.getAppName(), "您已兑换成功", callback.manager.new ExchangeSuccessListener())).show();
      }
    }
  }
