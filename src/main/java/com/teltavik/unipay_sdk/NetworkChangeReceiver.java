/*
 * Broadcast receiver that sets the manager's retryNetwork flag whenever a broadcast arrives while
 * DeviceUtils finds no network. It never clears the flag.
 */
package com.teltavik.unipay_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltavik.tools.DeviceUtils;

class NetworkChangeReceiver extends BroadcastReceiver {

    final UnipayManager controller;

    NetworkChangeReceiver(UnipayManager unipaycontroller) {
      controller = unipaycontroller;
    }

    public void onReceive(Context context, Intent intent) 
    {
      if(!DeviceUtils.isNetworkAvailable(controller.context)) {
        controller.retryNetwork = true;
      }
    }
  }
