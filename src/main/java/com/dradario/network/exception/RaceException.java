package com.dradario.network.exception;

/** A race task failed (already recorded by the task). */
public class RaceException extends RuntimeException {
    public RaceException(String message) {
        super(message);
    }
}
