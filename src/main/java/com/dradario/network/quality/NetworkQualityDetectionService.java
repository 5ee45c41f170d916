/*
 * Times an ECDH handshake connection to each active IM server endpoint, repeating on a dedicated
 * handler thread, and keeps per-server quality records that are used to score and pick the best
 * endpoint. startDetection builds the records and starts the loop. performDetection checks the
 * flags, the network and the server list, then posts one timing task per server. The last task to
 * finish calls onDetectionCompleted, which asks the detector about exit conditions and schedules
 * the next pass 50 seconds later unless an exit condition fired. The atomic flags mIsRunning,
 * mIsPaused and mIsDetecting decide whether each queued pass runs. Listener callbacks are posted
 * to the main thread.
 */
package com.dradario.network.quality;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.race.RaceTcpByECDHTask;
import com.drasano.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 网络质量检测服务
 * <p>
 * 在独立线程上周期性地对IM服务器进行ECDH握手连接测速，
 * 维护各服务器的质量数据，并在满足跳出条件时通知监听器。
 * <p>
 * 功能特性：
 * - 周期性检测（每50秒一次）
 * - 完善的网络状态监控
 * - ECDH握手连接耗时检测
 * - 最优服务器选择
 */
public class NetworkQualityDetectionService {

    // 单例实例
    private static volatile NetworkQualityDetectionService sInstance;
    /**
     * Lock used by both getInstance overloads and by destroyInstance; the volatile sInstance
     * together with this lock makes the double-checked creation work.
     */
    private static final Object sLock = new Object();

    // 日志标签
    private static final String TAG = "NetWork->NetworkQualityDetectionService";

    // 触发条件配置常量
    private static final long DETECTION_INTERVAL = 50000; // 50秒检测一次
    /**
     * Used by calculateServerScore: latency above this lowers the score by one point per full 10
     * ms of excess.
     */
    private static final long MAX_ACCEPTABLE_LATENCY = 600; // 最大可接受延迟600ms
    private static final int CONNECTION_TIMEOUT_COUNT = 3; // 连续连接超时阈值
    private static final int CONSECUTIVE_FAILURES_COUNT = 3; // 连续Ping全失败阈值
    private static final int CONSECUTIVE_HIGH_LATENCY_COUNT = 5; // 连续高延迟阈值
    private static final long LATENCY_SPIKE_THRESHOLD = 1000; // 延迟突增阈值1000ms

    private static final long MAX_CONNECTION_DURATION = 2 * 60 * 60 * 1000; // 2小时
    private static final long SERVER_LIST_CHANGE_THRESHOLD = 5000; // 5秒
    private static final long PERIODIC_REFRESH_INTERVAL = 30 * 60 * 1000; // 30分钟

    // 核心组件
    private final Context mContext;
    /**
     * Queried after each complete pass for list refresh, navigation refresh and better-server
     * decisions; also supplies the listener type.
     */
    private final NetworkQualityDetector mDetector;
    /**
     * Assigned by startDetection after the metrics are built; performDetection checks it for
     * emptiness, and findServerById maps a scored record back to an endpoint through it.
     */
    private IMServerListEntity mCurrentServerList;
    /**
     * Set by updateCurrentServer, cleared by clearPreviousResults; in this class it is read only
     * by the statistics text.
     */
    private IMServerListEntity.IMServerEndpoint mCurrentServer;

    // 线程管理
    private Handler mDetectionHandler;
    /**
     * Owned by this service; initializeService recreates it, and startService calls that whenever
     * the thread is null or dead, as it is after stopDetection.
     */
    private HandlerThread mDetectionThread;
    /**
     * Bound to the main looper so that every listener callback runs on the main thread, not on the
     * detection thread.
     */
    private Handler mMainHandler;

    // 状态管理
    private final AtomicBoolean mIsRunning;
    /**
     * Set when the network is lost or pauseDetection is called; while it is set, performDetection
     * returns without rescheduling, so only checkNetworkAndResume, resumeDetection or
     * triggerNetworkChange can restart passes.
     */
    private final AtomicBoolean mIsPaused;
    /**
     * True from the moment the per-server tasks are posted until onDetectionCompleted clears it; a
     * performDetection that runs during that window only schedules another pass.
     */
    private final AtomicBoolean mIsDetecting;
    /**
     * Start time is used for the running duration in the statistics; the last-detection time is
     * set at start and after each completed pass.
     */
    private final AtomicLong mServiceStartTime;
    private final AtomicLong mLastDetectionTime;

