// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): the request timed out.
package com.hjq.http.exception;

public class TimeoutException extends HttpException {

    public TimeoutException(String message) {
        super(message);
    }

    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
