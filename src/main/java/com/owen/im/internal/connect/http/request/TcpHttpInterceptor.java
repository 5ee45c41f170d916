/*
 * Hook called with each request's method, url, body and mutable headers map before sending.
 */
package com.owen.im.internal.connect.http.request;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public interface TcpHttpInterceptor {
    void intercept(String method, String url, String body, Map<String, String> headers) throws UnsupportedEncodingException;
}
