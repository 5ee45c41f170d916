package com.dradario.network.entity;

/** The server's reply envelope {code, message, data}. */
public class HttpDataEntity<T> {
    private int code;
    private String message;
    private T data;

    public T getData() {
        return data;
    }
}
