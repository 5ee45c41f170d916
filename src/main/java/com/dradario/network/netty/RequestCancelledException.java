package com.dradario.network.netty;

/** A NettyHttpClient request was cancelled. */
public class RequestCancelledException extends Exception {
    public RequestCancelledException(String message) {
        super(message);
    }
}
