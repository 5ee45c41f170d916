/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.owen.im.net.listener.util;

public class NetworkException extends RuntimeException {
    public NetworkException(String message) {
        super(message);
    }
}
