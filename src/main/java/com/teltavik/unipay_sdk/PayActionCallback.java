/*
 * Dispatches channel events from the pay dialogs to the manager. Event 1 sends the SMS payment
 * unless the IMSI is blacklisted. Event 3 opens the redeem page after checking the order, the
 * network and the IMSI. Event 4 starts the network payment behind a progress message. Event 2
 * cancels. Other codes are ignored.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.teltavik.c.ChannelListener;
import com.teltavik.d.StatReporter;
import com.teltavik.tools.DeviceUtils;
import com.teltavik.tools.ListStore;
import com.teltavik.tools.SdkConfig;

class PayActionCallback implements ChannelListener {

    final UnipayManager controller;

    PayActionCallback(UnipayManager unipaycontroller) {
      controller = unipaycontroller;
    }

    public void onChannelEvent(int event) 
    {
      if(event == 1) 
      {
    	// This is ListStore's blacklist, which AuthCallback adds to and removes from on each
    	// response. A blacklisted IMSI fails here before any SMS is sent.
    	if(ListStore.isInBlackList(controller.context, SdkConfig.getImsi())) {
    		controller.onPayFailed("用户无法完成支付");
    	} else {
    		controller.showProgress("正在支付...");
    		controller.sendUnicomSms();
    	}
      } else if(event == 3) {
    	  // Both checks must pass. Invalid order info or an empty network name reports 617 and
    	  // shows an error instead of the page.
    	  if(controller.validateOrderInfo() && !controller.getNetworkName().equals("")) {
    		  // Only IMSIs passing isUnicomImsi reach the redeem page. The landscape page is used
    		  // when the requested orientation or the device is landscape.
    		  if(DeviceUtils.isUnicomImsi(SdkConfig.getImsi())) {
    			  Activity activity = (Activity)controller.context;
      	            if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || DeviceUtils.isLandscape(controller.context)) {
      	              (new com.teltavik.c.LandscapePayDialog(controller.context, controller.orderInfo.getFeeName(), controller.orderInfo.getPayFee() + "", controller.productInfo.getAppName(), controller.new PageActionListener())).show();
      	            } else {
      	                (new com.teltavik.c.PortraitPayDialog(controller.context, controller.orderInfo.getFeeName(), controller.orderInfo.getPayFee() + "", controller.productInfo.getAppName(), controller.new PageActionListener())).show();
      	            }
    			} else {
    			  StatReporter.report(controller.context, "", "622", "", "true");
    			  controller.showError("非联通号码无法完成兑换");
    		  }
    	  } else {
    		  StatReporter.report(controller.context, "", "617", "", "true");
    		  controller.showError("手机网络或者配置错误");
    	  }
      } else if(event == 4) {
    	  controller.showProgress("正在鉴权，请稍后...");
          // The SMS-wait flag is set before startPayment, so it is already true while the payment
          // runs.
          controller.setSmsWaiting(true);
          controller.startPayment();
      } else if(event == 2) {
          controller.onPayCancel("用户取消支付");
      }
    }
  }
