/*
 * Single-method callback that reports whether a test succeeded, with an accompanying message
 * string.
 */
package com.fenrovio.base.racing.interfaces;

public interface TestCallback {
    void onComplete(boolean success, String message);
}
