/*
 * Parses the HTTP response into a PayResponse and stores its destination number, its popup flag
 * and whether the current IMSI is blacklisted. A result code of "0" reports stat 670; any other
 * code reports 676 and fails the payment. A null stream only reports 671, and an exception posts
 * StatReportRunnable to the manager's UI handler.
 */
package com.teltavik.unipay_sdk;

import java.io.InputStream;

import com.teltavik.d.StatReporter;
import com.teltavik.e.HttpLoader;
import com.teltavik.tools.ListStore;
import com.teltavik.tools.PayJsonUtils;
import com.teltavik.tools.PrefsStore;
import com.teltavik.tools.SdkConfig;
import com.teltavik.model.PayResponse;

class AuthCallback implements HttpLoader.HttpCallback {

    final UnipayManager controller;

    AuthCallback(UnipayManager unipaycontroller) {
      controller = unipaycontroller;
    }

    public void onResult(InputStream inputstream) {
    	if (inputstream != null) {
    		PayResponse payResponse = PayJsonUtils.readPayResult(inputstream);
    		// This is set for every non-null stream before the parse result is checked, so it is
    		// true even when nothing could be read.
    		controller.smsVerifying = true;
    		if(payResponse != null) {
    			// An empty number leaves the previously stored one, or PrefsStore's default, in
    			// use.
    			if(!payResponse.getDestNumber().equals("")) {
    				PrefsStore.setDestNumber(controller.context, payResponse.getDestNumber());
    			}
    			PrefsStore.setOpenPopWindow(controller.context, payResponse.getPopWindowFlag());
    			if(payResponse.isBlacklisted()) {
    				ListStore.addToBlackList(controller.context, SdkConfig.getImsi());
    			} else {
    				ListStore.removeFromBlackList(controller.context, SdkConfig.getImsi());
    			}
    		}
    		if (payResponse != null && payResponse.getResultCode().equals("0")) {
    			StatReporter.report(controller.context, "", "670", "", "true");
    		} else {
    			StatReporter.report(controller.context, "", "676", "", "true");
    			controller.onPayFailed("防刷失败");
    		}
    	} else {
    		StatReporter.report(controller.context, "", "671", "", "true");
    	}
    }

    public void onError(Exception exception) {
    	exception.printStackTrace();
    	controller.uiHandler.post(new StatReportRunnable(this));
    }
  }
