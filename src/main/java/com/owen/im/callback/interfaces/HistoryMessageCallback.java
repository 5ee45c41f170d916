/*
 * Callback with an operator-tagged update, a success list with a load-more flag, and a completion
 * call.
 */
package com.owen.im.callback.interfaces;

import java.util.List;

public interface HistoryMessageCallback {
    void onUpdate(List list, int operator);


    void onSuccess(List list, boolean isLoadMore);

    void onComplete();


}
