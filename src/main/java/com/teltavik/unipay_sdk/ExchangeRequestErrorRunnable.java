package com.teltavik.unipay_sdk;

import android.app.Activity;

import com.teltavik.tools.DeviceUtils;

class ExchangeRequestErrorRunnable implements Runnable {

    final UnipayManager.RedeemCallback callback;

    ExchangeRequestErrorRunnable(UnipayManager.RedeemCallback callback) {
      super();
      this.callback = callback;
    }

    /**
     * Shows the same redeem-failed dialog as ExchangeFailRunnable, landscape when the requested
     * orientation is 0 or the device is landscape. The manager's context must be an Activity.
     */
    public void run() 
    {
      Activity activity = (Activity)callback.manager.context;
      if(activity.getRequestedOrientation() == 0 || DeviceUtils.isLandscape(callback.manager.context)) {
        (new com.teltavik.c.LandscapeMessageDialog(callback.manager.context, callback.manager.productInfo.getAppName(), "请求兑换失败", callback.manager.new ExchangeFailListener())).show();
      } else {
          (new com.teltavik.c.PortraitMessageDialog(callback.manager.context, callback.manager.productInfo.getAppName(), "请求兑换失败", callback.manager.new ExchangeFailListener())).show();
      }
    }
  }
