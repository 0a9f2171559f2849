/*
 * Both timeouts are 10 seconds. The stream is closed right after onResult returns, so a callback
 * must read everything it needs before returning. An IOException while closing still reaches
 * onError, so one call can trigger both callbacks. Runtime exceptions from a callback pass to the
 * caller after the connection is disconnected.
 */
package com.teltavik.e;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP GET, run on the caller's thread: status 200 hands the body to the callback, any
 * other status hands null, and an I/O failure hands the exception.
 */
public class HttpLoader {

	public interface HttpCallback {
		void onResult(InputStream inputStream);

		void onError(Exception exception);
	}

	public static void load(String url, HttpCallback callback) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Reading the status sends the request and waits for the answer.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				callback.onResult(in);
				in.close();
			} else {
				callback.onResult(null);
			}
		} catch (IOException e) {
			callback.onError(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
