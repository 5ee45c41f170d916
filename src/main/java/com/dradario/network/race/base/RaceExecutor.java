/*
 * Runs a list of RaceTask objects on a fixed-size pool whose queue orders waiting work by task
 * priority, in three modes: executeAll collects every outcome, executeAllWithCallback reports each
 * outcome to a callback and can be cancelled, and executeRace returns the first success and stops
 * the rest. Each mode wraps tasks in PriorityFuture runnables built by a static factory and shares
 * a CountDownLatch with them. It then waits on the latch up to the configured timeout before
 * cancelling the futures and shutting the pool down. Because every mode shuts the pool down, an
 * instance supports one run; later submissions would be rejected by the pool.
 */
package com.dradario.network.race.base;

import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.exception.RaceException;
import com.dradario.network.proxy.ThreadLocalAuthenticator;
import com.drasano.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * T is the result type of each task; inside a run results are held as Object and cast back to T
 * when the result object is built.
 */
public class RaceExecutor<T> {
    // 请求竞速 + 错误管理 + 超时控制 + 取消竞速 + 回调退出

    public interface Cancellable {
        /**
         * The handle made by executeAllWithCallback acts only on its first call; later calls do
         * nothing because the flag is set by compare-and-set.
         */
        void cancel();
        boolean isCancelled();
    }

    /**
     * All methods are called on pool threads, possibly at the same time for different tasks;
     * exceptions they throw are logged and swallowed, and duration is wall-clock milliseconds.
     */
    public interface TaskCallback<T> {
        void onTaskComplete(RaceTask<T> task, T result, long duration);
        void onTaskFailed(RaceTask<T> task, Exception exception, long duration);
        void onAllComplete(EnhancedRaceResult<T> result); // 仅 executeAllWithCallback 使用
    }

    /**
     * Carries the task so the pool's queue comparator can read its priority; the Void result
     * passed in is always null.
     */
    public static class PriorityFuture<T> extends FutureTask<Void> {
        final RaceTask<T> task;

        public PriorityFuture(Runnable runnable, Void result, RaceTask<T> task) {
            super(runnable, result);
            this.task = task;
        }
    }

    /**
     * Checks run in a fixed order: null gives OTHER, then a class simple name containing
     * "Cancellation" wins over every interrupt check. Example with a 10 second timeout: the
     * threshold is 9500 ms, so an interrupt after 9600 ms is TIMEOUT_INTERRUPT and after 3000 ms
     * is INTERRUPT. A TimeoutException that is not an interrupt is TIMEOUT whatever its duration.
     */
    public static int getFailureType(Exception e, long duration, long timeout, TimeUnit timeUnit) {
        if (e == null) return FailureType.OTHER;

        boolean isInterrupt = isInterruptException(e);
        boolean isTimeoutException = e instanceof TimeoutException;
        boolean isTimeout = duration >= timeUnit.toMillis(timeout) * 0.95; // 95%阈值

        // Matches by name, so CancellationException and any other class whose simple name contains
        // the word count as cancelled.
        if (e.getClass().getSimpleName().contains("Cancellation")) {
            return FailureType.CANCELLED;
        }

        if (isInterrupt && isTimeout) {
            return FailureType.TIMEOUT_INTERRUPT;
        } else if (isInterrupt) {
            return FailureType.INTERRUPT;
        } else if (isTimeoutException) {
            return FailureType.TIMEOUT;
        }

        return FailureType.OTHER;
    }

    /**
     * True for InterruptedException or a message containing "interrupt" or "Interrupt" on the
     * exception or on up to ten causes below it; the depth cap also ends the walk on a cyclic
     * cause chain. An all-caps "INTERRUPT" is not matched.
     */
    private static boolean isInterruptException(Exception e) {
        if (e instanceof InterruptedException) {
            return true;
        }

        String message = e.getMessage();
        if (message != null && (message.contains("interrupt") || message.contains("Interrupt"))) {
            return true;
        }

        Throwable cause = e.getCause();
        int depth = 0;
        while (cause != null && depth < 10) {
            if (cause instanceof InterruptedException) {
                return true;
            }
            String causeMsg = cause.getMessage();
            if (causeMsg != null && (causeMsg.contains("interrupt") || causeMsg.contains("Interrupt"))) {
                return true;
            }
            cause = cause.getCause();
            depth++;
        }

        return false;
    }

