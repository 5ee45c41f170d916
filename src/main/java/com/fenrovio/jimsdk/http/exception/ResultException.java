/*
 * An HttpException that also keeps the HttpData it was built with, so a catcher can read that
 * response's code and payload through getHttpData rather than only the message text.
 */
package com.fenrovio.jimsdk.http.exception;

import androidx.annotation.NonNull;

import com.fenrovio.jimsdk.http.core.HttpData;
import com.hjq.http.exception.HttpException;

public final class ResultException extends HttpException {

    private final HttpData<?> mData;
    public ResultException(String detailMessage, HttpData<?> data) {
        super(detailMessage);
        mData = data;
    }

    public ResultException(String detailMessage, Throwable cause, HttpData<?> data) {
        super(detailMessage, cause);
        mData = data;
    }

    @NonNull
    public HttpData<?> getHttpData() {
        return mData;
    }
}
