/*
 * Handler that parses resultStatus and memo from the string in message.obj. For what == 1, status
 * "9000" reports 646 and posts PaySuccessRunnable to the UI thread. Any other status reports 647
 * and shows the memo as an error. Other what values are parsed and then ignored.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.teltavik.d.StatReporter;

class PayResultHandler extends Handler {

    final UnipayManager controller;

    PayResultHandler(UnipayManager unipaycontroller) {
      controller = unipaycontroller;
    }

    public void handleMessage(Message message) {
    	try {
		      // A null obj, or text that lacks the resultStatus, memo or result markers, throws
		      // here. The outer catch swallows that exception, so nothing is shown.
		      String result = (String)message.obj;
		      // extract the resultStatus and memo values from the result text
		      String resultStatus = result.substring(result.indexOf("resultStatus={") + "resultStatus={".length(), result.indexOf("};memo={"));
		      // For "resultStatus={9000};memo={};result={x}", resultStatus is "9000" and memo is "".
		      String memo = result.substring(result.indexOf("memo={") + "memo={".length(), result.indexOf("};result={"));
		      switch (message.what) {
		      case 1:
		    	  try {
		    	        if ("9000".equals(resultStatus)) {
		    	        	StatReporter.report(controller.context, "", "646", "", "true");
		    	        	((Activity)controller.context).runOnUiThread(new PaySuccessRunnable(this));
		    	        } else {
		    	        	StatReporter.report(controller.context, "", "647", "", "true");
		    	        	controller.showError(memo);
		    	        }
		    	      } catch(Exception exception) {
		    	    	// An exception in the branch above reports 647, as a non-9000 status does,
		    	    	// and shows the generic failure on the UI thread.
		    	    	StatReporter.report(controller.context, "", "647", "", "true");
		    	        ((Activity)controller.context).runOnUiThread(new PayFailRunnable(this));
		    	        exception.printStackTrace();
		    	      }
			      break;
		      default:
		    	  break;
		      }
		      super.handleMessage(message);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
  }
