/*
 * Immutable holder that NettyHttpClient fills once from an aggregated response: the numeric
 * status, its reason phrase (such as OK for 200), and the body decoded as UTF-8.
 */
package com.dradario.network.netty;

/** Status and body text of a NettyHttpClient request. */
public class CustomHttpResponse {
    private final int statusCode;
    private final String statusMessage;
    private final String content;

    public CustomHttpResponse(int statusCode, String statusMessage, String content) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getContent() {
        return content;
    }
}
