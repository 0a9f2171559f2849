/*
 * Runnable that shows the manager's error with a fixed message for a failed order-number request.
 */
package com.teltavik.unipay_sdk;

class OrderNoFailRunnable implements Runnable {

    final UnipayManager.PayInfoCallback task;

    OrderNoFailRunnable(UnipayManager.PayInfoCallback payinfocallback) {
      task = payinfocallback;
    }

    public void run() {
      task.manager.showError("获取订单号失败");
    }
  }
