package com.fenrovio.jimsdk.http;

public class TcpHttpExceptionHandler {
}
