/*
 * Runs the registered response interceptors one after another, each TcpResponseChain holding the
 * position of the next interceptor to call.
 */
package com.owen.im.internal.connect.http.request;

import com.owen.im.proto.message.RequestMessage;
import com.owen.im.proto.message.ResponseMessage;

import java.util.List;

public class TcpResponseChain implements TcpHttpResponseInterceptor.TcpChain {
    public final RequestMessage request;
    public final ResponseMessage response;
    public final int index;
    public final List<TcpHttpResponseInterceptor> interceptors;

    public TcpResponseChain(int index, RequestMessage request, ResponseMessage response, List<TcpHttpResponseInterceptor> interceptors) {
        this.index = index;
        this.request = request;
        this.response = response;
        this.interceptors = interceptors;
    }

    @Override
    public RequestMessage getRequest() {
        return request;
    }

    @Override
    public ResponseMessage getResponse() {
        return response;
    }

    /**
     * Gives the interceptor at index a chain for index + 1 carrying the given response, so a
     * replacement passed to proceed is what later interceptors see. Past the end it returns the
     * response; with two interceptors, the chain at index 2 ends the recursion.
     */
    @Override
    public ResponseMessage proceed(ResponseMessage responseMessage) {
        if (index >= interceptors.size()) {
            return responseMessage;
        }

        TcpResponseChain next = new TcpResponseChain(index + 1, request, responseMessage, interceptors);
        TcpHttpResponseInterceptor interceptor = interceptors.get(index);
        return interceptor.intercept(next);
    }
}
