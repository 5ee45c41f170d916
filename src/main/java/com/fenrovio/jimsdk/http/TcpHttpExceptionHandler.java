/*
 * Converts any exception from a request sent over the IM link into one of the hjq exception types,
 * so that the link's failures read like HTTP ones. The checks run in a fixed order and the first
 * match wins. Server codes become a ResultException; timeout, connection, interruption and request
 * failures become TimeoutException, NetworkException, CancelException and ServerException;
 * anything else becomes HttpException.
 */
package com.fenrovio.jimsdk.http;

import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TimeoutException;
import com.owen.im.internal.connect.http.exception.FailHttpCodeException;
import com.owen.im.internal.connect.http.exception.FailHttpRequestException;
import com.owen.im.internal.connect.http.request.IExceptionHandler;

import java.io.InterruptedIOException;
import java.net.ConnectException;

/**
 * Gives failures of requests sent over the IM link the same exception types as the HTTP path
 * (RequestHandler), so the screens' error handling treats both alike.
 */
public class TcpHttpExceptionHandler implements IExceptionHandler {

    @Override
    public Exception handle(Exception e, String path) {
        if (e instanceof HttpException) {
            // Already-converted exceptions are returned unchanged, so handling one twice does not
            // wrap it again.
            return e;
        }
        if (e instanceof FailHttpCodeException) {
            FailHttpCodeException codeException = (FailHttpCodeException) e;
            int code = codeException.getCode();
            // BusinessCodeManager chooses the shown message from the code, given the server's
            // message as well. The raw code and message are kept in an HttpData so that callers
            // can still branch on the code.
            String message = BusinessCodeManager.getInstance().getErrorMessage(code, codeException.getMsg());
            return new ResultException(message, e, new HttpData<>(code, codeException.getMsg()));
        }
        Throwable cause = e.getCause();
        // Only the cause is checked here. An e that is itself an InterruptedIOException matches
        // none of the checks below and ends as a plain HttpException.
        if (cause instanceof java.util.concurrent.TimeoutException || cause instanceof InterruptedIOException) {
            return new TimeoutException(e.getMessage(), e);
        }
        if (e instanceof ConnectException || cause instanceof ConnectException) {
            return new NetworkException(e.getMessage(), e);
        }
        // Only an InterruptedException thrown directly becomes a CancelException; one that appears
        // only as the cause does not.
        if (e instanceof InterruptedException) {
            return new CancelException(e.getMessage(), e);
        }
        if (e instanceof FailHttpRequestException) {
            return new ServerException(e.getMessage(), e);
        }
        // The fallback keeps the original exception as its cause.
        return new HttpException(e.getMessage(), e);
    }
}
