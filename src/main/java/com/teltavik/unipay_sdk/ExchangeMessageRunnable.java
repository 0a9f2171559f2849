/*
 * Runnable that shows a message dialog whose text is SdkConfig's message for the code in the
 * manager's checkResult. The dialog is titled with the app name, and a new ExchangeFailListener
 * handles its button.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.teltavik.tools.DeviceUtils;
import com.teltavik.tools.SdkConfig;

class ExchangeMessageRunnable implements Runnable {

    final UnipayManager.RedeemCallback callback;

    ExchangeMessageRunnable(UnipayManager.RedeemCallback callback) {
      this.callback = callback;
    }

    public void run() {
      // This requires an Activity context. The landscape dialog is chosen when either test holds:
      // the activity requests SCREEN_ORIENTATION_LANDSCAPE, or DeviceUtils reports landscape.
      Activity activity = (Activity)callback.manager.context;
      if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || DeviceUtils.isLandscape(callback.manager.context)) {
        (new com.teltavik.c.LandscapeMessageDialog(callback.manager.context, callback.manager.productInfo.getAppName(), SdkConfig.getCodeMessage(callback.manager.checkResult.getCode()), callback.manager.new ExchangeFailListener())).show();
      } else {
          (new com.teltavik.c.PortraitMessageDialog(callback.manager.context, callback.manager.productInfo.getAppName(), SdkConfig.getCodeMessage(callback.manager.checkResult.getCode()), callback.manager.new ExchangeFailListener())).show();
      }
    }
  }
