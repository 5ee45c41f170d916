/*
 * Result of creating a notice: its new id, or an error code.
 */
package com.fenrovio.jimsdk.jetim.callback.interfaces;

public interface GroupNoticeCreateListener {
    void onSuccess(String noticeId);

    void onFail(int code, String message);
}