    // 服务器质量数据
    private final List<ServerQualityData> mServerMetrics;

    // 触发条件状态
    private int mConsecutiveHighLatencyCount;
    /**
     * These counters are reset to zero by stopCurrentDetection and updateCurrentServerInternal and
     * are reported in the statistics text.
     */
    private int mConnectionTimeoutCount;
    private int mConsecutiveFailuresCount;

    // 外部触发条件状态
    private final AtomicBoolean mManualRefreshTriggered;
    /**
     * Each flag is set to true by its matching trigger method, which also posts an immediate pass.
     */
    private final AtomicBoolean mAppStateChangeTriggered;
    private final AtomicBoolean mNetworkChangeTriggered;

    // 监听器
    private NetworkQualityDetector.NetworkQualityListener mListener;

    /**
     * 私有构造函数
     *
     * @param context  上下文
     * @param detector 网络质量检测器
     */
    private NetworkQualityDetectionService(Context context, NetworkQualityDetector detector) {
        // The constructor ends with initializeService, so the detection thread and both handlers
        // exist before any public method can be called.
        mContext = context;
        mDetector = detector;

        // 初始化状态
        mIsRunning = new AtomicBoolean(false);
        mIsPaused = new AtomicBoolean(false);
        mIsDetecting = new AtomicBoolean(false);
        mServiceStartTime = new AtomicLong(0);
        mLastDetectionTime = new AtomicLong(0);

        // 初始化数据容器
        mServerMetrics = new ArrayList<>();

        // 初始化触发条件
        mConsecutiveHighLatencyCount = 0;
        mConnectionTimeoutCount = 0;
        mConsecutiveFailuresCount = 0;

        // 初始化外部触发条件
        mManualRefreshTriggered = new AtomicBoolean(false);
        mAppStateChangeTriggered = new AtomicBoolean(false);
        mNetworkChangeTriggered = new AtomicBoolean(false);

        // 初始化Handler
        initializeService();
    }

    // ========== 核心检测逻辑 ==========

    /**
     * 计算服务器质量评分
     *
     * @param serverData 服务器质量数据
     * @return 质量评分
     */
    private int calculateServerScore(ServerQualityData serverData) {
        // Unconnected servers score -1, below every connected score because those are clamped to
        // 0..100; getBestAvailableServer also skips them before scoring.
        if (!serverData.isConnected()) {
            return -1; // 未连接的服务器评分为-1
        }

        int score = 100;

        // 网络延迟评分（最大可接受延迟为600ms）
        if (serverData.getLatency() > MAX_ACCEPTABLE_LATENCY) {
            // Example: latency 800 ms gives 100 - (200 / 10) = 80, and latency 1700 ms gives 100 -
            // 110 = -10, which the final clamp raises to 0.
            score = 100 - (int) ((serverData.getLatency() - MAX_ACCEPTABLE_LATENCY) / 10);
        }

        // 连续失败惩罚
        if (serverData.getConsecutiveFailures() > 0) {
            // Five points per consecutive failure: two failures take 80 down to 70.
            score -= serverData.getConsecutiveFailures() * 5;
        }

        // 连续成功奖励
        if (serverData.getConsecutiveSuccesses() > 3) {
            // The bonus is capped at 10: 5 successes add 2, and 20 successes add 10 rather than
            // 17.
            score += Math.min(10, serverData.getConsecutiveSuccesses() - 3);
        }

        // Clamp to 0..100. Example: latency 500 ms with 6 successes gives 100 + 3 = 103, which is
        // returned as 100.
        return Math.max(0, Math.min(100, score));
    }

