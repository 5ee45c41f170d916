/*
 * Checked exception that keeps the failing code and message apart, while getMessage joins them as
 * code:msg; for example, 500 and "busy" give "500:busy".
 */
package com.owen.im.internal.connect.http.exception;

/**
 * 业务失败：响应 code 不是 10000，或 HTTP 状态码不是 2xx
 */
public class FailHttpCodeException extends Exception {
    private final int code;
    private final String msg;

    public FailHttpCodeException(int code, String msg) {
        super(code + ":" + msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
