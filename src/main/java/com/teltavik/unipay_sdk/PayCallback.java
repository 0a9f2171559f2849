/*
 * Receives the payment HTTP result. Every path first unregisters the manager's network receiver. A
 * stream yields a response code that decides success or failure and updates ListStore's Fs list
 * for this MSISDN. A null stream or an exception asks the manager to post a network retry.
 */
package com.teltavik.unipay_sdk;

import java.io.InputStream;

import com.teltavik.d.StatReporter;
import com.teltavik.e.HttpLoader;
import com.teltavik.tools.DeviceUtils;
import com.teltavik.tools.ListStore;
import com.teltavik.tools.PayJsonUtils;

class PayCallback implements HttpLoader.HttpCallback {

    final UnipayManager controller;

    PayCallback(UnipayManager unipaycontroller) {
      controller = unipaycontroller;
    }

    public void onResult(InputStream inputstream)
    {
      controller.unregisterNetworkReceiver();
      if(inputstream != null)
      {
        String code = PayJsonUtils.readResponseCode(inputstream);
        StatReporter.report(controller.context, "", "673", "", "true");
        if(code.equals("0")) {
        	if(ListStore.isInFsList(controller.context, DeviceUtils.getMsisdn(controller.context))) {
        		ListStore.removeFromFsList(controller.context, DeviceUtils.getMsisdn(controller.context));
        	}
        	controller.postToast("支付成功");
        } else {
        	controller.onPayFailed("支付失败");
        }
        // This runs after the success/failure branch, so "3101" both fails the payment and adds
        // the MSISDN. Code "0" instead removes the MSISDN if it is listed.
        if(code.equals("3101")) {
        	ListStore.addToFsList(controller.context, DeviceUtils.getMsisdn(controller.context));
        }
      } else {
    	  StatReporter.report(controller.context, "", "674", "", "true");
    	  controller.unregisterNetworkReceiver();
    	  controller.postNetworkRetry();
      }
    }

    public void onError(Exception exception)
    {
      exception.printStackTrace();
      controller.unregisterNetworkReceiver();
      controller.postNetworkRetry();
      StatReporter.report(controller.context, "", "675", "", "true");
    }
  }