    /**
     * A plain interrupt under the 95% threshold, a cancellation or any other failure is not a
     * timeout.
     */
    public static boolean isTimeout(Exception e, long duration, long timeout, TimeUnit timeUnit) {
        int type = getFailureType(e, duration, timeout, timeUnit);
        return type == FailureType.TIMEOUT_INTERRUPT || type == FailureType.TIMEOUT;
    }

    public static class FailureType {
        public static final int TIMEOUT_INTERRUPT = 1; // 超时 + 中断（如超时终止）
        public static final int INTERRUPT = 2;         // 纯中断（非超时）
        public static final int TIMEOUT = 3;           // 超时异常
        public static final int CANCELLED = 4;         // 任务取消
        public static final int OTHER = 5;             // 其他异常
    }

    /**
     * Kept in descending priority order; also used by cancelOtherTasks and by executeRace to know
     * when every task has failed.
     */
    final List<RaceTask<T>> tasks;
    final ExecutorService priorityThreadPool;
    private final long timeout;
    private final TimeUnit timeUnit;
    /**
     * Supplied by the caller and outlives a run; appends happen under this list's monitor from
     * pool threads, so readers should lock it too.
     */
    private final List<RaceFailure> raceFailures;
    final String tag;
    private final Map<String, Long> taskStartTimes = new ConcurrentHashMap<>();

    /**
     * 外部连接错误管理器（可选）
     */
    private ConnectErrorEntity externalConnectError = null;

    public RaceExecutor(String tag, List<? extends RaceTask<T>> tasks, long timeout,
                        TimeUnit timeUnit, List<RaceFailure> raceFailures) {
        this.tag = "NetWork->"+tag;

        // Higher number first, e.g. priorities 1, 5, 3 become 5, 3, 1; the stream sort is stable,
        // so equal priorities keep input order.
        this.tasks = tasks.stream()
                .sorted((t1, t2) -> Integer.compare(t2.getPriority(), t1.getPriority())) // 降序排序，高优先级的数字大
                .collect(Collectors.<RaceTask<T>>toList());

        // Core and maximum size are both the CPU count, so the pool never grows and keepAlive has
        // no effect. Only tasks submitted while all threads are busy wait in the queue, and those
        // leave it highest priority first. The list must hold at least one task, since
        // PriorityBlockingQueue rejects an initial capacity below 1.
        int corePoolSize = Runtime.getRuntime().availableProcessors();
        this.priorityThreadPool = new ThreadPoolExecutor(
                corePoolSize,                // corePoolSize
                corePoolSize,                // maximumPoolSize
                0L, TimeUnit.MILLISECONDS,  // keepAliveTime
                new PriorityBlockingQueue<>(
                        tasks.size(),
                        (r1, r2) -> {
                            // The casts hold because only PriorityFuture instances are ever
                            // submitted to this pool.
                            PriorityFuture<?> f1 = (PriorityFuture<?>) r1;
                            PriorityFuture<?> f2 = (PriorityFuture<?>) r2;
                            return Integer.compare(f2.task.getPriority(), f1.task.getPriority()); // 降序排序
                        }
                )
        );

        this.timeout = timeout;
        this.timeUnit = timeUnit;
        this.raceFailures = raceFailures;
    }

    /**
     * 构造函数，包含外部连接错误管理器
     *
     * @param tag              标识
     * @param tasks            任务列表
     * @param timeout          超时时间
     * @param timeUnit         时间单位
     * @param raceFailures     失败列表
     * @param connectErrorEntity 外部连接错误管理器
     */
    public RaceExecutor(String tag, List<? extends RaceTask<T>> tasks, long timeout,
                        TimeUnit timeUnit, List<RaceFailure> raceFailures,
                        ConnectErrorEntity connectErrorEntity) {
        this(tag, tasks, timeout, timeUnit, raceFailures);
        // Set after delegating, so only this overload enables the fatal-error short cut in
        // executeRace.
        this.externalConnectError = connectErrorEntity;
    }

    /**
     * RaceException failures are neither logged nor added to the shared list; every other failure
     * is logged and appended.
     */
    private void updateConnectError(String taskTag, Exception exception) {
        if (exception instanceof RaceException) {
            return;
        }
        // 记录任务失败
        Logger.logErrorWithTag(tag, exception.toString());

        // 更新失败列表
        RaceFailure taskFailure = new RaceFailure(taskTag, exception);
        // Pool threads can reach this concurrently, so the append is serialised on the list
        // itself.
        synchronized (raceFailures) {
            raceFailures.add(taskFailure);
        }
    }

