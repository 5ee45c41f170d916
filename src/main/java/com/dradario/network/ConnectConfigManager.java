/*
 * Resolves a working IM connection for an app ID and returns it as a ConnectConfigEntity, which is
 * also saved to an MMKV store. It first gets an IM server list, then races the listed HTTP and TCP
 * endpoints and packages the winners. connectInternal sets the order of sources: a caller-supplied
 * list first, then the GameList navigation source through parallelConnect, then navigation nodes
 * through fallbackConnect. Each path ends in raceImServers and buildConnectConfig. One
 * ConnectErrorEntity is passed through every step to collect failures and error-code fields, and a
 * fatal error in it stops the chain with a ConnectException.
 */
package com.dradario.network;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.dradario.network.entity.ConnectConfigEntity;
import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.dradario.network.entity.RaceTcpResultEntity;
import com.dradario.network.exception.ConnectException;
import com.dradario.network.https.HttpsManager;
import com.dradario.network.oss.GameListNavSource;
import com.dradario.network.quality.NetworkQualityDetectorImpl;
import com.dradario.network.race.RaceWithTcp;
import com.dradario.network.race.base.RaceFailure;
import com.dradario.network.util.Utils;
import com.drasano.Logger;
import com.drasano.code.InitializationErrorTypes;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ConnectConfigManager
 *
 * Responsible for:
 * - GameList navigation and IM server racing
 * - Independent DNS strategy
 * - Fallback to navigation nodes
 * - Connect config caching
 */
public class ConnectConfigManager {
    /**
     * Log tag passed to every Logger call here, and also used as the source label of each
     * RaceFailure this class records.
     */
    private static final String TAG = "NetWork->ConnectConfigManager";
    /**
     * Prefix of the cache key; the app ID is appended directly, so appId "A1" is stored under
     * "connect_config_v3A1".
     */
    private static final String KEY_CONNECT_CONFIG_CACHE_V3 = "connect_config_v3";
    /**
     * MMKV instance ID opened by getKvStore; clearConnectConfigCache wipes everything under this
     * ID, not only connect configs.
     */
    private static final String ID_KV_STORE = "KV_Network_V3";

    /**
     * Lazily created shared instance returned by getInstance; the field is public, so it can also
     * be assigned directly.
     */
    public static ConnectConfigManager instance = null;
    /**
     * Stays null until getKvStore opens it, so read it through that method rather than directly.
     */
    public MMKV kvStore = null;
    /**
     * Periodic config updater; connectInternal stops it at the start of every connect attempt.
     */
    public final ConnectConfigUpdater updater;

    // ============== Constructor and Singleton ==============

    public ConnectConfigManager() {
        // Each instance owns its own updater; the shared instance is obtained through getInstance.
        updater = new ConnectConfigUpdater();
    }

