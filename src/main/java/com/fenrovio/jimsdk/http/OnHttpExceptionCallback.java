/*
 * Receives request failures that HttpListener.onFail forwards through IMCenter.
 */
package com.fenrovio.jimsdk.http;

public interface OnHttpExceptionCallback {
    void onException(Exception e);
}
