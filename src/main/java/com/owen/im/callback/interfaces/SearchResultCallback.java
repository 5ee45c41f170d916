/*
 * Single callback that delivers one raw, untyped result list.
 */
package com.owen.im.callback.interfaces;

import java.util.List;

public interface SearchResultCallback {
    void onResult(List searchResultCallback);
}
