package com.fenrovio.jimsdk.http.core;

/**
 * The server's reply envelope {code, message, data}; 10000 is success. responseTime is the
 * server's Date header, set by RequestHandler (HTTP) or TcpHttpClient (IM link).
 */
public class HttpData<T> {

    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_TOKEN_EXPIRED = 40035;
    public static final int CODE_AUTH_DESTROYED = 40061;

    private int code;
    private String message;
    private T data;
    private String responseTime;

    public HttpData() {
    }

    /**
     * A failed reply known only by its code and message, such as one carried by an exception.
     */
    public HttpData(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseDate(String date) {
        this.responseTime = date;
    }

    public boolean isSucceed() {
        return code == CODE_SUCCESS;
    }

    public boolean isTokenFailure() {
        return code == CODE_TOKEN_EXPIRED;
    }

    public boolean isLogout() {
        return code == CODE_AUTH_DESTROYED;
    }
}
