package com.dradario.network.race.base;

/** One contender of a race: runs, can be cancelled when another wins, and is ordered by priority. */
public interface RaceTask<T> {
    T execute() throws Exception;

    void cancel();

    int getPriority();

    String getTag();
}
