/*
 * Single callback that delivers a raw result list with load-more and success flags.
 */
package com.owen.im.callback.interfaces;

import java.util.List;

public interface GetChatHistoryCallback {
    void onResult(List results, boolean isLoadMore, boolean isSuccess);
}
