/*
 * Runnable that shows a short toast with a fixed network-unavailable message, using the manager's
 * context reached through the PageActionListener.
 */
package com.teltavik.unipay_sdk;

import android.widget.Toast;

class NetworkToastRunnable implements Runnable {

    final UnipayManager.PageActionListener task;

    NetworkToastRunnable(UnipayManager.PageActionListener pageactionlistener) {
      task = pageactionlistener;
    }

    public void run()
    {
    	Toast.makeText(task.manager.context, "网络连接不可用", Toast.LENGTH_SHORT).show();
    }
  }
