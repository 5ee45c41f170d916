/*
 * Single callback that delivers a raw list together with a success flag.
 */
package com.owen.im.callback.interfaces;

import java.util.List;

public interface MessageDeleteListener {
    void onResult(List list, boolean isSuccess);
}
