/*
 * Creates four executors once at class load, shared by the whole SDK through static getters; the
 * singleton only adds execute, which posts to the background executor.
 */
package com.owen.im.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK 线程池：主池（会话、草稿等）、次池（群信息）、任务池（发送、历史）、后台池（同步等低优先级任务）
 * The task pool is serial: MessageManager queues a message's save before its send there, and both must run in order.
 */
public class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();

    /**
     * Fixed pools of four and two threads; extra tasks wait in the executor's unbounded queue.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(4, factory("oim-pool"));
    private static final ExecutorService secondaryPool = Executors.newFixedThreadPool(2, factory("oim-secondary"));
    /**
     * Single-thread executors run their tasks one at a time in submission order.
     */
    private static final ExecutorService taskExecutor = Executors.newSingleThreadExecutor(factory("oim-task"));
    private static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(factory("oim-background"));

    /**
     * Each factory numbers its own threads from 1, such as oim-pool-1; daemon threads do not keep
     * the JVM running.
     */
    private static ThreadFactory factory(String name) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    public static ExecutorService getPool() {
        return pool;
    }

    public static ExecutorService getSecondaryPool() {
        return secondaryPool;
    }

    public static ExecutorService getTaskExecutor() {
        return taskExecutor;
    }

    public static ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    /**
     * Not the main pool: these tasks queue behind other background work.
     */
    public void execute(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }
}
