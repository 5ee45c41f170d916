/*
 * Reports a send's outcome in one call: a success flag, a code and a message.
 */
package com.owen.im.callback.interfaces;


public interface SendResultListener {
    void onResult(boolean isSuccess, int code, String msg);
}
