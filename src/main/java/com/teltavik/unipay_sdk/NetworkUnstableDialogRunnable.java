/*
 * Shows a non-cancelable alert that asks the user to query the payment result again. The negative
 * button re-queries through DialogOkListener; the positive button fails the payment through
 * CancelQueryListener.
 */
package com.teltavik.unipay_sdk;

class NetworkUnstableDialogRunnable implements Runnable 
{
    final UnipayManager controller;

    NetworkUnstableDialogRunnable(UnipayManager unipaycontroller) {
      controller = unipaycontroller;
    }

    public void run() 
    {
      (new android.app.AlertDialog.Builder(controller.context)).setTitle("提示").setMessage("您刚才的网络不稳定,请重新查询支付结果").setNegativeButton("确定", new DialogOkListener(this)).setPositiveButton("取消", new CancelQueryListener(this)).setCancelable(false).create().show();
    }
  }
