/*
 * Result of a forbid lookup: a group-wide flag, the user's own flag and two times, or an error.
 */
package com.fenrovio.jimsdk.jetim.callback.interfaces;

public interface GroupGetForbidListener {
    void onSuccess(boolean allForbid, boolean currentForbid, long currentTime, long endTime);

    void onFail(int code, String message);
}
