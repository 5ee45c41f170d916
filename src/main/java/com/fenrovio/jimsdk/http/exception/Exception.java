/*
 * An HttpException subtype that carries only a message and an optional cause, adding no state of
 * its own.
 */
package com.fenrovio.jimsdk.http.exception;

import com.hjq.http.exception.HttpException;

public final class Exception extends HttpException {

    public Exception(String detailMessage) {
        super(detailMessage);
    }

    public Exception(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
