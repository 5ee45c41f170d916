package com.fenrovio.jimsdk.http.core;

public class HttpData<T> {
}