    /**
     * Every outcome is kept; the finally block counts the latch down exactly once per task, so
     * executeAll can await a count equal to the task count.
     */
    private static <T> PriorityFuture<T> createCollectingFuture(
            RaceExecutor<T> executor,
            Map<String, TaskMetrics> taskMetricsMap,
            List<Object> successfulResultsList,
            List<RaceFailure> failuresList,
            CountDownLatch latch,
            RaceTask<T> task) {
        Runnable runnable = () -> {
            long startTime = System.currentTimeMillis();
            executor.taskStartTimes.put(task.getTag(), startTime);
            try {
                Object result = task.execute();
                long duration = System.currentTimeMillis() - startTime;
                taskMetricsMap.put(task.getTag(), new TaskMetrics(task.getTag(), duration, true));
                // The list fills in completion order, so index 0 later means the earliest
                // finisher.
                successfulResultsList.add(result);
            } catch (Exception e) {
                // Pool threads are reused, so proxy settings held for this thread are cleared
                // before it takes another task.
                ThreadLocalAuthenticator.clearThreadProxyConfig();
                long duration = System.currentTimeMillis() - startTime;
                taskMetricsMap.put(task.getTag(), new TaskMetrics(task.getTag(), duration, false));
                // The failure goes to this run's own list for the returned result and, through
                // updateConnectError, to the shared list.
                failuresList.add(new RaceFailure(task.getTag(), e));
                executor.updateConnectError(task.getTag(), e);
            } finally {
                latch.countDown();
            }
        };
        return new PriorityFuture<>(runnable, null, task);
    }

    /**
     * The cancel flag is checked before and after execute; a result that arrives after cancel is
     * dropped with no metrics and no callback. The failure path has no such check, so onTaskFailed
     * can still fire for a task interrupted by cancel.
     */
    private static <T> PriorityFuture<T> createCallbackFuture(
            RaceExecutor<T> executor,
            AtomicBoolean cancelled,
            CountDownLatch latch,
            Map<String, TaskMetrics> taskMetricsMap,
            List<Object> successfulResultsList,
            TaskCallback<?> callback,
            List<RaceFailure> currentFailures,
            RaceTask<T> task) {
        Runnable runnable = () -> {
            // 检查是否已取消
            if (cancelled.get()) {
                latch.countDown();
                return;
            }

            long startTime = System.currentTimeMillis();
            executor.taskStartTimes.put(task.getTag(), startTime);

            try {
                Object result = task.execute();

                // 执行完后再次检查取消状态
                if (cancelled.get()) {
                    latch.countDown();
                    return;
                }

                long duration = System.currentTimeMillis() - startTime;
                taskMetricsMap.put(task.getTag(), new TaskMetrics(task.getTag(), duration, true));
                successfulResultsList.add(result);

                try {
                    ((TaskCallback) callback).onTaskComplete(task, result, duration);
                } catch (Exception e) {
                    Logger.logErrorWithTag(executor.tag, "Callback onTaskComplete error: " + e.getMessage());
                }

            } catch (Exception e) {
                ThreadLocalAuthenticator.clearThreadProxyConfig();
                long duration = System.currentTimeMillis() - startTime;
                taskMetricsMap.put(task.getTag(), new TaskMetrics(task.getTag(), duration, false));
                currentFailures.add(new RaceFailure(task.getTag(), e));
                executor.updateConnectError(task.getTag(), e);

                try {
                    ((TaskCallback) callback).onTaskFailed(task, e, duration);
                } catch (Exception ex) {
                    Logger.logErrorWithTag(executor.tag, "Callback onTaskFailed error: " + ex.getMessage());
                }
            }

            latch.countDown();
        };
        return new PriorityFuture<>(runnable, null, task);
    }

