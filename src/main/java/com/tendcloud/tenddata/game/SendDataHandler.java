/*
 * Runs on the Looper it is given. Each message logs its name from DataSender.messageNames and
 * calls DataSender.prepareSend. Message 1 also schedules another send 120000 ms (two minutes)
 * later.
 */
package com.tendcloud.tenddata.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class SendDataHandler extends Handler {

    SendDataHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Exceptions are caught and logged here, so they do not reach the Looper.
        try {
        	Logger.info("Send data handler message what : " + DataSender.messageNames[msg.what]);
        	DataSender.prepareSend();
			switch (msg.what) {
			case 1:
				DataSender.scheduleSend(120000);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			Logger.error("Post handleMessage() error : " + ex.getMessage());
			ex.printStackTrace();
		}
    }

};
