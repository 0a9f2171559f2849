/*
 * Builds a new Apache client for each call, posts the body as UTF-8 and shuts down the client's
 * connections whatever happens.
 */
package com.tendcloud.tenddata.game;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

/** POSTs to the server; to an address instead of a host name, through HostHeaderInterceptor. */
final class HttpRequestFactory {

	/** True when the server answers 200. */
	boolean post(String url, String body) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		// For a dotted IPv4 host, the interceptor is given the URL's authority (the host plus any
		// port).
		if (InetAddressUtils.isIPv4Address(request.getURI().getHost())) {
			client.addRequestInterceptor(new HostHeaderInterceptor(this, request.getURI().getAuthority()));
		}
		try {
			request.setEntity(new StringEntity(body, "UTF-8"));
			// Any status other than 200, even another 2xx, counts as failure.
			return client.execute(request).getStatusLine().getStatusCode() == 200;
		} catch (IOException e) {
			Logger.error("HttpRequestFactory.post() message : " + e.getMessage());
			return false;
		} finally {
			// Runs after the return too, so every call's client is shut down.
			client.getConnectionManager().shutdown();
		}
	}
}