    /**
     * The latch starts at 1 and opens on the first success, on a fatal external error, or when
     * failures equal the task count. Example with 3 tasks: two failures then a success opens it on
     * the success; three failures open it when the third thread sees size 3.
     */
    private static <T> PriorityFuture<T> createRaceFuture(
            RaceExecutor<T> executor,
            Map<String, TaskMetrics> taskMetricsMap,
            AtomicBoolean found,
            AtomicReference<Object> successfulResult,
            CountDownLatch latch,
            List<RaceFailure> localFailures,
            RaceTask<T> task) {
        Runnable runnable = () -> {
            long startTime = System.currentTimeMillis();
            executor.taskStartTimes.put(task.getTag(), startTime);
            try {
                Object result = task.execute();
                long duration = System.currentTimeMillis() - startTime;
                taskMetricsMap.put(task.getTag(), new TaskMetrics(task.getTag(), duration, true));
                // Only one thread wins this compare-and-set; later successes record metrics but
                // their results are dropped.
                if (found.compareAndSet(false, true)) {
                    successfulResult.set(result);
                    // Asks every other task to cancel itself; the futures are cancelled later in
                    // executeRace's finally block.
                    executor.cancelOtherTasks(task);
                    latch.countDown();
                }
            } catch (Exception e) {
                ThreadLocalAuthenticator.clearThreadProxyConfig();
                long duration = System.currentTimeMillis() - startTime;
                taskMetricsMap.put(task.getTag(), new TaskMetrics(task.getTag(), duration, false));
                localFailures.add(new RaceFailure(task.getTag(), e));
                // 外部连接错误则立刻中断
                executor.updateConnectError(task.getTag(), e);
                // Checked after updateConnectError so the failure is recorded before the race is
                // cut short.
                if (executor.externalConnectError != null && executor.externalConnectError.isFatalError()) {
                    executor.cancelOtherTasks(task);
                    latch.countDown();
                } else if (localFailures.size() == executor.tasks.size()) {
                    latch.countDown();
                }
            }
        };
        return new PriorityFuture<>(runnable, null, task);
    }

