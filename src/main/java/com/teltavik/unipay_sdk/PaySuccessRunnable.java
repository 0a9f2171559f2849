/*
 * Runs on the UI thread after a "9000" status. When thirdPartyEnabled is set it reports a pending
 * payment, otherwise a success, each with its own fixed message.
 */
package com.teltavik.unipay_sdk;

class PaySuccessRunnable implements Runnable {

    final PayResultHandler handler;

    PaySuccessRunnable(PayResultHandler payresulthandler) {
      handler = payresulthandler;
    }

    public void run() 
    {
      if(handler.controller.thirdPartyEnabled) {
    	  handler.controller.onPayPending("支付宝快捷支付成功");
      } else {
    	  handler.controller.onPaySuccessCallback("支付已提交");
      }
    }
  }
