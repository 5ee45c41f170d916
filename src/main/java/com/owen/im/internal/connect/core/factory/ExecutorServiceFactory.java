/*
 * Keeps two separate executors, primary and secondary, and treats them the same way. Each pool is
 * created on demand as a one-thread fixed pool when a task is submitted and no live pool exists.
 * Every method is synchronized on the factory, so submit, shutdown and replace cannot interleave.
 * A replace shuts the old pool down before assigning the new one. A failed shutdown is only
 * printed, and the field is cleared anyway, so the next submit builds a fresh pool.
 */
package com.owen.im.internal.connect.core.factory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorServiceFactory {
    public ExecutorService primaryExecutor;
    public ExecutorService secondaryExecutor;

    public synchronized void shutdownAll() {
        shutdownPrimary();
        shutdownSecondary();
    }

    public synchronized void shutdownPrimary() {
        if (primaryExecutor != null) {
            try {
                // shutdownNow interrupts running tasks and discards queued ones. The finally block
                // clears the field even if this call throws.
                primaryExecutor.shutdownNow();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                primaryExecutor = null;
            }
        }
    }

    public synchronized void shutdownSecondary() {
        if (secondaryExecutor != null) {
            try {
                secondaryExecutor.shutdownNow();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                secondaryExecutor = null;
            }
        }
    }

    public synchronized void executePrimary(Runnable command) {
        // The isShutdown check also covers a pool that was shut down from outside through the
        // public field.
        if (primaryExecutor == null || primaryExecutor.isShutdown()) {
            resetPrimaryPool(); // 使用默认配置重置
        }
        primaryExecutor.execute(command);
    }

    public synchronized void executeSecondary(Runnable command) {
        if (secondaryExecutor == null || secondaryExecutor.isShutdown()) {
            resetSecondaryPool(); // 使用默认配置重置
        }
        secondaryExecutor.execute(command);
    }

    public synchronized void resetPrimaryPool() {
        replacePrimaryPool(1); // 调用带参数版本
    }

    /**
     * Executors.newFixedThreadPool throws IllegalArgumentException for a count of zero or less. By
     * then the old pool is already shut down, so the field is left null.
     */
    public synchronized void replacePrimaryPool(int threadCount) {
        shutdownPrimary();
        primaryExecutor = Executors.newFixedThreadPool(threadCount);
    }

    public synchronized void resetSecondaryPool() {
        replaceSecondaryPool(1); // 调用带参数版本
    }

    public synchronized void replaceSecondaryPool(int threadCount) {
        shutdownSecondary();
        secondaryExecutor = Executors.newFixedThreadPool(threadCount);
    }

}
