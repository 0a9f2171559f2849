/*
 * Runnable that shows a ChannelSelectDialog on the manager's context, with a ChannelCallback so
 * that its events reach the manager together with this order number.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.c.ChannelSelectDialog;

class ChannelSelectRunnable implements Runnable {

    final UnipayManager controller;
    final String orderNo;

    ChannelSelectRunnable(UnipayManager unipaycontroller, String orderNo) {
      controller = unipaycontroller;
      this.orderNo = orderNo;
    }

    public void run() {
      new ChannelSelectDialog(controller.context, new ChannelCallback(this)).show();
    }
  }
