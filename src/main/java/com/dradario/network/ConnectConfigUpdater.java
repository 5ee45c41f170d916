/*
 * Retries a connection-config refresh on one background thread until it succeeds, gives up, or is
 * superseded. The outer appId and region name the current target. Each FreshConfigTask keeps its
 * own copy of them and exits once the two pairs differ, so changing or clearing the outer pair
 * retires a running task. A refresh that fails or throws calls recordFailure, then shouldRetry
 * decides whether to sleep for getRetryDelay and loop again.
 */
package com.dradario.network;

import com.drasano.Logger;

import java.util.Objects;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ConnectConfigUpdater {
    public final String TAG = "NetWork->ConnectConfigUpdater";
    /**
     * With a single worker thread, queued tasks run one after another and never at the same time.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public Future fetchTask;
    public String appId;
    public String region;

    public class FreshConfigTask implements Runnable {
        public String appId;
        public String region;
        public int retryCount = 0;
        /**
         * Set only on the first failure, so the five-minute window in shouldRetry counts from that
         * failure and not from the latest one.
         */
        public long firstFailureTime = 0;

        // Exponential backoff: 1s, 2s, 4s, capped at 4s.
        public final long getRetryDelay() {
            // Gives the delay in milliseconds from the failure count; for example, retryCount 2
            // gives (1 << 1) * 1000 = 2000 ms.
            return Math.min((1L << (this.retryCount - 1)) * 1000L, 4000L);
        }

        public final void recordFailure() {
            this.retryCount++;
            if (this.retryCount == 1) {
                this.firstFailureTime = System.currentTimeMillis();
            }
        }

        // Allows up to 3 failures; the counter resets once 5 minutes have passed since the first failure.
        public final boolean shouldRetry() {
            if (this.retryCount == 0) {
                return true;
            }
            long now = System.currentTimeMillis();
            long probeTime = now - this.firstFailureTime;
            // Once the window has passed, both counters are cleared so the task gets a fresh set
            // of failures.
            if (probeTime > TimeUnit.MINUTES.toMillis(5L)) {
                this.retryCount = 0;
                this.firstFailureTime = 0;
                return true;
            }
            // At retryCount 1 or 2 the task sleeps and tries again; a third failure inside the
            // window ends it.
            return this.retryCount < 3;
        }

        @Override // java.lang.Runnable
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                Logger.logInfoWithTag("NetWork->ConnectConfigUpdater", "FreshConfigTask keep running, appId=" + this.appId + ", region=" + this.region + ", retryCount=" + this.retryCount + ", firstFailureTime=" + this.firstFailureTime);
                // Objects.equals treats two nulls as equal, and a stop that nulls the outer fields
                // makes a task holding non-null ids leave here.
                if (!Objects.equals(this.appId, ConnectConfigUpdater.this.appId) || !Objects.equals(this.region, ConnectConfigUpdater.this.region)) {
                    Logger.logInfoWithTag("NetWork->ConnectConfigUpdater", "FreshConfigTask break, task changed, appId=" + this.appId + ", currentAppId=" + ConnectConfigUpdater.this.appId + ", region=" + this.region + ", currentRegion=" + ConnectConfigUpdater.this.region);
                    return;
                }
                try {
                    // A non-null result counts as success; a null result and any exception are
                    // both recorded as a failure.
                    if (ConnectConfigManager.getInstance().freshConnectConfig(this.appId, this.region, true) != null) {
                        Logger.logInfoWithTag("NetWork->ConnectConfigUpdater", "FreshConfigTask break, success, appId=" + this.appId + ", region=" + this.region + ", retryCount=" + this.retryCount);
                        return;
                    }
                    recordFailure();
                } catch (Exception e) {
                    Logger.logErrorWithTag("NetWork->ConnectConfigUpdater", "FreshConfigTask exception, appId=" + this.appId + ", e=" + e);
                    recordFailure();
                }
                if (!shouldRetry()) {
                    Logger.logInfoWithTag("NetWork->ConnectConfigUpdater", "FreshConfigTask break, should not retry, appId=" + this.appId + ", region=" + this.region + ", retryCount=" + this.retryCount + ", firstFailureTime=" + this.firstFailureTime);
                    return;
                }
                try {
                    Thread.sleep(getRetryDelay());
                } catch (InterruptedException e2) {
                    // Sets the interrupt flag again, because sleep clears it when it throws, then
                    // leaves the loop.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public synchronized void stopConnectConfigUpdate() {
        Logger.logInfoWithTag("NetWork->ConnectConfigUpdater", "stopConnectConfigUpdate");
        if (this.fetchTask != null) {
            // Passing true interrupts the worker thread if the task is running, which wakes it
            // from sleep.
            this.fetchTask.cancel(true);
        }
        this.fetchTask = null;
        // Clearing the target also stops a task that missed the interrupt, at its next identity
        // check.
        this.appId = null;
        this.region = null;
    }
}
