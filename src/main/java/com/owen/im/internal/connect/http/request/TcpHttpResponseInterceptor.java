/*
 * Response hook chained by TcpResponseChain: intercept gets the request and reply and returns the
 * reply to use, calling proceed to continue.
 */
package com.owen.im.internal.connect.http.request;

import com.owen.im.proto.message.RequestMessage;
import com.owen.im.proto.message.ResponseMessage;

public interface TcpHttpResponseInterceptor {
    interface TcpChain {
        RequestMessage getRequest();
        ResponseMessage getResponse();
        ResponseMessage proceed(ResponseMessage responseMessage);
    }

    ResponseMessage intercept(TcpChain chain);
}
