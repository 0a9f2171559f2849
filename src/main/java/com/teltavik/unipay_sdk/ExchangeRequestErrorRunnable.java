package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.teltavik.tools.DeviceUtils;

class ExchangeRequestErrorRunnable implements Runnable {

    final UnipayManager.RedeemCallback callback;

    ExchangeRequestErrorRunnable(UnipayManager.RedeemCallback callback) {
      this.callback = callback;
    }

    /**
     * Shows the same redeem-failed dialog as ExchangeFailRunnable, landscape when the requested
     * orientation or the device is landscape. The manager's context must be an Activity.
     */
    public void run() 
    {
      Activity activity = (Activity)callback.manager.context;
      if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || DeviceUtils.isLandscape(callback.manager.context)) {
        (new com.teltavik.c.LandscapeMessageDialog(callback.manager.context, callback.manager.productInfo.getAppName(), "请求兑换失败", callback.manager.new ExchangeFailListener())).show();
      } else {
          (new com.teltavik.c.PortraitMessageDialog(callback.manager.context, callback.manager.productInfo.getAppName(), "请求兑换失败", callback.manager.new ExchangeFailListener())).show();
      }
    }
  }