    /**
     * The unsynchronized null check skips locking once the instance exists, and the second check
     * inside the lock keeps two racing first callers from each creating one.
     */
    public static ConnectConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConnectConfigManager.class) {
                if (instance == null) {
                    instance = new ConnectConfigManager();
                }
            }
        }
        return instance;
    }

    // ============== Public API: Connect ==============

    public ConnectConfigEntity connect(String appId, boolean forceFresh) {
        // Region is detected on every call, by IP first and locale second, and no IM list is
        // passed, so the flow starts at the GameList step.
        String region = detectRegion();
        return connectInternal(appId, region, null, forceFresh);
    }

    public ConnectConfigEntity connectWithImServers(String appId, IMServerListEntity imServerList, boolean forceFresh) {
        // Same as connect, but a non-empty list is raced first; if that race fails, the list is
        // dropped and the standard flow runs.
        String region = detectRegion();
        return connectInternal(appId, region, imServerList, forceFresh);
    }

    /**
     * Never returns null: it either returns a built config or throws ConnectException carrying the
     * error entity with every failure recorded along the way. Any other exception is wrapped as a
     * ConnectException tagged OSS_FAILURE.
     */
    public ConnectConfigEntity connectInternal(String appId, String region,
                                               IMServerListEntity imServerList, boolean forceFresh) {
        Logger.logInfoWithTag(TAG, "=== V3 ConnectConfig Start ===");
        Logger.logDebugWithTag(TAG, "AppId: " + appId + ", Region: " + region +
                ", ImServerList: " + imServerList + ", ForceFresh: " + forceFresh);

        // Stops the updater before any network work; it is not restarted anywhere in this method.
        updater.stopConnectConfigUpdate();
        // One error entity collects failures from every strategy tried in this call and is
        // attached to whichever config is returned, so a success still reports what failed before
        // it.
        ConnectErrorEntity errorEntity = new ConnectErrorEntity();

        try {
            // ====== Step 0b: 传入IMServerList直接竞速（二维码等场景） ======
            if (imServerList != null && imServerList.getImServers() != null &&
                    !imServerList.getImServers().isEmpty()) {
                Logger.logInfoWithTag(TAG, ">>> Step 0b: 使用传入的IMServerList进行竞速（如二维码扫描结果）");
                Logger.logInfoWithTag(TAG, "传入的IMServerList包含 " + imServerList.getImServers().size() + " 个IM服务器");

                // Failures recorded by this race stay in the shared errorEntity even if the
                // standard flow later succeeds.
                IMServiceRacingResult racingResult = raceImServers(appId, imServerList, region, errorEntity);
                if (racingResult != null && racingResult.isSuccess()) {
                    Logger.logInfoWithTag(TAG, "使用传入的IMServerList竞速成功");
                    ConnectConfigEntity config = buildConnectConfig(imServerList, racingResult, errorEntity, appId);
                    Logger.logDebugWithTag(TAG, "=== V3 ConnectConfig SUCCESS (传入的IMServerList) ===");
                    return config;
                }
                // 竞速失败：丢弃传入列表，走完整的标准流程
                Logger.logInfoWithTag(TAG, "使用传入的IMServerList竞速失败，将重新走完整的DNS策略流程");
                // Setting the list to null makes the rest of the method behave as if no list had
                // been passed.
                imServerList = null;
            }

            ConnectConfigEntity config = null;

            // ====== Step 2: GameList单路执行 ======
            Logger.logInfoWithTag(TAG, ">>> Step 2: GameList 单路执行");
            // Returns null both on a fatal error and on an ordinary failure; the isFatalError
            // check that follows tells the two apart, and a fatal error skips all later
            // strategies.
            config = parallelConnect(appId, region, forceFresh, errorEntity);

            // FAST-FAIL: 400002 无效企业号，立即终止，不走任何降级
            if (errorEntity.isFatalError()) {
                Logger.logErrorWithTag(TAG, "V3 ConnectConfig FAST-FAIL: 无效企业号 appId=" + appId +
                        ", ErrorCode: " + errorEntity.getErrorCodeBuilder().build());
                // Thrown inside the try, this ConnectException is caught by the first catch and
                // rethrown unchanged.
                throw new ConnectException("Invalid app ID (400002)", errorEntity);
            }

            if (config != null) {
                Logger.logDebugWithTag(TAG, "=== V3 ConnectConfig SUCCESS (OSS/DNS parallel) ===");
                Logger.logDebugWithTag(TAG, "TCP: " + (config.getRacTcpResult() != null ? config.getRacTcpResult().getUrl() : "null"));
                Logger.logDebugWithTag(TAG, "HTTP: " + (config.getRacHttpResult() != null ? config.getRacHttpResult().getUrl() : "null"));
                return config;
            }
            Logger.logInfoWithTag(TAG, "OSS+DNS 并行均失败，降级到独立配置DNS / 兜底方案");

            // ====== Step 1: 检查是否配置了独立DNS并执行 ======
            if (imServerList == null && !TextUtils.isEmpty("")) {
                Logger.logInfoWithTag(TAG, ">>> Step 1: 尝试独立配置DNS解析");
                // Resolves the IM list through NavTcpConfigManager's independent DNS race and
                // races it; a null result lets the flow continue to the fallback step.
                config = independentDnsConnect(appId, region, forceFresh, errorEntity);

                // FAST-FAIL: 独立DNS拿到 400002 错误
                if (errorEntity.isFatalError()) {
                    Logger.logErrorWithTag(TAG, "V3 ConnectConfig FAST-FAIL: 无效企业号（独立DNS）appId=" + appId);
                    throw new ConnectException("Invalid app ID (400002)", errorEntity);
                }

                if (config != null) {
                    Logger.logDebugWithTag(TAG, "=== V3 ConnectConfig SUCCESS (独立配置) ===");
                    Logger.logDebugWithTag(TAG, "TCP: " + (config.getRacTcpResult() != null ? config.getRacTcpResult().getUrl() : "null"));
                    Logger.logDebugWithTag(TAG, "HTTP: " + (config.getRacHttpResult() != null ? config.getRacHttpResult().getUrl() : "null"));
                    return config;
                }
                Logger.logInfoWithTag(TAG, "独立配置DNS解析失败，降级到兜底方案");
            }

            // ====== Step 3: 执行兜底方案 ======
            if (config == null) {
                // config is still null here whenever Step 2 failed, because every earlier success
                // returns immediately.
                Logger.logInfoWithTag(TAG, ">>> Step 3: 执行兜底方案");
                // Navigation-node path: fetch nodes, get the IM list from IMServerListManager,
                // then race it.
                config = fallbackConnect(appId, region, forceFresh, errorEntity);

                // FAST-FAIL: 兜底DNS拿到 400002 错误
                if (errorEntity.isFatalError()) {
                    Logger.logErrorWithTag(TAG, "V3 ConnectConfig FAST-FAIL: 无效企业号（兜底DNS）appId=" + appId);
                    throw new ConnectException("Invalid app ID (400002)", errorEntity);
                }

                if (config != null) {
                    Logger.logDebugWithTag(TAG, "=== V3 ConnectConfig SUCCESS (兜底方案) ===");
                    Logger.logDebugWithTag(TAG, "TCP: " + (config.getRacTcpResult() != null ? config.getRacTcpResult().getUrl() : "null"));
                    Logger.logDebugWithTag(TAG, "HTTP: " + (config.getRacHttpResult() != null ? config.getRacHttpResult().getUrl() : "null"));
                    return config;
                }
            }

            // 所有DNS策略都失败
            Logger.logErrorWithTag(TAG, "V3 ConnectConfig FAILED: 所有DNS策略都失败，ErrorCode: " + errorEntity.getErrorCodeBuilder().build());
            // Reached only when every attempted strategy returned null without a fatal error.
            throw new ConnectException("All DNS strategies failed", errorEntity);

        } catch (ConnectException e) {
            Logger.logErrorWithTag(TAG, "V3 ConnectConfig FAILED，ErrorCode: " + errorEntity.getErrorCodeBuilder().build() + ", Message: " + e);
            // Rethrown unchanged so the error entity and message survive; otherwise the broader
            // catch below would rewrap it.
            throw e;
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "V3 ConnectConfig FAILED，EXCEPTION: " + e);
            // Unexpected exceptions are classified as OSS_FAILURE before wrapping, so callers only
            // ever see ConnectException.
            errorEntity.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
            throw new ConnectException("Unexpected error: " + e, errorEntity);
        }
    }

    // ============== Primary Strategy ==============

    /**
     * GameList 单路执行：在后台任务中获取 IM 列表（最多等待 35s），拿到后进行 IM 服务器竞速
     */
    public final ConnectConfigEntity parallelConnect(String appId, String region,
                                                     boolean forceFresh, ConnectErrorEntity errorEntity) {
        // 在后台任务与调用方之间共享结果
        final AtomicReference<IMServerListEntity> winnerRef = new AtomicReference<>();
        // 赢家认领成功或任务结束时 countDown，唤醒等待方
        final CountDownLatch winnerLatch = new CountDownLatch(1);
        // 赢家认领标记
        final AtomicBoolean claimed = new AtomicBoolean(false);
        // 追踪任务是否已结束（含失败）
        final CountDownLatch doneLatch = new CountDownLatch(1);

        // A single worker runs the GameList fetch, so the caller can bound the wait with a timeout
        // instead of blocking on resolveNavSync itself.
        ExecutorService pool = Executors.newFixedThreadPool(1);

        pool.submit(() -> {
            try {
                // The fetch is skipped when an earlier step has already marked the error entity
                // fatal.
                if (!errorEntity.isFatalError()) {
                    Logger.logInfoWithTag(TAG, "[parallel] GameList gamelist.dat 开始");
                    // resolveNavSync blocks and may add failures, or a fatal error, to the shared
                    // errorEntity.
                    IMServerListEntity gameListResult =
                            GameListNavSource.resolveNavSync(appId, region, errorEntity);
                    if (gameListResult != null && gameListResult.getImServers() != null
                            && !gameListResult.getImServers().isEmpty()) {
                        // 原子认领赢家
                        if (claimed.compareAndSet(false, true)) {
                            // winnerRef is set before winnerLatch is released, so the waiter sees
                            // the list when it reads winnerRef after await.
                            winnerRef.set(gameListResult);
                            Logger.logInfoWithTag(TAG, "[parallel] GameList 抢先成功，IM服务器数="
                                    + gameListResult.getImServers().size());
                            winnerLatch.countDown();
                        }
                    } else {
                        Logger.logInfoWithTag(TAG, "[parallel] GameList 未获取到有效配置");
                    }
                }
            } catch (Exception e) {
                Logger.logErrorWithTag(TAG, "[parallel] GameList 异常: " + e);
                // Exceptions from the fetch are recorded as OSS failures instead of propagating,
                // because the submitted Future is never read.
                errorEntity.getOssFailure().add(new RaceFailure(
                        TAG, new RuntimeException("GameList parallel task failed", e)));
            } finally {
                doneLatch.countDown();
                // doneLatch is already zero after its countDown, so the waiter is released
                // whenever the task ends. An extra countDown after a winner has released the latch
                // has no effect.
                if (doneLatch.getCount() == 0) winnerLatch.countDown();  // 无结果时也唤醒等待方
            }

        });

        // shutdown only refuses new submissions; the running task continues.
        pool.shutdown();
        try {
            // Waits up to 35 s and returns early once the task finds a winner or finishes without
            // one.
            boolean timedOut = !winnerLatch.await(35, TimeUnit.SECONDS);
            if (timedOut) {
                Logger.logErrorWithTag(TAG, "[parallel] 等待超时（35s），存在卡住未结束的任务");
            } else if (winnerRef.get() == null) {
                Logger.logInfoWithTag(TAG, "[parallel] 两路均已结束且无有效结果，立即返回降级");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then continues with whatever winnerRef
            // holds.
            Thread.currentThread().interrupt();
        } finally {
            // Interrupts the task if it is still running, for example after the 35 s timeout.
            pool.shutdownNow();
        }

        // A fatal error returns null so that connectInternal throws; any winner found is ignored.
        if (errorEntity.isFatalError()) {
            Logger.logErrorWithTag(TAG, "[parallel] 检测到无效企业号，快速失败");
            return null;
        }

        IMServerListEntity winner = winnerRef.get();
        if (winner == null) {
            Logger.logInfoWithTag(TAG, "[parallel] DNS 和 GameList 均未获取到 IM 列表");
            return null;
        }

        // The winning list is raced with the same error entity, so race failures add to the
        // GameList failures.
        IMServiceRacingResult racing = raceImServers(appId, winner, region, errorEntity);
        if (racing != null && racing.isSuccess()) {
            ConnectConfigEntity config = buildConnectConfig(winner, racing, errorEntity, appId);
            Logger.logInfoWithTag(TAG, "[parallel] DNS / GameList 竞速成功");
            return config;
        }
        Logger.logInfoWithTag(TAG, "[parallel] IM 竞速失败");
        return null;
    }


    /**
     * Build ConnectConfigEntity from IM List and Racing Results.
     * Also handles caching.
     */
    public final ConnectConfigEntity buildConnectConfig(IMServerListEntity imServerList, IMServiceRacingResult racingResult, ConnectErrorEntity errorEntity, String appId) {
        // Stores both racing winners, the raced list and the error entity; the HTTP result may be
        // null when only TCP succeeded.
        ConnectConfigEntity config = new ConnectConfigEntity();
        config.setRacTcpResult(racingResult.getTcpResult());
        config.setRacHttpResult(racingResult.getHttpResult());
        config.setImServerList(imServerList);
        config.setConnectError(errorEntity);

        // Cache config
        updateConnectCache(appId, config);
        // Caching runs before the return, so each successful race overwrites the stored config for
        // the app; with an empty appId nothing is saved.
        return config;
    }

    // ============== Fallback Strategies ==============

    /**
     * 独立配置DNS解析逻辑
     * 流程：独立配置DNS解析 -> 拿到IM列表 -> 竞速
     */
    public final ConnectConfigEntity independentDnsConnect(String appId, String region,
                                                           boolean forceFresh, ConnectErrorEntity errorEntity) {
        try {
            // 1. 尝试独立配置DNS解析
            IMServerListEntity imServerList = NavTcpConfigManager.getInstance().runIndependentDnsRace(appId, region, errorEntity);

            // A list counts as usable only if it has at least one IM server; a null or empty list
            // is logged and the method returns null.
            if (imServerList != null && imServerList.getImServers() != null && !imServerList.getImServers().isEmpty()) {
                Logger.logInfoWithTag(TAG, "独立配置DNS竞速成功，获取到 " + imServerList.getImServers().size() + " 个IM服务器");

                // This entry goes into the independent-DNS failure list even though resolution
                // succeeded, so the error report shows which path supplied the IM list.
                errorEntity.getIndependentlyDnsFailure().add(new RaceFailure(TAG, new RuntimeException("使用阿里CloudFlare解析独立配置的DNS成功获取到IM连接地址列表, 企业号=" + appId)));

                // The race runs with the shared error entity; a failed race falls through to
                // return null.
                IMServiceRacingResult racingResult = raceImServers(appId, imServerList, region, errorEntity);

                if (racingResult != null && racingResult.isSuccess()) {
                    Logger.logInfoWithTag(TAG, "独立配置策略：IM服务器竞速成功");
                    return buildConnectConfig(imServerList, racingResult, errorEntity, appId);
                }
                Logger.logInfoWithTag(TAG, "独立配置策略：IM服务器竞速失败");
            } else {
                Logger.logInfoWithTag(TAG, "独立配置DNS竞速失败，未获取到有效结果");
            }

        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "独立配置DNS策略失败，ErrorCode: " + errorEntity.getErrorCodeBuilder().build() + ", Message: " + e);
            // Exceptions are recorded and swallowed; returning null lets connectInternal move on.
            errorEntity.getIndependentlyDnsFailure().add(new RaceFailure(TAG, new RuntimeException("独立配置DNS策略异常, 企业号=" + appId + ", error=" + e)));
        }

        return null;
    }

    /**
     * 兜底方案:
     * 1. 获取导航节点
     * 2. 请求IM列表 -> 竞速
     * 3. 全部失败 -> 返回 null
     */
    public final ConnectConfigEntity fallbackConnect(String appId, String region,
                                                     boolean forceFresh, ConnectErrorEntity errorEntity) {
        try {
            // Recorded up front, so the error report shows the fallback path was entered whatever
            // its outcome.
            errorEntity.getFirstDnsFailure().add(new RaceFailure(TAG, new RuntimeException("使用阿里腾讯CloudFlare解析的DNS都未成功,执行旧逻辑兜底, 企业号=" + appId)));
            Logger.logInfoWithTag(TAG, "兜底方案：DNS Resolution & Navigation Nodes");

            // 1. Get Navigation Nodes
            List navNodes = getNavigationNodes("default", region, errorEntity);

            // getNavigationNodes returns null rather than an empty list and has already set
            // OSS_FAILURE; either way the fallback ends here.
            if (navNodes == null || navNodes.isEmpty()) {
                Logger.logErrorWithTag(TAG, "兜底方案失败: No navigation nodes available, errorCode=" + errorEntity.getErrorCodeBuilder().build());
                return null;
            }
            Logger.logInfoWithTag(TAG, "兜底方案：Got " + navNodes.size() + " navigation nodes");

            // 2. Get IM Server List
            Logger.logInfoWithTag(TAG, "兜底方案：IM Server List Fetching");

            // forceFresh is handed to IMServerListManager.getIMServerList together with the nodes
            // just fetched.
            IMServerListEntity imServerList = getOrFreshImServerList(appId, navNodes, region, forceFresh, errorEntity);

            if (imServerList == null || imServerList.getImServers() == null || imServerList.getImServers().isEmpty()) {
                Logger.logErrorWithTag(TAG, "兜底方案失败: No IM server list available, errorCode=" + errorEntity.getErrorCodeBuilder().build());
                errorEntity.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
                return null;
            }
            Logger.logInfoWithTag(TAG, "兜底方案：Got " + imServerList.getImServers().size() + " IM servers");


            // 3. Racing
            IMServiceRacingResult racingResult = raceImServers(appId, imServerList, region, errorEntity);
            if (racingResult != null && racingResult.isSuccess()) {
                Logger.logInfoWithTag(TAG, "兜底方案：IM服务器竞速成功");
                return buildConnectConfig(imServerList, racingResult, errorEntity, appId);
            }
            Logger.logInfoWithTag(TAG, "兜底方案：IM服务器竞速失败");

        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "兜底方案失败，ErrorCode: " + errorEntity.getErrorCodeBuilder().build() + ", Message: " + e);
            // Any exception in the fallback is recorded under DNS failures and marked OSS_FAILURE,
            // then null is returned.
            errorEntity.getDnsFailure().add(new RaceFailure(TAG, new RuntimeException("兜底方案异常, 企业号=" + appId + ", error=" + e)));
            errorEntity.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
        }
        return null;
    }

    // ============== Helper: Navigation Nodes & IM List ==============
    public final List getNavigationNodes(String strategy, String region,
                                         ConnectErrorEntity errorEntity) {
        // strategy appears only in log and error text; the nodes come from NavTcpConfigManager for
        // the region. Empty or failed lookups return null and set OSS_FAILURE, and exceptions are
        // also added to the OSS failure list.
        Logger.logInfoWithTag(TAG, "getNavigationNodes, dnsType=" + strategy + ", region=" + region);
        try {
            List nodes = NavTcpConfigManager.getInstance().getNavigationNodes(region, errorEntity);
            if (nodes != null && !nodes.isEmpty()) {
                Logger.logInfoWithTag(TAG, "getNavigationNodes success, nodes count=" + nodes.size());
                return nodes;
            }
            Logger.logErrorWithTag(TAG, "getNavigationNodes failed, no nodes returned, dnsType=" + strategy);
            errorEntity.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
            return null;
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "getNavigationNodes exception, dnsType=" + strategy + ", e=" + e);
            errorEntity.getOssFailure().add(new RaceFailure(TAG, new RuntimeException("getNavigationNodes exception, dnsType=" + strategy + ", e=" + e)));
            errorEntity.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
            return null;
        }
    }

    /**
     * Wraps IMServerListManager.getIMServerList: an empty result becomes null, and both empty
     * results and exceptions are tagged OSS_FAILURE.
     */
    public final IMServerListEntity getOrFreshImServerList(String appId,
                                                           List navigationNodes,
                                                           String region,
                                                           boolean forceFresh,
                                                           ConnectErrorEntity errorEntity) {
        Logger.logInfoWithTag(TAG, "getOrFreshIMServerList, appId=" + appId + ", forceFresh=" + forceFresh);
        try {
            IMServerListEntity serverList = IMServerListManager.getInstance().getIMServerList(appId, navigationNodes, region, forceFresh, errorEntity);
            if (serverList != null && serverList.getImServers() != null && !serverList.getImServers().isEmpty()) {
                Logger.logInfoWithTag(TAG, "getOrFreshIMServerList success, servers count=" + serverList.getImServers().size());
                return serverList;
            }
            Logger.logErrorWithTag(TAG, "getOrFreshIMServerList failed, empty server list");
            errorEntity.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
            return null;
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "getOrFreshIMServerList exception, e=" + e);
            errorEntity.getOssFailure().add(new RaceFailure(TAG, new RuntimeException("getOrFreshIMServerList exception, e=" + e)));
            errorEntity.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
            return null;
        }
    }

    /**
     * The category is the first character of the current sub-module code, so "52" gives "5". Null
     * codes and codes shorter than two characters give "0", so "5" alone also yields "0".
     */
    public final String getErrorCategory(ConnectErrorEntity errorEntity) {
        String code = errorEntity.getErrorCodeBuilder().getSubModuleCode();
        if (code != null && code.length() > 1) {
            return code.substring(0, 1);
        }
        return "0";
    }

    /**
     * 推断 subModule 第二位的细分码：
     *   0 - 无 TCP 结果或 winner URL 为空
     *   8 - winner 命中静态兜底地址（CN 地域）
     *   9 - winner 命中静态兜底地址（非 CN 地域）
     *   3 - 错误类别为 6 时成功
     *   1 - 其余情况
     */
    public final String resolveSubModuleCode(RaceTcpResultEntity tcpResult,
                                             IMServerListEntity imServerList,
                                             String region,
                                             ConnectErrorEntity errorEntity) {
        // Without a TCP result or an IM list there is nothing to classify, so the detail code is
        // "0".
        if (tcpResult == null || imServerList == null) return "0";

        String winnerUrl = tcpResult.getUrl();
        if (TextUtils.isEmpty(winnerUrl)) return "0";

        // Step 1: 判断 winner 是否来自静态兜底配置
        // 通过 winner URL 是否命中 getFallbackEndpointsByRegion 判断
        if (isFromFallbackEndpoints(winnerUrl, region)) {
            // 按地域区分码：CN=8，非CN=9
            if ("CN".equalsIgnoreCase(region)) {
                // The region comparison ignores case, so "cn" also yields "8".
                return "8";
            }
            return "9";
        }

        // Step 2: 按错误类别推断
        String category = getErrorCategory(errorEntity);
        // Only category 6 changes the result; 5, 4 and every other category give "1". For example,
        // a sub-module code of "61" before the race gives category "6" and detail code "3".
        if ("5".equals(category)) {
            return "1";
        }
        if ("6".equals(category)) {
            return "3";
        }
        if ("4".equals(category)) {
            return "1";
        }
        return "1";
    }

    /**
     * 判断 winner URL 是否命中当前地域的静态兜底地址
     */
    public final boolean isFromFallbackEndpoints(String winnerUrl, String region) {
        // An empty winner URL never matches.
        if (TextUtils.isEmpty(winnerUrl)) return false;
        try {
            // Fallback endpoints are looked up per region from NavTcpConfigManager; a lookup
            // exception is logged and treated as no match.
            List<String> fallbackEndpoints =
                    NavTcpConfigManager.getInstance().getFallbackEndpointsByRegion(region);
            if (fallbackEndpoints == null || fallbackEndpoints.isEmpty()) return false;
            for (String fb : fallbackEndpoints) {
                // Matching is by substring, so an entry such as "host:443" matches any winner URL
                // that contains it, with or without a scheme.
                if (!TextUtils.isEmpty(fb) && winnerUrl.contains(fb)) {
                    Logger.logInfoWithTag(TAG, "isFromFallbackEndpoints, url=" + winnerUrl
                            + " matches fallback=" + fb);
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "isFromFallbackEndpoints failed, url=" + winnerUrl
                    + ", region=" + region + ", e=" + e);
        }
        return false;
    }

    /**
     * Races one IM list: HTTP probing first, then TCP through RaceWithTcp, and only a TCP winner
     * decides success. On success it writes a two-character sub-module code and clears the
     * initialization error type; on TCP failure it sets TCP_FAILURE.
     */
    public final IMServiceRacingResult raceImServers(String appId, IMServerListEntity imServerList, String region, ConnectErrorEntity errorEntity) {
        Logger.logInfoWithTag(TAG, "raceIMServers start, appId=" + appId + ", region=" + region);
        RaceHttpResultEntity httpResult = null;
        RaceTcpResultEntity tcpResult = null;

        // ── Step 1: HTTP 探测竞速 ──
        // 所有 HTTP endpoints 并行发起 GET .../zlcpig，首个连通的作为 HTTP winner。
        // HTTP 探测失败不阻断 TCP。
        Logger.logInfoWithTag(TAG, "raceIMServers step1: HTTP probe racing");
        try {
            // Certificate initialization runs before probing; a failure here is only logged.
            HttpsManager.getInstance().initRemoteCertificate();
            Logger.logInfoWithTag(TAG, "HTTP racing, initRemoteCertificate success");
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "HTTP racing exception, initRemoteCertificate failed, e=" + e);
            // 证书初始化失败不阻断 HTTP 探测
        }
        try {
            // probeHttpEndpoints returns null when there is no active endpoint or none answers
            // within its wait.
            httpResult = probeHttpEndpoints(imServerList, appId);
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "HTTP racing exception, e=" + e);
            errorEntity.getHttpFailure().add(new RaceFailure(TAG, new RuntimeException("HTTP racing exception, e=" + e)));
            // 不 return，降级到仅 TCP 竞速
        }
        // A missing HTTP winner sets HTTP_FAILURE, which a later TCP win clears again.
        if (httpResult == null || TextUtils.isEmpty(httpResult.getUrl())) {
            Logger.logInfoWithTag(TAG, "raceIMServers: HTTP failed/absent, attempting TCP-only fallback");
            // HTTP 未下发或探测失败：initializationErrorType=10，但不阻断 TCP
            errorEntity.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.HTTP_FAILURE);
        }

        // ── Step 2: TCP 竞速 ──
        // HTTP 探测成功与否均继续执行
        Logger.logInfoWithTag(TAG, "raceIMServers step2: TCP racing");
        try {
            // RaceWithTcp receives the error entity and may add its own failures to it.
            RaceWithTcp raceWithTcp = new RaceWithTcp(appId, imServerList, errorEntity);
            tcpResult = raceWithTcp.raceTcp();
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "TCP racing exception, e=" + e);
            errorEntity.getTcpFailure().add(new RaceFailure(TAG, new RuntimeException("TCP racing exception, e=" + e)));
        }

        // A null result and a result with an empty URL both count as TCP failure; the partial
        // results are still returned, with success false.
        if (tcpResult == null || TextUtils.isEmpty(tcpResult.getUrl())) {
            Logger.logWarnWithTag(TAG, "raceIMServers failed, TCP racing failed, tcpResult=" + (tcpResult != null ? tcpResult.getUrl() : "null"));
            errorEntity.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.TCP_FAILURE);
            return new IMServiceRacingResult(tcpResult, httpResult, false);
        }

        Logger.logInfoWithTag(TAG, "raceIMServers success, httpWinner=" + (httpResult != null ? httpResult.getUrl() : "null(TCP-only)") + ", tcpWinner=" + tcpResult.getUrl());

        // initializationSubModule = 错误类别 + TCP 细分码
        String moduleCode = getErrorCategory(errorEntity);
        // The category comes from the sub-module code set before this race, and the TCP detail
        // code is appended. For example, a previous code of "52" with a CN winner matching a
        // fallback endpoint produces "58".
        String tcpAtom = resolveSubModuleCode(tcpResult, imServerList, region, errorEntity);
        // Clearing the error type after a TCP win also removes HTTP_FAILURE or any type set
        // earlier in this flow, leaving the sub-module code as the record.
        errorEntity.getErrorCodeBuilder()
                .withInitializationSubModule(moduleCode + tcpAtom)
                .clearInitializationErrorType();

        return new IMServiceRacingResult(tcpResult, httpResult, true);
    }

    /**
     * Holds one race's outcome. success is true only when a TCP winner with a URL was found, and
     * httpResult may be null even then.
     */
    public static class IMServiceRacingResult {
        public final RaceTcpResultEntity tcpResult;
        public final RaceHttpResultEntity httpResult;
        public final boolean success;

        public IMServiceRacingResult(RaceTcpResultEntity tcpResult, RaceHttpResultEntity httpResult, boolean success) {
            this.tcpResult = tcpResult;
            this.httpResult = httpResult;
            this.success = success;
        }

        public RaceHttpResultEntity getHttpResult() {
            return httpResult;
        }


        public RaceTcpResultEntity getTcpResult() {
            return tcpResult;
        }


        public boolean isSuccess() {
            return success;
        }

    }

    // ============== HTTP Probe ==============

    /**
     * @param host 格式：IP:port 或 域名:port
     * @return 可达返回 true；不可达 / host 为空 返回 false
     */
    public final boolean doHttpProbe(String host) {
        try {
            String probeUrl = host.endsWith("/") ? host + "zlcpig" : host + "/zlcpig";
            // Each probe builds its own client with 2 s connect, read and write timeouts.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(2000, TimeUnit.MILLISECONDS)
                    .readTimeout(2000, TimeUnit.MILLISECONDS)
                    .writeTimeout(2000, TimeUnit.MILLISECONDS);
            // Failures while configuring HTTPS on the builder are ignored, so the probe still
            // runs.
            try { HttpsManager.getInstance().ignoreOkHttpHttpsVerify(builder); } catch (Exception ignored) {}
            OkHttpClient client = builder.build();
            Request request = new Request.Builder().url(probeUrl).get().build();
            Response response = client.newCall(request).execute();
            if (response != null) response.close();
            // Any HTTP response, including error statuses, counts as reachable; the response is
            // closed without reading the body.
            return true;  // HTTP通，不关心业务层返回码
        } catch (IOException e) {
            // Connection failures and timeouts surface as IOException and mean unreachable.
            return false;
        } catch (Exception e) {
            // Other exceptions, such as OkHttp rejecting a malformed URL, are logged and also
            // treated as unreachable.
            Logger.logInfoWithTag(TAG, "doHttpProbe unexpected error: url=" + host + " e=" + e.getMessage());
            return false;
        }
    }

    /**
     * 对 IM server 列表的全部 HTTP endpoints 并行发起 HTTP 请求，
     * 返回首个连通的 HTTP endpoint。
     *
     * @return HTTP winner，全部失败时返回 null（不阻断 TCP，由调用方继续 TCP-only 竞速）
     */
    public final RaceHttpResultEntity probeHttpEndpoints(IMServerListEntity imServerList, String appId) {
        List<String> endpoints = collectEndpointUrls(imServerList);
        // With no active HTTP endpoint the HTTP race is skipped and the caller goes on with TCP
        // only.
        if (endpoints.isEmpty()) {
            Logger.logInfoWithTag(TAG, "HTTP probe: no active HTTP endpoints, will try TCP-only");
            return null;
        }
        int total = endpoints.size();
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<String> winnerRef = new AtomicReference<>();
        final AtomicInteger counter = new AtomicInteger(0);
        ExecutorService pool =
                Executors.newFixedThreadPool(Math.min(total, 4));
        for (String url : endpoints) {
            pool.submit(() -> {
                // Queued tasks skip probing once a winner exists.
                if (winnerRef.get() != null) return;
                // compareAndSet keeps the first reachable URL even when several probes succeed at
                // nearly the same time.
                if (doHttpProbe(url) && winnerRef.compareAndSet(null, url)) {
                    latch.countDown();
                }
                // When nobody won, the last task to finish releases the latch, so an
                // all-unreachable list returns without waiting the full timeout.
                if (counter.incrementAndGet() == total && winnerRef.get() == null) {
                    latch.countDown();
                }
            });
        }
        pool.shutdown();
        try {
            // The whole race is capped at 6 s; queued probes may not all run within that time, and
            // whatever winnerRef holds afterwards is used.
            latch.await(6, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // shutdownNow interrupts probes that are still running.
            pool.shutdownNow();
        }
        String winner = winnerRef.get();
        if (winner == null) {
            Logger.logInfoWithTag(TAG, "HTTP probe: all " + total + " endpoints unreachable, will try TCP-only");
            return null;
        }
        RaceHttpResultEntity httpResult = new RaceHttpResultEntity();
        httpResult.setUrl(winner);
        // urlList keeps every active endpoint, not only the winner.
        httpResult.setUrlList(endpoints);
        Logger.logInfoWithTag(TAG, "HTTP probe winner: " + winner);
        return httpResult;
    }

    /** 从 IM server 列表提取全部活跃 HTTP endpoint 的 URL */
    public final List<String> collectEndpointUrls(IMServerListEntity imServerList) {
        List<String> urls = new ArrayList<>();
        List<IMServerListEntity.IMServerEndpoint> endpoints = imServerList.getHttpEndpoints();
        for (IMServerListEntity.IMServerEndpoint ep : endpoints) {
            // Null and inactive endpoints are skipped; each URL is built from ip:port, passed
            // through Utils.formatHost and given an HTTP scheme.
            if (ep != null && ep.isActive()) {
                String raw = ep.getIp() + ":" + ep.getPort();
                String filtered = Utils.formatHost(raw, false);
                urls.add(Utils.ensureHttpScheme(filtered));
            }
        }
        return urls;
    }

    // ============== Cache & Utils ==============

    public final synchronized void updateConnectCache(String appId, ConnectConfigEntity config) {
        // An empty appId is ignored, so nothing is cached or removed for it.
        if (TextUtils.isEmpty(appId)) return;
        try {
            String key = KEY_CONNECT_CONFIG_CACHE_V3 + appId;
            // A null config removes the app's entry; clearAppConnectCache relies on this.
            if (config == null) {
                this.getKvStore().remove(key);
                Logger.logInfoWithTag(TAG, "updateConnectConfigCache, remove cache, appId=" + appId);
            } else {
                // Stored as Gson JSON; errors are logged and swallowed, so a failed write does not
                // fail the connect.
                this.getKvStore().putString(key, GsonUtils.toJson(config));
                Logger.logInfoWithTag(TAG, "updateConnectConfigCache, save cache, appId=" + appId);
            }
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "updateConnectConfigCache failed, appId=" + appId + ", e=" + e);
        }
    }

    public void clearConnectCache() {
        Logger.logDebugWithTag(TAG, "clearConnectCache");
        // Clears the whole MMKV store, then every IM server list cache held by
        // IMServerListManager.
        this.clearConnectConfigCache();
        IMServerListManager.getInstance().clearAllCache();
    }

    public void clearAppConnectCache(String appId) {
        Logger.logDebugWithTag(TAG, "clearConnectCache, appId=" + appId);
        // Removes only this app's config entry and its IM list cache.
        this.updateConnectCache(appId, null);
        IMServerListManager.getInstance().clearCache(appId);
    }

    public final synchronized void clearConnectConfigCache() {
        try {
            this.getKvStore().clearAll();
            // clearAll empties the stored data, and clearMemoryCache also drops MMKV's in-memory
            // copy.
            this.getKvStore().clearMemoryCache();
            Logger.logInfoWithTag(TAG, "clearConnectConfigCache success");
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "clearConnectConfigCache failed, e=" + e);
        }
    }

    // ============== Network Quality & Lifecycle ==============

    public void startNetworkQualityDetection(IMServerListEntity imServerList) {
        try {
            Logger.logInfoWithTag(TAG, ">>> Start NetworkQualityDetector");
            // A new detector is built from the application context on each call and stored in
            // IMServerListManager before it is started; any exception is logged and swallowed.
            IMServerListManager.getInstance()
                    .setNetworkQualityDetector(new NetworkQualityDetectorImpl(com.blankj.utilcode.util.Utils.getApp().getApplicationContext()));
            if (IMServerListManager.getInstance().getNetworkQualityDetector() != null) {
                IMServerListManager.getInstance().getNetworkQualityDetector().startDetection(imServerList);
            }
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "startNetworkQualityDetection exception, e=" + e);
        }
    }

    // ============== Internal Helpers ==============

    public ConnectConfigEntity freshConnectConfig(String appId, String region, boolean freshByUpdater) {
        Logger.logDebugWithTag(TAG, "freshConnectConfig, appId=" + appId +
                ", region=" + region + ", freshByUpdater=" + freshByUpdater);
        // freshByUpdater is only logged. Clearing the app's cache first and passing forceFresh
        // true makes the standard flow run without a supplied list.
        this.clearAppConnectCache(appId);
        return this.connectInternal(appId, region, null, true);
    }

    public final String detectRegion() {
        try {
            // Tries IP first, then locale, and defaults to "US". For example, a non-China IP on a
            // ja_JP device gives "AP", and on pt_BR it gives "US".
            String region = detectRegionByIp();
            if (region != null) {
                Logger.logInfoWithTag(TAG, "detectRegion by IP: " + region);
                return region;
            }
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "detectRegion by IP failed, e=" + e);
        }
        try {
            String region = detectRegionByLanguage();
            if (region != null) {
                Logger.logInfoWithTag(TAG, "detectRegion by language: " + region);
                return region;
            }
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "detectRegion by language failed, e=" + e);
        }
        Logger.logInfoWithTag(TAG, "detectRegion default: US");
        return "US";
    }

    public final String detectRegionByIp() {
        try {
            // Only a China IP gives a result; otherwise null lets detectRegion fall back to the
            // locale.
            if (Utils.isChinaIp()) {
                return "CN";
            }
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "detectRegion by ip failed, e=" + e);
        }
        return null;
    }

    public final String detectRegionByLanguage() {
        try {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            // Language is checked first, so zh gives CN whatever the country.
            if ("zh".equals(language)) return "CN";
            // For English, only US maps to US, and GB, AU and CA map to EU; other countries such
            // as en_IN fall through and end as null.
            if ("en".equals(language)) {
                if ("US".equals(country)) return "US";
                if ("GB".equals(country) || "AU".equals(country) || "CA".equals(country)) return "EU";
            }
            if ("de".equals(language) || "fr".equals(language) || "es".equals(language) || "it".equals(language) || "ru".equals(language)) return "EU";
            if ("ja".equals(language) || "ko".equals(language) || "th".equals(language) || "vi".equals(language) || "id".equals(language)) return "AP";
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "detectRegionByLanguage failed, e=" + e);
        }
        return null;
    }

    public void stopNetworkQualityDetection() {
        // Stops the detector and detaches its listener before dropping the reference; with no
        // detector set, this only stores null again.
        if (IMServerListManager.getInstance().getNetworkQualityDetector() != null) {
            IMServerListManager.getInstance().getNetworkQualityDetector().stopDetection();
            IMServerListManager.getInstance().getNetworkQualityDetector().setDetectionListener(null);
        }
        IMServerListManager.getInstance().setNetworkQualityDetector(null);
    }

    public final synchronized MMKV getKvStore() {
        // Opens the store on the first call; the method lock is the same instance lock the
        // synchronized cache methods use.
        if (this.kvStore == null) {
            synchronized (MMKV.class) {
                this.kvStore = MMKV.mmkvWithID(ID_KV_STORE);
            }
        }
        return this.kvStore;
    }
}
