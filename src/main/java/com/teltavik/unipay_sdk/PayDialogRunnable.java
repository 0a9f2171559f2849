/*
 * Runnable that reports stat 640, then shows a PayProcessDialog for one channel code. The dialog
 * is filled from the manager's product and order info and its thirdPartyEnabled, canFallback and
 * thirdPartySupported flags. A new PayProcessListener of the manager receives the dialog's events.
 * Any code other than 0 or 1 gets SdkConfig's IMSI.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.c.PayProcessDialog;
import com.teltavik.d.StatReporter;
import com.teltavik.tools.SdkConfig;

class PayDialogRunnable implements Runnable {

    final UnipayManager controller;
    /**
     * Selects which IMSI the dialog receives and is passed on to the dialog unchanged.
     */
    final int channelCode;

    PayDialogRunnable(UnipayManager unipaycontroller, int channelCode) {
      controller = unipaycontroller;
      this.channelCode = channelCode;
    }

    public void run()
    {
      StatReporter.report(controller.context, "", "640", "", "true");
      // channels 0 and 1 are shown without the IMSI
      if(channelCode == 0 || channelCode == 1) {
        (new PayProcessDialog(controller.context, channelCode, "", controller.productInfo.getCpName(), controller.productInfo.getCpId(), controller.orderInfo.getFeeName(), controller.orderInfo.getPayFee(), controller.productInfo.getAppName(), controller.thirdPartyEnabled, controller.canFallback, controller.thirdPartySupported, controller.new PayProcessListener())).show();
      } else {
    	  (new PayProcessDialog(controller.context, channelCode, SdkConfig.getImsi(), controller.productInfo.getCpName(), controller.productInfo.getCpId(), controller.orderInfo.getFeeName(), controller.orderInfo.getPayFee(), controller.productInfo.getAppName(), controller.thirdPartyEnabled, controller.canFallback, controller.thirdPartySupported, controller.new PayProcessListener())).show();
      }
    }
  }
