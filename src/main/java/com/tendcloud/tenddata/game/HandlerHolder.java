/*
 * Lazily creates one handler, under the class lock, on TalkingDataGA's push-message thread. Each
 * message's obj text is posted as the body, and the message's what picks the path.
 */
package com.tendcloud.tenddata.game;

import android.os.Handler;
import android.os.Message;

import com.tendcloud.tenddata.TalkingDataGA;

/**
 * The handler that sends push ids (message 16) to url + "pushid" and show reports (message 17) to
 * url + "report", on the in-app messages' thread.
 */
public final class HandlerHolder {
	public static String url = "https://game.sdk.example/push/";
	private static Handler handler;

	static synchronized Handler getHandler() {
		// The synchronized method keeps two callers from each building a handler.
		if (handler == null) {
			handler = new Handler(TalkingDataGA.sPushMessage.getLooper()) {
				private Object sent;

				@Override
				public void handleMessage(Message msg) {
					// a push id comes again 3 s later in case its send failed: once sent, it is not sent again
					if (msg.obj != sent && new HttpRequestFactory().post(url + (msg.what == 16 ? "pushid" : "report"), msg.obj.toString())) {
						// Compared by reference, so only the exact object last posted is skipped;
						// an equal but new object is posted again.
						sent = msg.obj;
					}
				}
			};
		}
		return handler;
	}
}
