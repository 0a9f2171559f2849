/*
 * Forwards channel-dialog events to the manager. Only event 6 acts: it reports a pay mismatch for
 * the runnable's order number.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.c.ChannelListener;

class ChannelCallback implements ChannelListener {

    final ChannelSelectRunnable task;

    ChannelCallback(ChannelSelectRunnable channelselectrunnable) {
      task = channelselectrunnable;
    }

    public void onChannelEvent(int event) {
      if(event == 6) {
        task.controller.onPayMismatch(task.orderNo);
      }
    }
  }
