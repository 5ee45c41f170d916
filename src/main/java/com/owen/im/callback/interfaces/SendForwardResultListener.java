/*
 * Reports a forward's outcome in one call: a success flag, a code and a message.
 */
package com.owen.im.callback.interfaces;


public interface SendForwardResultListener {
    void onResult(boolean isSuccess, int code, String msg);
}
