/*
 * Hands out one process-wide pool of ten worker threads, created lazily on the first getInstance
 * call and shared by every caller. Tasks go through ThreadPool.execute into a ThreadPoolExecutor
 * with an unbounded queue, and the pool's counters are then read into a status line.
 */
package com.fenrovio.jimsdk.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    public static volatile ThreadPool instance;

    /**
     * The volatile field and the second null test inside the lock keep racing first callers from
     * building two pools or seeing one half built.
     */
    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    int core = Runtime.getRuntime().availableProcessors();
                    // Core equals max and the queue is unbounded, so extra tasks wait in the queue
                    // and never add threads.
                    instance = new ThreadPool(10, 10, 1L);
                }
            }
        }
        return instance;
    }

    public static class ThreadPool {
        public int corePoolSize;
        public int maxPoolSize;
        public long keepAliveTime;
        public final ThreadPoolExecutor executor;


        private ThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;

            executor = new ThreadPoolExecutor(corePoolSize,
                    maxPoolSize,
                    keepAliveTime,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.AbortPolicy());
        }

        public void execute(Runnable r) {
            executor.execute(r);
            // These counters are read after the hand-off, so they may already be out of date.
            int activeCount = executor.getActiveCount();
            long completedTaskCount = executor.getCompletedTaskCount();
            long taskCount = executor.getTaskCount();
            int queueSize = executor.getQueue().size();
            String state = String.format("当前线程池状态， 【taskCount: %s】 【activeCount: %s】 【completedTaskCount：%s】 【queueSize:%s】 [run:%s]",
                    taskCount,
                    activeCount,
                    completedTaskCount,
                    queueSize,
                    r);
        }
    }

    public static class IOThreadPool {
    }

}
