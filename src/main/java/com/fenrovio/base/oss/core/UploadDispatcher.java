/*
 * Queues upload calls and runs them on a cached thread pool, capping concurrent asynchronous calls
 * at maxRequests. enqueue adds a call to the ready deque; promoteCalls moves calls to the running
 * deque under the lock and then submits them outside it. finished removes a call and promotes
 * again, running idleCallback when nothing is left running.
 */
package com.fenrovio.base.oss.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadDispatcher {
    public Runnable idleCallback;
    public ExecutorService executorService;
    public int maxRequests;
    public int maxRequestsPerHost;
    public final Deque<RealBaseUploader.AsyncCall> readyAsyncCalls = new ArrayDeque<>();
    public final Deque<RealBaseUploader.AsyncCall> runningAsyncCalls = new ArrayDeque<>();
    public final Deque<RealBaseUploader> runningSyncCalls = new ArrayDeque<>();

    {
        this.maxRequests = 64;
        this.maxRequestsPerHost = 5;
    }

    public void enqueue(RealBaseUploader.AsyncCall call) {
        synchronized(this) {
            readyAsyncCalls.add(call);
        }
        promoteCalls();
    }

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // Zero core threads and a SynchronousQueue mean each submit reuses an idle thread or
            // creates one, and threads idle for 60 seconds exit; the concurrency cap comes from
            // maxRequests.
            executorService = new ThreadPoolExecutor(0,Integer.MAX_VALUE,60L, TimeUnit.SECONDS
                    ,new SynchronousQueue<Runnable>(), threadFactory("Uploader Dispatcher", false));
        }
        return executorService;
    }

    /**
     * Used by {@code AsyncCall#run} to signal completion.
     */
    public void finished(RealBaseUploader.AsyncCall call) {
        finish(runningAsyncCalls, call);
    }

    public final void finish(Deque deque, RealBaseUploader.AsyncCall call) {
        Runnable idleCallback;
        synchronized (this) {
            // A call missing from the deque means finished ran twice or for an unknown call, and
            // it throws AssertionError.
            if (!deque.remove(call))
                throw new AssertionError("Call wasn't in-flight!");
            idleCallback = this.idleCallback;
        }
        // Promotion runs outside the lock, and idleCallback runs only when no calls remain running
        // after promotion.
        boolean isRunning = promoteCalls();
        if (!isRunning && idleCallback != null) {
            idleCallback.run();
        }
    }

    public final boolean promoteCalls() {
        boolean isRunning;
        List<RealBaseUploader.AsyncCall> executableCalls = new ArrayList<>();
        synchronized (this) {
            for (Iterator i = readyAsyncCalls.iterator(); i.hasNext();) {
                RealBaseUploader.AsyncCall call = (RealBaseUploader.AsyncCall) i.next();
                // With 64 calls running, the loop stops and the remaining calls wait in order
                // until finish frees a slot.
                if (runningAsyncCalls.size() >= maxRequests) break; // Max capacity.
                i.remove();
                executableCalls.add(call);
                runningAsyncCalls.add(call);
            }
            isRunning = runningCallsCount() > 0;
        }
        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            RealBaseUploader.AsyncCall asyncCall = executableCalls.get(i);
            // Submitted outside the lock; a rejected call calls finished, which takes the lock
            // itself.
            asyncCall.executeOn(getExecutorService());
        }
        return isRunning;
    }

    /** Returns the number of running calls. */
    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }

    public final ThreadFactory threadFactory(String name, boolean daemon) {
        // Every pool thread gets the same name; AsyncCall renames it while a call runs.
        return runnable -> {
            Thread result = new Thread(runnable, name);
            result.setDaemon(daemon);
            return result;
        };
    }
}
