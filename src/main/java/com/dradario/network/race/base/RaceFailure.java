package com.dradario.network.race.base;

/** A failure recorded during a race: which task and why. */
public class RaceFailure {
    private final String tag;
    private final Throwable error;

    public RaceFailure(String tag, Throwable error) {
        this.tag = tag;
        this.error = error;
    }

    @Override
    public String toString() {
        return tag + ": " + error;
    }
}
