/*
 * Builds the report URL by appending six URL-encoded query parameters to SdkConfig.logUploadUrl,
 * which must already end where a parameter can start, since no "?" or "&" is added before appid. A
 * missing cpinfo sends an empty appid. Any failure while building, such as a null value reaching
 * URLEncoder, prints the trace and drops the report before a thread starts.
 */
package com.teltavik.d;

import java.io.InputStream;
import java.net.URLEncoder;

import android.content.Context;

import com.teltavik.e.HttpLoader;
import com.teltavik.tools.SdkConfig;

/**
 * Sends one statistics report to SdkConfig.logUploadUrl on a worker thread. The answer is ignored.
 */
public class StatReporter {

	public static void report(Context context, String orderId, String code, String remark, String success) {
		final String url;
		try {
			String appId = SdkConfig.getCpInfo() == null ? "" : SdkConfig.getCpInfo().getAppId();
			url = SdkConfig.logUploadUrl + "appid=" + URLEncoder.encode(appId, "utf-8")
					+ "&imsi=" + URLEncoder.encode(SdkConfig.getImsi(), "utf-8")
					+ "&orderid=" + URLEncoder.encode(orderId, "utf-8")
					+ "&code=" + URLEncoder.encode(code, "utf-8")
					+ "&remark=" + URLEncoder.encode(remark, "utf-8")
					+ "&success=" + URLEncoder.encode(success, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// HttpLoader.load blocks on its caller's thread, so a new thread keeps the report from
		// holding up the caller.
		new Thread() {
			public void run() {
				HttpLoader.load(url, new HttpLoader.HttpCallback() {
					// The body is not read; HttpLoader closes it once this returns.
					public void onResult(InputStream inputStream) {
					}

					public void onError(Exception exception) {
						exception.printStackTrace();
					}
				});
			}
		}.start();
	}
}
