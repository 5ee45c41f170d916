/*
 * Immutable record of one race task's outcome: it is built once with the task tag, elapsed time
 * and success flag, and is afterwards only read through its getters.
 */
package com.dradario.network.race.base;

/** How long one race task took and whether it succeeded. */
public class TaskMetrics {
    private final String tag;
    /**
     * The network Utils.formatMetrics prints this with an "ms" suffix, so readers take it as
     * milliseconds.
     */
    private final long duration;
    private final boolean success;

    public TaskMetrics(String tag, long duration, boolean success) {
        this.tag = tag;
        this.duration = duration;
        this.success = success;
    }

    public String getTag() {
        return tag;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSuccess() {
        return success;
    }
}
