package com.teltavik.unipay_sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class MainHandler extends Handler {

    final MainActivity activity;

    MainHandler(MainActivity mainActivity) {
      activity = mainActivity;
    }

    /**
     * Toasts and logs message.obj, so a message with a null obj throws here.
     */
    public void handleMessage(Message message) {
      super.handleMessage(message);
      Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
      Log.v("UnipayDemo", "mHandler:"+message.obj.toString());
    }
}