    /**
     * Waits until every task has finished or the timeout passes, then interrupts whatever still
     * runs. The result carries the earliest success or null, all failures, and a copy of the
     * metrics gathered so far.
     */
    public EnhancedRaceResult<T> executeAll() {
        List<Object> successfulResultsList = Collections.synchronizedList(new ArrayList<>());
        List<RaceFailure> failuresList = Collections.synchronizedList(new ArrayList<>());
        Map<String, TaskMetrics> taskMetricsMap = new ConcurrentHashMap<>();
        CountDownLatch latch = new CountDownLatch(tasks.size());
        List<PriorityFuture<T>> futures = tasks.stream()
                .map(task -> createCollectingFuture(
                        this,
                        taskMetricsMap,
                        successfulResultsList,
                        failuresList,
                        latch,
                        task
                ))
                .collect(Collectors.toList());
        futures.forEach(priorityThreadPool::execute);
        try {
            // On expiry a GlobalTimeout entry is added next to any task failures already recorded.
            if (!latch.await(timeout, timeUnit)) {
                // 全局超时
                failuresList.add(new RaceFailure("GlobalTimeout", new TimeoutException()));
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and still returns the partial results.
            Thread.currentThread().interrupt();
        } finally {
            // cancel(true) interrupts running tasks and keeps queued ones from starting; finished
            // futures are unaffected.
            futures.forEach(f -> f.cancel(true));
            priorityThreadPool.shutdownNow();
        }
        T firstResult = successfulResultsList.isEmpty() ? null : (T) successfulResultsList.get(0);
        return new EnhancedRaceResult<>(firstResult, failuresList, new ArrayList<>(taskMetricsMap.values()));
    }

    /**
     * 执行所有任务并在每个任务完成时回调
     *
     * @param callback 任务完成回调
     */
    @SuppressWarnings("unchecked")
    public void executeAllWithCallback(TaskCallback<T> callback) {
        // No cancel handle is handed back to the caller.
        executeAllWithCallback(callback, null);
    }

    @SuppressWarnings("unchecked")
    public void executeAllWithCallback(TaskCallback<T> callback, Cancellable[] cancellableRef) {
        if (callback == null) {
            throw new IllegalArgumentException("TaskCallback cannot be null");
        }

        List<Object> successfulResultsList = Collections.synchronizedList(new ArrayList<>());
        List<RaceFailure> currentFailures = Collections.synchronizedList(new ArrayList<>());
        Map<String, TaskMetrics> taskMetricsMap = new ConcurrentHashMap<>();
        CountDownLatch latch = new CountDownLatch(tasks.size());

        final AtomicBoolean cancelled = new AtomicBoolean(false);

        List<PriorityFuture<T>> futures = tasks.stream()
                .map(task -> createCallbackFuture(
                        this,
                        cancelled,
                        latch,
                        taskMetricsMap,
                        successfulResultsList,
                        callback,
                        currentFailures,
                        task
                ))
                .collect(Collectors.toList());

        // 创建取消器
        Cancellable canceller = new Cancellable() {
            @Override
            public void cancel() {
                // Compare-and-set makes cancel act once even when called from several threads.
                if (cancelled.compareAndSet(false, true)) {
                    Logger.logErrorWithTag(tag, "RaceExecutor manually cancelled");

                    // Tasks are told to cancel first, then running futures are interrupted and the
                    // pool is shut down.
                    tasks.forEach(RaceTask::cancel);

                    futures.forEach(f -> f.cancel(true));

                    priorityThreadPool.shutdownNow();

                    // 强制让 latch 计数归零，避免 await 阻塞
                    while (latch.getCount() > 0) {
                        latch.countDown();
                    }
                }
            }

            @Override
            public boolean isCancelled() {
                return cancelled.get();
            }
        };

        // 返回取消器给调用者
        if (cancellableRef != null && cancellableRef.length > 0) {
            // Published before any task starts, so another thread can cancel at any point of the
            // run.
            cancellableRef[0] = canceller;
        }

        futures.forEach(priorityThreadPool::execute);

        // 等待所有任务完成或超时
        boolean completed = false;
        try {
            completed = latch.await(timeout, timeUnit);
            // No GlobalTimeout is recorded when the wait ended through cancellation.
            if (!completed && !cancelled.get()) {
                currentFailures.add(new RaceFailure("GlobalTimeout", new TimeoutException()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // After cancellation the canceller has already cancelled the futures and shut the pool
            // down.
            if (!cancelled.get()) {
                futures.forEach(f -> f.cancel(true));
                priorityThreadPool.shutdownNow();
            }
        }

        // 如果还没完成且未被取消，再等一秒
        if (!completed && !cancelled.get()) {
            try {
                latch.await(1, TimeUnit.SECONDS);  // 给1秒缓冲
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // 只有未取消才调用 onAllComplete，避免在强制终止时回调
        if (!cancelled.get()) {
            T firstResult = successfulResultsList.isEmpty() ? null : (T) successfulResultsList.get(0);
            EnhancedRaceResult<T> finalResult = new EnhancedRaceResult<>(
                    firstResult,
                    currentFailures,
                    new ArrayList<>(taskMetricsMap.values())
            );

            try {
                callback.onAllComplete(finalResult);
            } catch (Exception e) {
                Logger.logErrorWithTag(tag, "Callback onAllComplete error: " + e.getMessage());
            }
        }
    }

    /**
     * Returns the winning result, or null when every task failed, a fatal error stopped the race,
     * or time ran out; failures list each task failure plus a possible GlobalTimeout entry.
     */
    public EnhancedRaceResult<T> executeRace() {
        AtomicReference<Object> successfulResult = new AtomicReference<>();
        AtomicBoolean found = new AtomicBoolean(false);
        List<RaceFailure> localFailures = Collections.synchronizedList(new ArrayList<>());
        Map<String, TaskMetrics> taskMetricsMap = new ConcurrentHashMap<>();
        CountDownLatch latch = new CountDownLatch(1);

        List<PriorityFuture<T>> futures = tasks.stream()
                .map(task -> createRaceFuture(
                        this,
                        taskMetricsMap,
                        found,
                        successfulResult,
                        latch,
                        localFailures,
                        task
                ))
                .collect(Collectors.toList());
        futures.forEach(priorityThreadPool::execute);

        try {
            // The latch opens early on a win, a fatal error, or all tasks failing; otherwise the
            // timeout ends the wait.
            if (!latch.await(timeout, timeUnit)) {
                localFailures.add(new RaceFailure("GlobalTimeout", new TimeoutException()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            futures.forEach(f -> f.cancel(true));
            priorityThreadPool.shutdownNow();
        }

        // The unchecked cast is needed because the winner's result was stored as Object.
        return new EnhancedRaceResult<>((T) successfulResult.get(), localFailures, new ArrayList<>(taskMetricsMap.values()));
    }

    /**
     * Called from a pool thread by the winning or fatally failing task.
     */
    private void cancelOtherTasks(RaceTask<T> winnerTask) {
        tasks.forEach(otherTask -> cancelOtherTask(otherTask, winnerTask));
    }

    /**
     * Compares by identity, so only the exact winner instance is spared.
     */
    public static void cancelOtherTask(RaceTask<?> otherTask, RaceTask<?> winnerTask) {
        if (otherTask != winnerTask) {
            otherTask.cancel();
        }
    }

    /**
     * Uses this executor's own timeout for the 95% threshold.
     */
    public int getFailureType(Exception e, long duration) {
        return getFailureType(e, duration, timeout, timeUnit);
    }

    /**
     * Same test as the static isTimeout, with this executor's timeout.
     */
    public boolean isTimeout(Exception e, long duration) {
        int type = getFailureType(e, duration);
        return type == FailureType.TIMEOUT_INTERRUPT || type == FailureType.TIMEOUT;
    }
}