    /**
     * 检查跳出条件
     * 包括IM服务器列表刷新、HTTPDNS重新触发等跳出条件
     *
     * @return 是否继续正常检测
     */
    private boolean checkExitConditions() {
        // 1. 检查IM服务器列表是否需要刷新
        if (mDetector.shouldRefreshIMServerList()) {
            // Returning false makes onDetectionCompleted skip rescheduling, so the periodic loop
            // stays stopped until startDetection or another call posts performDetection again.
            Logger.logDebugWithTag(TAG, "checkExitConditions: 触发刷新IM服务器列表条件");
            if (mListener != null) {
                mMainHandler.post(() -> mListener.onNeedRefreshIMServerList());
            }
            return false; // 跳出正常检测流程
        }

        // 2. 检查是否需要重新触发HTTPDNS竞速
        if (mDetector.shouldRefreshNavigationNodes()) {
            // Checked only when no list refresh was requested; it has the same effect on the loop.
            Logger.logDebugWithTag(TAG, "checkExitConditions: 触发重新HTTPDNS竞速条件");
            if (mListener != null) {
                mMainHandler.post(() -> mListener.onNeedRefreshNavigationNodes());
            }
            return false; // 跳出正常检测流程
        }

        // A better server only notifies the listener; it does not stop the loop, because true is
        // returned in either case.
        IMServerListEntity.IMServerEndpoint betterServer = mDetector.checkForBetterServer();
        if (betterServer != null) {
            Logger.logDebugWithTag(TAG, "checkExitConditions: 发现更优服务器 - " + betterServer.getServerId());
            if (mListener != null) {
                mMainHandler.post(() -> mListener.onBetterServerFound(betterServer));
            }
        }

        return true; // 继续正常检测流程
    }

    /**
     * 检查网络并恢复检测
     */
    private void checkNetworkAndResume() {
        // mIsPaused is cleared before posting, otherwise performDetection would return at once and
        // the loop would stay dead.
        if (isNetworkAvailable()) {
            Logger.logDebugWithTag(TAG, "checkNetworkAndResume: 网络已恢复，继续检测");
            mIsPaused.set(false);
            mDetectionHandler.post(this::performDetection);
        } else {
            Logger.logDebugWithTag(TAG, "checkNetworkAndResume: 网络仍未恢复，继续等待");
            // Keeps polling every 10 seconds until the network returns or stopCurrentDetection or
            // cleanup removes the queued callbacks.
            mDetectionHandler.postDelayed(this::checkNetworkAndResume, 10000); // 每10秒检查一次
        }
    }

    // ========== 服务管理方法 ==========

    /**
     * 清理服务资源
     */
    private void cleanupService() {
        // Queued callbacks are dropped and the thread is told to quit before the metrics list is
        // cleared.
        cleanupThreadResources();
        mServerMetrics.clear();
        Logger.logDebugWithTag(TAG, "cleanupService: 网络质量检测服务资源已清理");
    }

    /**
     * 清理线程资源
     */
    private void cleanupThreadResources() {
        if (mDetectionHandler != null) {
            // Removes every queued performDetection, checkNetworkAndResume and per-server task; a
            // task already running on the thread still finishes.
            mDetectionHandler.removeCallbacksAndMessages(null);
            mDetectionHandler = null;
        }

        if (mDetectionThread != null) {
            if (mDetectionThread.isAlive()) {
                // The queue was emptied above, so the looper ends after its current message; the
                // handler field is already null, so scheduleNextDetection and
                // performPingDetectionAsync stop posting.
                mDetectionThread.quitSafely();
            }
            mDetectionThread = null;
        }

        Logger.logDebugWithTag(TAG, "cleanupThreadResources: 线程资源已清理");
    }

    /**
     * 清除之前的检测结果
     */
    private void clearPreviousResults() {
        // Called inside the synchronized block of startDetection, so a snapshot being taken in
        // performPingDetectionAsync never sees a half-cleared list.
        Logger.logDebugWithTag(TAG, "clearPreviousResults: 清除之前的检测结果");
        mServerMetrics.clear();
        mCurrentServer = null;
    }

    // ========== 单例管理 ==========

    /**
     * 销毁单例实例
     */
    public static void destroyInstance() {
        // Stops detection, which quits the thread and clears the metrics, then drops the instance;
        // the next two-argument getInstance builds a fresh one.
        synchronized (sLock) {
            if (sInstance != null) {
                sInstance.stopDetection();
                sInstance = null;
                Logger.logDebugWithTag(TAG, "destroyInstance: 销毁网络质量检测服务单例实例");
            }
        }
    }

