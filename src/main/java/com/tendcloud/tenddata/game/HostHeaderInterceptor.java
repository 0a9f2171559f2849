/*
 * Request interceptor that strips every header except Content-Length, then sets Host to the value
 * given at construction.
 */
package com.tendcloud.tenddata.game;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

class HostHeaderInterceptor implements HttpRequestInterceptor {
    final HttpRequestFactory owner;
    final String host;

    HostHeaderInterceptor(HttpRequestFactory owner, String host) {
        this.owner = owner;
        this.host = host;
    }

    /**
     * 清理headers，同时只保留content-length，设置host为请求的地址。
     */
    public void process(final HttpRequest request, final HttpContext context) {
        /** 移除所有旧的header */
        Header[] headers = request.getAllHeaders();
        // The loop walks the array returned by getAllHeaders, so removing headers from the request
        // does not disturb it. Names are matched case-insensitively, so "content-length" is kept
        // too.
        for (Header header : headers) {
            if ("Content-Length".equalsIgnoreCase(header.getName())) {
                continue;
            }
            request.removeHeader(header);
        }
        /** 更新host */
        request.setHeader("Host", host);
    }
}
