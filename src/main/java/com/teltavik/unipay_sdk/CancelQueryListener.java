/*
 * Listens on the positive button of the network-unstable dialog and ends the payment as failed,
 * through the manager that the dialog runnable holds.
 */
package com.teltavik.unipay_sdk;

import android.content.DialogInterface;

class CancelQueryListener implements android.content.DialogInterface.OnClickListener {

    final NetworkUnstableDialogRunnable dialog;

    CancelQueryListener(NetworkUnstableDialogRunnable networkunstabledialogrunnable) {
      dialog = networkunstabledialogrunnable;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
      dialog.controller.onPayFailed("取消查询");
    }
  }