    /**
     * 根据服务器ID查找服务器信息
     *
     * @param serverId 服务器ID
     * @return 服务器对象
     */
    private IMServerListEntity.IMServerEndpoint findServerById(String serverId) {
        // Returns null when there is no list or no entry has this ID; IDs are compared with equals
        // called on the list entry's ID.
        if (mCurrentServerList == null || mCurrentServerList.getImServers() == null) {
            return null;
        }

        for (IMServerListEntity.IMServerEndpoint server : mCurrentServerList.getImServers()) {
            if (server != null && server.getServerId().equals(serverId)) {
                return server;
            }
        }

        return null;
    }

    /**
     * 获取服务实例
     *
     * @return 服务实例
     */
    public static NetworkQualityDetectionService getInstance() {
        // Returns null until the two-argument overload has run, and again after destroyInstance.
        return sInstance;
    }

    /**
     * 获取单例实例
     *
     * @param context  上下文
     * @param detector 网络质量检测器
     * @return 服务实例
     */
    public static NetworkQualityDetectionService getInstance(Context context, NetworkQualityDetector detector) {
        // Once an instance exists, later calls ignore their arguments and return it unchanged.
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new NetworkQualityDetectionService(context, detector);
                    Logger.logDebugWithTag(TAG, "getInstance: 创建网络质量检测服务单例实例");
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化服务器质量数据
     */
    private void initializeServerMetrics(IMServerListEntity serverList) {
        // Only non-null, active entries get a record; inactive servers are never timed or scored.
        mServerMetrics.clear();

        if (serverList != null && serverList.getImServers() != null) {
            for (IMServerListEntity.IMServerEndpoint server : serverList.getImServers()) {
                if (server != null && server.isActive()) {
                    ServerQualityData metrics = new ServerQualityData(server);
                    mServerMetrics.add(metrics);
                }
            }
        }

        Logger.logDebugWithTag(TAG, "initializeServerMetrics: 初始化了 " + mServerMetrics.size() + " 个服务器质量数据");
    }

    /**
     * 初始化服务
     */
    private void initializeService() {
        // Drops any earlier thread and handler first, so repeated initialization does not leave an
        // old looper running.
        cleanupThreadResources();
        mDetectionThread = new HandlerThread("NetworkQualityDetection");
        mDetectionThread.start();
        mDetectionHandler = new Handler(mDetectionThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());

        Logger.logDebugWithTag(TAG, "initializeService: 网络质量检测服务初始化完成");
    }

    /**
     * 检查网络是否可用
     *
     * @return 网络是否可用
     */
    private boolean isNetworkAvailable() {
        try {
            // Any exception while querying connectivity is logged and treated as offline.
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Available means an active network exists and reports itself connected; a null
                // manager also falls through to false.
                return activeNetwork != null && activeNetwork.isConnected();
            }
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "isNetworkAvailable: 检查网络状态失败 - " + e);
        }
        return false;
    }

    /**
     * 所有服务器检测完成后的回调
     */
    private void onDetectionCompleted() {
        Logger.logDebugWithTag(TAG, "onDetectionCompleted: 所有服务器检测完成，开始检查跳出条件");
        // Starts as true, so an exception thrown from checkExitConditions still leads to the next
        // pass being scheduled in finally.
        boolean shouldContinue = true;
        try {
            // 检查跳出条件
            shouldContinue = checkExitConditions();

            // 更新最后检测时间
            mLastDetectionTime.set(System.currentTimeMillis());

        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "onDetectionCompleted: 检查跳出条件时发生异常 - " + e);
        } finally {
            // 标记检测结束
            mIsDetecting.set(false);

            // The finally block runs on the detection thread; it always clears mIsDetecting and
            // reschedules unless an exit condition stopped the loop.
            if (shouldContinue) {
                // 安排下次检测
                scheduleNextDetection();
            } else {
                Logger.logDebugWithTag(TAG, "onDetectionCompleted: 已触发重新初始化，跳过安排下次检测");
            }
        }
    }

    /**
     * 执行网络质量检测
     */
    private void performDetection() {
        // Stopped or paused: return without rescheduling, which ends the loop until something
        // posts it again.
        if (!mIsRunning.get() || mIsPaused.get()) {
            return;
        }

        // 检查网络连接状态
        if (!isNetworkAvailable()) {
            Logger.logDebugWithTag(TAG, "performDetection: 无网络连接，暂停检测");
            mIsPaused.set(true);
            // The first recheck comes after 2 seconds; checkNetworkAndResume then polls every 10
            // seconds.
            mDetectionHandler.postDelayed(this::checkNetworkAndResume, 2000);
            return;
        }

        // 检查服务器列表
        if (mCurrentServerList == null || mCurrentServerList.getImServers() == null ||
                mCurrentServerList.getImServers().isEmpty()) {
            Logger.logErrorWithTag(TAG, "performDetection: 服务器列表为空");
            // An empty list keeps the 50-second cadence instead of ending the loop, so a later
            // startDetection still finds passes queued.
            scheduleNextDetection();
            return;
        }

        // 检查是否正在检测中
        if (mIsDetecting.get()) {
            // For example, triggerManualRefresh during a running pass lands here; each such skip
            // queues its own delayed pass.
            Logger.logDebugWithTag(TAG, "performDetection: 检测正在进行中，跳过本次检测");
            scheduleNextDetection();
            return;
        }

        Logger.logDebugWithTag(TAG, "performDetection: 开始执行网络质量检测 - 服务器数量: " + mCurrentServerList.getImServers().size());

        // The flag is set before the tasks are posted, so any performDetection queued behind them
        // is rejected as overlapping.
        try {
            // 标记开始检测
            mIsDetecting.set(true);

            // 执行异步Ping检测
            performPingDetectionAsync();

        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "performDetection: 检测过程中发生异常 - " + e);
            mIsDetecting.set(false);
            scheduleNextDetection();
        }
    }

    /**
     * 异步执行Ping检测 - 不阻塞调用线程
     */
    private void performPingDetectionAsync() {
        // An empty list, for example when every server was inactive, ends the pass at once but
        // keeps the cadence.
        if (mServerMetrics.isEmpty()) {
            Logger.logDebugWithTag(TAG, "performPingDetectionAsync: 没有服务器需要检测");
            mIsDetecting.set(false);
            scheduleNextDetection();
            return;
        }

        // 检查Handler状态
        if (mDetectionHandler == null) {
            Logger.logDebugWithTag(TAG, "performPingDetectionAsync: Handler无效，取消检测");
            mIsDetecting.set(false);
            // No handler means the service was cleaned up, so nothing is rescheduled here.
            return;
        }

        Logger.logDebugWithTag(TAG, "performPingDetectionAsync: 开始检测 " + mServerMetrics.size() + " 个服务器");

        // 使用AtomicInteger跟踪完成的检测任务
        final AtomicInteger completedCount = new AtomicInteger(0);
        final List<ServerQualityData> servers;
        synchronized (mServerMetrics) {
            // A snapshot is taken under the lock so the tasks use a fixed list even if
            // startDetection rebuilds mServerMetrics; totalCount comes from this same snapshot.
            servers = new ArrayList<>(mServerMetrics);
        }
        final int totalCount = servers.size();

        // 为每个服务器启动独立的检测任务
        for (ServerQualityData server : servers) {
            // All tasks go to the same single-thread handler, so they run one after another, and
            // each one blocks the thread while its handshake runs.
            mDetectionHandler.post(() -> {
                // 连接耗时，-1表示检测失败
                long latency = -1;
                try {
                    ConnectErrorEntity connectErrorEntity = new ConnectErrorEntity();
                    // The target is built as ip:port from the record; the other constructor
                    // arguments are passed as they stand.
                    RaceTcpByECDHTask raceTcpByECDHTask = new RaceTcpByECDHTask("appId", server.getIp() + ":" + server.getPort(), 1, connectErrorEntity);
                    long now = System.currentTimeMillis();
                    // A null result counts as a failure; latency is wall-clock time from just
                    // before execute until it returns.
                    if (raceTcpByECDHTask.execute() == null) {
                        Logger.logDebugWithTag(TAG, "检测失败，结果为null tcp=" + server.getIp() + ":" + server.getPort());
                    } else {
                        latency = System.currentTimeMillis() - now;
                    }
                } catch (Exception e) {
                    Logger.logDebugWithTag(TAG, "检测失败 tcp=" + server.getIp() + ":" + server.getPort() + "  e=" + e);
                }
                // Success needs strictly positive latency, so a handshake that completes within
                // the same millisecond measures 0 and is recorded as a failure.
                boolean isSuccess = latency > 0;

                // 更新服务器质量数据
                server.updateQuality(latency, isSuccess);

                Logger.logDebugWithTag(TAG, "performPingDetectionAsync: 检测服务器 " +
                        server.getServerId() + " 延迟: " + latency + "ms, 连通: " + isSuccess);

                // 检查是否所有任务都完成了
                int completed = completedCount.incrementAndGet();
                // With 3 servers, the third task to finish reaches 3 and calls
                // onDetectionCompleted exactly once, on this thread.
                if (completed >= totalCount) {
                    // 所有检测任务完成，处理结果
                    onDetectionCompleted();
                }
            });
        }
    }

    /**
     * 重新开始检测
     */
    private void restartDetection() {
        // Removes queued work and resets the counters, then waits a full interval rather than
        // detecting immediately.
        Logger.logDebugWithTag(TAG, "restartDetection: 重新开始检测");
        stopCurrentDetection();
        scheduleNextDetection();
    }

    /**
     * 安排下一次检测
     */
    private void scheduleNextDetection() {
        // After stopDetection this returns, so tasks that finish late cannot restart the loop.
        if (!mIsRunning.get() || mDetectionHandler == null) {
            return;
        }

        // The next pass is timed 50 seconds from this call, not from the start of the previous
        // pass.
        mDetectionHandler.postDelayed(this::performDetection, DETECTION_INTERVAL);
    }

    /**
     * 启动服务
     */
    private void startService() {
        // A second call while running does nothing.
        if (mIsRunning.get()) {
            return;
        }

        // 确保Handler线程是活跃的
        if (mDetectionThread == null || !mDetectionThread.isAlive()) {
            // After stopDetection the thread field is null, so the thread is rebuilt here before
            // it is used.
            initializeService();
        }

        mIsRunning.set(true);
        mServiceStartTime.set(System.currentTimeMillis());
        mLastDetectionTime.set(System.currentTimeMillis());

        // 只有在Handler有效时才安排检测
        if (mDetectionHandler != null) {
            // The first pass runs immediately instead of after the 50-second interval.
            mDetectionHandler.post(this::performDetection);
        }

        Logger.logDebugWithTag(TAG, "startService: 网络质量检测服务已启动");
    }

    // ========== 检测控制方法 ==========

    /**
     * 停止当前检测
     */
    private void stopCurrentDetection() {
        Logger.logDebugWithTag(TAG, "stopCurrentDetection: 停止当前检测");

        if (mDetectionHandler != null) {
            // This also removes pending reschedules, so the caller must queue the next pass
            // itself.
            mDetectionHandler.removeCallbacksAndMessages(null);
        }
        mIsDetecting.set(false);

        // 重置触发条件计数
        mConsecutiveHighLatencyCount = 0;
        mConnectionTimeoutCount = 0;
        mConsecutiveFailuresCount = 0;
    }

    /**
     * 获取最佳可用服务器
     */
    public IMServerListEntity.IMServerEndpoint getBestAvailableServer() {
        // Returns null when the service is stopped or no records exist.
        if (!mIsRunning.get() || mServerMetrics.isEmpty()) {
            Logger.logDebugWithTag(TAG, "getBestAvailableServer: 服务未运行或无质量数据");
            return null;
        }

        // 找到评分最高的服务器
        ServerQualityData bestServer = null;
        // Disconnected records are skipped, and every connected score is at least 0, so the first
        // connected record always replaces this starting value.
        int bestScore = -1;
        long bestLatency = Long.MAX_VALUE;

        for (ServerQualityData serverData : mServerMetrics) {
            if (!serverData.isConnected()) {
                continue;
            }

            int score = calculateServerScore(serverData);
            long latency = serverData.getLatency();

            // Ties go to lower latency: two records scoring 100 at 120 ms and 300 ms select the
            // 120 ms one; on an exact tie, list order keeps the earlier record.
            if (score > bestScore || (score == bestScore && latency < bestLatency)) {
                bestServer = serverData;
                bestScore = score;
                bestLatency = latency;
            }
        }

        if (bestServer != null) {
            // Maps the winner back through the current list; if that list no longer holds the ID,
            // null is returned.
            IMServerListEntity.IMServerEndpoint bestServerInfo = findServerById(bestServer.getServerId());
            if (bestServerInfo != null) {
                Logger.logDebugWithTag(TAG, "getBestAvailableServer: 当前最佳服务器 - " + bestServerInfo.getServerId() +
                        ", 质量评分: " + bestScore + ", 延迟: " + bestLatency + "ms");
                return bestServerInfo;
            }
        }

        Logger.logDebugWithTag(TAG, "getBestAvailableServer: 未找到可用的最佳服务器");
        return null;
    }

    // ========== 查询和统计方法 ==========

    /**
     * 获取网络质量检测统计信息
     */
    public String getNetworkQualityStatistics() {
        // When stopped, a fixed message is returned and no state is read.
        if (!mIsRunning.get()) {
            return "网络质量检测服务未启动";
        }

        StringBuilder stats = new StringBuilder();
        stats.append("网络质量检测服务统计信息:\n");

        long currentTime = System.currentTimeMillis();
        long startTime = mServiceStartTime.get();
        long runningDuration = currentTime - startTime;

        stats.append("服务运行时长: ").append(runningDuration / 1000).append("秒\n");
        stats.append("服务状态: ").append(mIsRunning.get() ? "运行中" : "已停止").append("\n");
        stats.append("暂停状态: ").append(mIsPaused.get() ? "已暂停" : "未暂停").append("\n");
        stats.append("检测状态: ").append(mIsDetecting.get() ? "检测中" : "空闲").append("\n");
        stats.append("网络状态: ").append(isNetworkAvailable() ? "已连接" : "未连接").append("\n");
        stats.append("当前服务器: ").append(mCurrentServer != null ? mCurrentServer.getServerId() : "未知").append("\n");
        stats.append("服务器总数: ").append(mCurrentServerList != null ? mCurrentServerList.getImServers().size() : 0).append("\n");
        stats.append("连续高延迟次数: ").append(mConsecutiveHighLatencyCount).append("\n");
        stats.append("连接超时次数: ").append(mConnectionTimeoutCount).append("\n");
        stats.append("连续失败次数: ").append(mConsecutiveFailuresCount).append("\n");
        stats.append("服务器质量数据: ").append(mServerMetrics.size()).append("个\n");

        // 显示最佳可用服务器
        IMServerListEntity.IMServerEndpoint bestServer = getBestAvailableServer();
        if (bestServer != null) {
            stats.append("最佳可用服务器: ").append(bestServer.getServerId()).append("\n");
        } else {
            stats.append("最佳可用服务器: 无\n");
        }

        return stats.toString();
    }

    /**
     * 获取服务器质量数据列表
     */
    public List<ServerQualityData> getServerMetrics() {
        // Returns the live internal list, not a copy; startDetection clears and refills this same
        // object.
        return mServerMetrics;
    }

    /**
     * 暂停检测
     */
    public void pauseDetection() {
        Logger.logDebugWithTag(TAG, "pauseDetection: 暂停网络质量检测服务");
        // Clearing mIsDetecting lets the next accepted pass start; per-server tasks that are
        // already queued are not removed and still run.
        mIsPaused.set(true);
        mIsDetecting.set(false);
    }

    /**
     * 恢复检测
     */
    public void resumeDetection() {
        Logger.logDebugWithTag(TAG, "resumeDetection: 恢复网络质量检测服务");
        // When offline, only the flag is cleared and nothing is posted here.
        mIsPaused.set(false);

        // 如果网络可用，安排立即检测
        if (isNetworkAvailable()) {
            if (mDetectionHandler != null) {
                mDetectionHandler.post(this::performDetection);
            }
        } else {
            Logger.logDebugWithTag(TAG, "resumeDetection: 网络不可用，无法恢复检测");
        }
    }

    /**
     * 设置监听器
     */
    public void setDetectionListener(NetworkQualityDetector.NetworkQualityListener listener) {
        // The listener field is read on the detection thread when a callback is posted; the
        // callback itself runs on the main thread.
        mListener = listener;
    }

    /**
     * 启动网络质量检测服务
     */
    public void startDetection(IMServerListEntity serverList) {
        // Null or empty lists are rejected, leaving any running detection untouched.
        if (serverList == null || serverList.getImServers() == null || serverList.getImServers().isEmpty()) {
            Logger.logErrorWithTag(TAG, "startDetection: 服务器列表为空");
            return;
        }
        Logger.logDebugWithTag(TAG, "startDetection: 启动网络质量检测服务 - 服务器数量: " + serverList.getImServers().size());
        // 停止当前检测
        stopCurrentDetection();

        // Locks the same list that performPingDetectionAsync snapshots, so clearing and refilling
        // happen as one step.
        synchronized (mServerMetrics) {
            // 清除之前的检测结果
            clearPreviousResults();

            // 初始化服务器质量数据
            initializeServerMetrics(serverList);
        }

        mCurrentServerList = serverList;

        // 启动服务
        if (!mIsRunning.get()) {
            // A first start runs a pass immediately; a service that is already running goes
            // through restartDetection, whose first pass comes after 50 seconds.
            startService();
        } else {
            // 如果服务已在运行，重新开始检测
            restartDetection();
        }
    }

    /**
     * 停止网络质量检测服务
     */
    public void stopDetection() {
        Logger.logDebugWithTag(TAG, "stopDetection: 停止网络质量检测服务");
        // The running flag is cleared first, so tasks still executing cannot reschedule once
        // cleanup has run.
        mIsRunning.set(false);
        mIsPaused.set(false);
        mIsDetecting.set(false);
        cleanupService();
    }

    // ========== 外部触发条件方法 ==========

    /**
     * 外部触发应用状态变化检测
     */
    public void triggerAppStateChange() {
        Logger.logDebugWithTag(TAG, "triggerAppStateChange: 外部触发应用状态变化");
        // mIsPaused is not cleared here, so while paused the posted pass returns at once.
        mAppStateChangeTriggered.set(true);

        // 立即执行检测
        if (isNetworkAvailable()) {
            if (mDetectionHandler != null) {
                mDetectionHandler.post(this::performDetection);
            }
        } else {
            Logger.logDebugWithTag(TAG, "triggerAppStateChange: 无网络连接，无法执行检测");
        }
    }

    /**
     * 外部触发手动刷新
     */
    public void triggerManualRefresh() {
        Logger.logDebugWithTag(TAG, "triggerManualRefresh: 外部触发手动刷新");
        // The immediate pass is skipped if one is already in progress or detection is paused.
        mManualRefreshTriggered.set(true);

        // 立即执行检测
        if (isNetworkAvailable()) {
            if (mDetectionHandler != null) {
                mDetectionHandler.post(this::performDetection);
            }
        } else {
            Logger.logDebugWithTag(TAG, "triggerManualRefresh: 无网络连接，无法执行检测");
        }
    }

    /**
     * 外部触发网络变化检测
     */
    public void triggerNetworkChange() {
        Logger.logDebugWithTag(TAG, "triggerNetworkChange: 外部触发网络变化");
        // Unlike the other triggers, this one clears the pause when online, so the posted pass
        // actually runs.
        mNetworkChangeTriggered.set(true);

        // 立即执行检测
        if (isNetworkAvailable()) {
            Logger.logDebugWithTag(TAG, "triggerNetworkChange: 网络已恢复，继续检测");
            mIsPaused.set(false);
            if (mDetectionHandler != null) {
                mDetectionHandler.post(this::performDetection);
            }
        } else {
            Logger.logDebugWithTag(TAG, "triggerNetworkChange: 网络不可用，暂停检测");
            // Only sets the flag; no polling starts here, so passes stay stopped until a later
            // resume or trigger.
            mIsPaused.set(true);
        }
    }

    /**
     * 更新当前服务器信息
     *
     * @param currentServer 当前连接的服务器
     */
    public void updateCurrentServer(IMServerListEntity.IMServerEndpoint currentServer) {
        // A null server is ignored and leaves the counters unchanged.
        if (currentServer == null) {
            return;
        }
        Logger.logDebugWithTag(TAG, "updateCurrentServer: 更新当前服务器 - " + currentServer.getServerId());

        // 更新当前服务器
        mCurrentServer = currentServer;

        // 重置相关计数器和状态
        updateCurrentServerInternal(currentServer);
    }

    /**
     * 内部更新当前服务器信息
     *
     * @param currentServer 当前服务器
     */
    private void updateCurrentServerInternal(IMServerListEntity.IMServerEndpoint currentServer) {
        // Resets the counters so they describe the newly selected server only.
        mCurrentServer = currentServer;

        // 重置相关计数器和状态
        mConsecutiveHighLatencyCount = 0;
        mConnectionTimeoutCount = 0;
        mConsecutiveFailuresCount = 0;
    }

}
