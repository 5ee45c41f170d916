/*
 * A checked IOException subtype carrying a message and an optional cause; it adds no fields or
 * behaviour.
 */
package com.fenrovio.jimsdk.http.exception;

import java.io.IOException;

public class NoAvailableNodeException  extends IOException {
    public NoAvailableNodeException(String message) {
        super(message);
    }

    public NoAvailableNodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
