package com.dradario.network.race.base;

import java.util.List;

/** Outcome of a race: the first result (null when none succeeded), the failures and per-task metrics. */
public class EnhancedRaceResult<T> {
    private final T fastestResult;
    private final List<RaceFailure> failures;
    private final List<TaskMetrics> metrics;

    public EnhancedRaceResult(T fastestResult, List<RaceFailure> failures, List<TaskMetrics> metrics) {
        this.fastestResult = fastestResult;
        this.failures = failures;
        this.metrics = metrics;
    }

    public T getFastestResult() {
        return fastestResult;
    }

    public List<TaskMetrics> getMetrics() {
        return metrics;
    }
}
