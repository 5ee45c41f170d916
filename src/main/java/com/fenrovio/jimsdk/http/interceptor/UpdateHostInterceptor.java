package com.fenrovio.jimsdk.http.interceptor;

public class UpdateHostInterceptor {
}
