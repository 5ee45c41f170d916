/*
 * Checked exception for a request with no usable reply. One constructor keeps the raw
 * ResponseMessage; the other wraps the underlying cause instead.
 */
package com.owen.im.internal.connect.http.exception;

import com.owen.im.proto.message.ResponseMessage;

/**
 * 请求失败：未得到可用的响应
 */
public class FailHttpRequestException extends Exception {
    private ResponseMessage response;

    public FailHttpRequestException(String message, ResponseMessage response) {
        super(message);
        this.response = response;
    }

    public FailHttpRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
