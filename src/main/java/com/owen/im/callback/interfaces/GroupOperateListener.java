/*
 * Outcome of a group operation with no result value: success, or an error code and message.
 */
package com.owen.im.callback.interfaces;


public interface GroupOperateListener {
    void onSuccess();
    void onFail(int code, String msg);
}
