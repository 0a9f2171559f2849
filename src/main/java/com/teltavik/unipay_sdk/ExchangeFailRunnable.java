/*
 * Runnable that shows a message dialog with a fixed redeem-failed text, titled with the product's
 * app name. The dialog's button goes to a new ExchangeFailListener of the manager. Everything is
 * read through the RedeemCallback's manager, so productInfo must be set before this runs.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.teltavik.tools.DeviceUtils;

class ExchangeFailRunnable implements Runnable {

    final UnipayManager.RedeemCallback callback;

    ExchangeFailRunnable(UnipayManager.RedeemCallback callback) {
      this.callback = callback;
    }

    /**
     * Shows the redeem-failed dialog. The landscape variant is used when the requested orientation
     * is SCREEN_ORIENTATION_LANDSCAPE or the device is in landscape.
     */
    public void run() 
    {
      // The cast throws ClassCastException unless the manager holds an Activity context.
      Activity activity = (Activity)callback.manager.context;
      if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || DeviceUtils.isLandscape(callback.manager.context)) {
        (new com.teltavik.c.LandscapeMessageDialog(callback.manager.context, callback.manager.productInfo.getAppName(), "请求兑换失败", callback.manager.new ExchangeFailListener())).show();
      } else {
          (new com.teltavik.c.PortraitMessageDialog(callback.manager.context, callback.manager.productInfo.getAppName(), "请求兑换失败", callback.manager.new ExchangeFailListener())).show();
      }
    }
  }
