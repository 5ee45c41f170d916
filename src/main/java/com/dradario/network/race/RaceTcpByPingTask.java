/*
 * Checks whether a node's host answers InetAddress.isReachable, instead of completing a TCP
 * handshake, and returns a RaceTcpResultEntity carrying the URL when it does. execute() resolves
 * the host taken from the URL, runs the probe on a new single-thread executor and waits at most 10
 * s for it, then logs the measured round-trip time. cancel() sets the volatile cancelled flag,
 * cancels the future with interruption and shuts the executor down. execute() checks the flag
 * before starting, inside the probe, after the wait and in its generic catch.
 */
package com.dradario.network.race;

import com.dradario.network.entity.RaceTcpResultEntity;
import com.dradario.network.race.base.BaseRaceTask;
import com.dradario.network.util.Utils;
import com.drasano.Logger;
import com.drasano.code.InitializationErrorTypes;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * TCP连接竞速（Ping方式）
 */
public class RaceTcpByPingTask extends BaseRaceTask<RaceTcpResultEntity> {
    /**
     * Once true, any failure is reported with the false argument used for cancellation.
     */
    public volatile boolean cancelled = false;
    /**
     * Created in each execute() and shut down in its finally block; volatile so that cancel() sees
     * the current one.
     */
    public volatile ExecutorService executor;
    public volatile Future<?> future;
    /**
     * Must be set before execute(); the host that Utils.parseHostPort extracts from it is what
     * gets probed.
     */
    public String url;

    @Override
    public RaceTcpResultEntity execute() {
        try {
            Utils.HostPortInfo hostPortInfo;
            try {
                // Any parse error, not only IllegalArgumentException, is reported as TCP_FAILURE.
                hostPortInfo = Utils.parseHostPort(url);
            } catch (Exception e) {
                throw updateConnectError(InitializationErrorTypes.TCP_FAILURE, "IcmpRace failed, " + e + ", url= " + url);
            }
            String host = hostPortInfo.getHost();
            int port = hostPortInfo.getPort();
            Logger.logDebugWithTag(TAG, "IcmpRace start, url= " + url);
            // 检查是否已取消
            if (cancelled) {
                // A cancel() that arrives before the executor exists ends the run here, without
                // probing.
                throw updateConnectError(InitializationErrorTypes.TCP_FAILURE,
                        "IcmpRace failed, task cancelled, url= " + url, false);
            }

            // 创建单线程执行器，每次执行都新建，确保ExecutorService生命周期和任务一致
            executor = Executors.newSingleThreadExecutor();

            // 解析目标地址
            InetAddress address = InetAddress.getByName(host);

            // Timing starts after name resolution, so rtt covers the queued probe plus the wait.
            // For example, a start of 1000 and an end of 1042 give an rtt of 42 ms.
            long startTime = System.currentTimeMillis();
            // 直接执行ICMP ping并设置10秒超时
            future = executor.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws IOException {
                    // If cancel() ran between submit and the start of the task, the probe is
                    // skipped and false is returned.
                    if (cancelled) {
                        return false;
                    }
                    // 使用传统ping方法
                    return address.isReachable(10000);
                }
            });
            // 设置10秒超时
            boolean result = (Boolean) future.get(10, TimeUnit.SECONDS);
            // The wait above and the probe each have a 10 s limit, so either can end the run
            // first: a TimeoutException from the wait, or false from the probe.
            long endTime = System.currentTimeMillis();
            long rtt = endTime - startTime;

            // 检查是否已取消
            if (cancelled) {
                // A cancel() that lands after the probe has returned still turns the run into a
                // cancellation.
                throw updateConnectError(InitializationErrorTypes.TCP_FAILURE,
                        "IcmpRace failed, task cancelled, url= " + url, false);
            }

            // false means the probe finished without an answer; it is reported as host
            // unreachable, with the measured rtt.
            if (result) {
                Logger.logDebugWithTag(TAG, "IcmpRace success, url= " + url + ", rtt= " + rtt + "ms");
                RaceTcpResultEntity raceTcpResultEntity = new RaceTcpResultEntity();
                raceTcpResultEntity.setUrl(url);
                return raceTcpResultEntity;
            } else {
                throw updateConnectError(InitializationErrorTypes.TCP_FAILURE, "IcmpRace failed, host unreachable, " +
                        "url= " + url + ", rtt= " + rtt + "ms");
            }
        } catch (TimeoutException e) {
            // On timeout the future is not cancelled. shutdown() in the finally block refuses new
            // tasks but leaves the running probe to end at its own 10 s limit.
            throw updateConnectError(InitializationErrorTypes.TCP_FAILURE, "IcmpRace failed, ping timeout, " +
                    "url= " + url + ", e= " + e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // Only a cause of InterruptedException is treated as cancellation, and the interrupt
            // flag is restored for the caller.
            if (cause instanceof InterruptedException) {
                Thread.currentThread().interrupt();
                throw updateConnectError(InitializationErrorTypes.TCP_FAILURE, "IcmpRace failed, task interrupted, " +
                        "url= " + url + ", e= " + cause, false);
            }
            throw updateConnectError(InitializationErrorTypes.TCP_FAILURE, "IcmpRace failed, execution exception, " +
                    "url= " + url + ", e= " + cause);
        } catch (Exception e) {
            // A cancel() during future.get() arrives here as a CancellationException, which is
            // neither an ExecutionException nor a TimeoutException, and the flag turns it into a
            // cancellation report.
            if (cancelled) {
                throw updateConnectError(InitializationErrorTypes.TCP_FAILURE,
                        "IcmpRace failed, task cancelled, url= " + url, false);
            }
            throw updateConnectError(InitializationErrorTypes.TCP_FAILURE, "IcmpRace failed, exception occurred, " +
                    "url= " + url + ", e= " + e);
        } finally {
            // 确保executor在任务结束时被shutdown
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
        }
    }

    @Override
    public void cancel() {
        // The flag is set first, so an execute() that has not yet created the executor or started
        // the probe stops at its next check.
        cancelled = true;
        Logger.logDebugWithTag(TAG, "IcmpRace cancelled, url= " + url);
        if (future != null && !future.isDone()) {
            // Cancelling with true interrupts the worker thread; shutdownNow() also interrupts any
            // remaining task and refuses new ones.
            future.cancel(true);
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    @Override
    public List getFailureList() {
        return connectError.getTcpFailure();
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getTag() {
        return url;
    }

    /**
     * Priority 0 and no ConnectErrorEntity are passed to the base. url is left null and must be
     * assigned before execute().
     */
    protected RaceTcpByPingTask() {
        super(0, null);
    }
}
