/*
 * Listens on the negative button of the network-unstable dialog and asks the manager to query the
 * order result again.
 */
package com.teltavik.unipay_sdk;

import android.content.DialogInterface;

class DialogOkListener implements android.content.DialogInterface.OnClickListener 
{
    final NetworkUnstableDialogRunnable dialog;

    DialogOkListener(NetworkUnstableDialogRunnable networkunstabledialogrunnable) {
      dialog = networkunstabledialogrunnable;
    }

    public void onClick(DialogInterface dialoginterface, int which)
    {
    	dialog.controller.checkOrderResult();
    }
  }
