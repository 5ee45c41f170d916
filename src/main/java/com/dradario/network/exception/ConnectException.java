package com.dradario.network.exception;

import com.dradario.network.entity.ConnectErrorEntity;

/** Connecting to an enterprise id failed; carries every failure collected on the way. */
public class ConnectException extends RuntimeException {
    private final ConnectErrorEntity connectError;

    public ConnectException(String message, ConnectErrorEntity connectError) {
        super(message);
        this.connectError = connectError;
    }

    public ConnectErrorEntity getConnectError() {
        return connectError;
    }

    @Override
    public String toString() {
        return super.toString() + ", connectError=" + connectError;
    }
}
