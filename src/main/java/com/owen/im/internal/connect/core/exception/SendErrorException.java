/*
 * Checked exception for a failed send that also records whether the send may be retried; the
 * one-argument constructor marks the failure as retryable.
 */
package com.owen.im.internal.connect.core.exception;

/**
 * 消息发送失败
 */
public class SendErrorException extends Exception {

    /**
     * 失败后是否还可以重发
     */
    private final boolean retryable;

    public SendErrorException(String message) {
        this(message, true);
    }

    public SendErrorException(String message, boolean retryable) {
        super(message);
        this.retryable = retryable;
    }
}
