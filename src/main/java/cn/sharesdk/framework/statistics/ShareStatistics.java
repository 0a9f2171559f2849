/*
 * Sends share events to the statistics server from a lazily created, process-wide instance,
 * starting one new thread per event. Each thread POSTs the event's JSON to the static url, reads
 * the response code and logs any IOException through ExceptionLogger, so callers never see a
 * failure. The url is read when the thread runs, not when sendEvent is called.
 */
package cn.sharesdk.framework.statistics;

import android.content.Context;
import cn.sharesdk.framework.statistics.event.ShareEvent;
import cn.sharesdk.framework.utils.ExceptionLogger;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 把事件POST到统计服务器 */
public class ShareStatistics {

	/** The statistics server's address; the app sets it. */
	public static String url;

	static ShareStatistics instance;

	public static synchronized ShareStatistics getInstance(Context context) {
		// synchronized makes concurrent first calls get the same instance.
		if (instance == null) {
			instance = new ShareStatistics();
		}
		return instance;
	}

	/** POSTs the event as JSON on a worker thread. */
	public void sendEvent(final ShareEvent event) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json");
					OutputStream out = conn.getOutputStream();
					out.write(event.toJson().getBytes("UTF-8"));
					out.close();
					// Reading the response code completes the request; the body is never read.
					conn.getResponseCode();
					conn.disconnect();
				} catch (IOException e) {
					ExceptionLogger.log(e);
				}
			}
		}.start();
	}

}
