/*
 * Joins the app to an enterprise server and keeps its connection data current. racing() fetches a
 * connection config on the IO pool, then opens the IM link with the raced TCP address.
 * TcpConnectListener waits for that link to change state: on status 1 it calls getSystemConfig and
 * buildBootInfo, and notifyRacingResult reports the BootInfo, or an error, to the callback on the
 * main thread. racingCount numbers the attempts so that only the latest one reports; isRefreshing
 * and isEnterEnterprise gate the refreshes that the network-quality listener triggers, and
 * errorCodeBuilder and errorInfo carry the failure into the callback. startPullSystemConfigTimer
 * polls the system config at random 1–5 minute intervals until stopPullSystemConfigTimer runs,
 * which clearRaceCache(true) also calls.
 */
package com.fenrovio.base.racing.enterprise;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.doo.lat.LatM;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.R;
import com.fenrovio.base.ability.CallAbilityManager;
import com.fenrovio.base.helper.TextFilter;
import com.fenrovio.base.http.api.GetConfigApi;
import com.fenrovio.base.http.api.GroupActiveConfigurationApi;
import com.fenrovio.base.http.api.UserRoleAuthorityApi;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.racing.interfaces.RacingCallback;
import com.fenrovio.base.racing.models.BootErrorInfo;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.LoggerUploadUtil;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.model.ResponseClass;
import com.dradario.network.ConnectConfigManager;
import com.dradario.network.IMServerListManager;
import com.dradario.network.entity.ConnectConfigEntity;
import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.HttpDataEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.dradario.network.exception.ConnectException;
import com.dradario.network.quality.NetworkQualityDetector;
import com.dradario.network.race.base.RaceFailure;
import com.drasano.Logger;
import com.drasano.RecordHelper;
import com.drasano.code.ErrorCodeBuilder;
import com.owen.im.OIM;
import com.owen.im.internal.listener.ConnectListener;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 企业管理 - EX 版本
 */
public class EnterpriseManagerEX {

    /**
     * Used as the log tag and also as the source name of the RaceFailure entries that
     * getSystemConfig adds.
     */
    private static final String TAG = "NetWork->EnterpriseManagerEX";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static EnterpriseManagerEX sInstance;
    /**
     * Each startPullSystemConfigTimer replaces this scheduler; shutting it down ends the polling
     * chain, because startPolling reschedules only while the scheduler is not shut down.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Holds the most recently scheduled poll, so stopPullSystemConfigTimer can cancel the one that
     * is pending.
     */
    private ScheduledFuture<?> mScheduledFuture;
    /**
     * User-facing message: racing() resets it to empty, handleErrorMsg sets it from the error type
     * code, and the callback and the recorded event both read it.
     */
    private String errorInfo = "";
    /**
     * Each racing() creates a fresh builder; handleException replaces it with the builder of the
     * ConnectException's error entity, so the code reported is that of the last handled failure.
     */
    private volatile ErrorCodeBuilder errorCodeBuilder = null;
    /**
     * Only the two refresh methods set this to true, and they skip while it is true; racing
     * outcomes and the refresh tasks clear it.
     */
    private volatile boolean isRefreshing = false;
    /**
     * Set to true only after a system config is obtained and cleared by clearRaceCache(true); the
     * refresh methods, setupNetworkQualityListener and updateBusinessCache all do nothing while it
     * is false.
     */
    private volatile boolean isEnterEnterprise = false; // 是否进入过企业版
    /**
     * One listener instance serves every racing; setRacingParams overwrites its fields, so it only
     * ever holds the latest attempt's appId, config and callback.
     */
    private final TcpConnectListener tcpConnectListener = new TcpConnectListener();
    // Each racing() takes the next number, and only the latest racing connects and reports: an
    // earlier one still running (the login screen's own, after the screen is left for the server
    // address) leaves the link, the listener and the caches to it.
    private final AtomicInteger racingCount = new AtomicInteger();

    // 保存最近使用的 appId，用于 TCP 断开时刷新节点
    private volatile String lastAppId = null;
    // 防止重复触发刷新
    private volatile boolean isReconnectRefreshing = false;
    // 网络质量监听器
    private final NetworkQualityDetector.NetworkQualityListener networkQualityListener = new NetworkQualityDetector.NetworkQualityListener() {
        // Only logs the better server; it does not switch the link to it.
        @Override
        public void onBetterServerFound(IMServerListEntity.IMServerEndpoint betterServer) {
            // 只记录日志
            Logger.logInfoWithTag(TAG, "onBetterServerFound: " + betterServer);
        }

        // Fired by the detector registered in setupNetworkQualityListener; refreshIMServerList
        // skips the request unless the enterprise was entered and no refresh is running.
        @Override
        public void onNeedRefreshIMServerList() {
            Logger.logInfoWithTag(TAG, "onNeedRefreshIMServerList triggered");
            refreshIMServerList();
        }

        // Same gating as the list refresh, but refreshNavigationNodes also drops the app's cached
        // config before fetching.
        @Override
        public void onNeedRefreshNavigationNodes() {
            Logger.logInfoWithTag(TAG, "onNeedRefreshNavigationNodes triggered");
            refreshNavigationNodes();
        }
    };

    /**
     * TCP 连接监听器
     */
    public class TcpConnectListener implements ConnectListener {
        /**
         * The fields below come from the latest setRacingParams call and are read when link events
         * arrive.
         */
        private String appId = null;
        private ConnectConfigEntity connectConfig = null;
        private RacingCallback callback = null;
        /**
         * Compared against racingCount so that events of a replaced attempt are ignored.
         */
        private int racingId;

        /**
         * Private, so the single instance in tcpConnectListener is the only one.
         */
        private TcpConnectListener() {
        }

        /**
         * The listener is removed once status 1 arrives, so a disconnect seen here happens before
         * the system config was requested and is treated as a failure of this racing.
         */
        @Override
        public void onDisconnect(int errorCode, String errorMsg) {
            // A disconnect of a racing that a newer one replaced is not this attempt's.
            if (racingId != racingCount.get()) {
                return;
            }
            // Host captured for the error message only; it becomes the text "null" when there is
            // no connection manager.
            String currentServer = (OIM.getInstance().getConnectionManager() == null) ? "null" : OIM.getInstance().getConnectionManager().getHost();
            // The full-disconnect variant: it exits the enterprise, stops the config timer and
            // stops network-quality detection.
            clearRaceCache();
            // 清理 tcp 相关的缓存
            OIM.getInstance().getConnectionManager().clearTcpCache();
            // Removed so that later events of this link no longer report into this racing.
            OIM.getInstance().getConnectionManager().removeListener(tcpConnectListener);
            // 尝试输出详细的异常信息
            if (connectConfig != null && connectConfig.getConnectError() != null) {
                // Type "21" marks a link failure before the system config; handleErrorMsg maps
                // 20–22 to boot_im_connect_error.
                connectConfig.getConnectError().getErrorCodeBuilder().withInitializationErrorType("21");
                // Wrapping the config's own error entity makes handleException adopt that entity's
                // builder, so type 21 is the type reported.
                handleException(appId, "getConnectConfig V3 failed", new ConnectException("TCP connection disconnect before getSystemConfig, currentServer= " + currentServer, connectConfig.getConnectError()));
            } else {
                // 没有详细的异常信息，直接输出
                handleException(appId, "getConnectConfig V3 failed", new RuntimeException("TCP connection disconnect before getSystemConfig, currentServer= " + currentServer));
            }
            // Cleared before reporting so that a refresh started from the callback is not skipped.
            isRefreshing = false;
            // A null bootInfo makes notifyRacingResult attach errorCodeBuilder.buildInfo() to the
            // callback.
            notifyRacingResult(appId, null, null, callback);
        }

        /**
         * Status 1 continues to the system-config fetch and 2 fails the racing like a disconnect;
         * any other status is ignored.
         */
        @Override
        public void onStatusChange(int status) {
            // Captured on the listener's thread because the background task below uses it in its
            // messages.
            String currentServer = (OIM.getInstance().getConnectionManager() == null) ? "null" : OIM.getInstance().getConnectionManager().getHost();
            // A status of a racing that a newer one replaced is not this attempt's, nor is a 1 the
            // link has gone back on since (a newer connect() restarted it).
            if (racingId != racingCount.get() || (1 == status && 1 != OIM.getInstance().getConnectionManager().getStatus())) {
                // The second check drops a status 1 when the link's current status is no longer 1
                // by the time this runs.
                return;
            }
            if (1 == status) {
                // Removed at once, so later drops of this connected link are not reported as a
                // racing failure.
                OIM.getInstance().getConnectionManager().removeListener(tcpConnectListener);
                // Copied into a local because a newer racing may overwrite the field through
                // setRacingParams while the task waits.
                int id = racingId;
                // TCP 连接成功后，尝试获取系统配置信息
                ThreadUtils.getIoPool().execute(() -> {
                    BootInfo bootInfo = null;
                    try {
                        // Throws ConnectException when no config can be read; for the latest
                        // racing it has already cleared the caches and set error type 22 by then.
                        RaceHttpResultEntity raceHttpResultEntity = getSystemConfig(connectConfig, currentServer, id);
                        // With a non-null HTTP result, the BootInfo takes its config info from
                        // that result rather than from storage.
                        bootInfo = buildBootInfo(connectConfig, raceHttpResultEntity);
                        // Must come before setupNetworkQualityListener, which returns early while
                        // this flag is false.
                        isEnterEnterprise = true;
                        
                        // 配置加载成功后，启动网络质量检测
                        if (bootInfo.getIMServerListEntity() != null) {
                            setupNetworkQualityListener(bootInfo.getIMServerListEntity());
                        }
                    } catch (Exception e) {
                        Logger.logErrorWithTag(TAG, "getConnectConfig V3 failed, e=" + e);
                        // Only the latest racing records the failure; a replaced one just logs it.
                        if (id == racingCount.get()) {
                            handleException(appId, "getConnectConfig V3 failed, connect success but getSystemConfig failed, currentServer= " + currentServer, e);
                        }
                    } finally {
                        // For the latest racing, isRefreshing is cleared whether or not the config
                        // was obtained. The result is reported afterwards, with a null bootInfo on failure.
                        if (id == racingCount.get()) {
                            isRefreshing = false;
                        }
                    }
                    // A racing replaced while its config was on the way reports nothing.
                    if (id == racingCount.get()) {
                        // bootInfo is still null here if anything above threw, so the callback
                        // receives the error code instead.
                        notifyRacingResult(appId, bootInfo, null, callback);
                    }
                });
            } else if (2 == status) {
                // Same cleanup and reporting as onDisconnect, for a link error before the config
                // was requested.
                clearRaceCache();
                // 清理 tcp 相关的缓存
                OIM.getInstance().getConnectionManager().clearTcpCache();
                OIM.getInstance().getConnectionManager().removeListener(tcpConnectListener);
                // 尝试输出详细的异常信息
                if (connectConfig != null && connectConfig.getConnectError() != null) {
                    // Type 21 again: a link failure before the system config.
                    connectConfig.getConnectError().getErrorCodeBuilder().withInitializationErrorType("21");
                    handleException(appId, "getConnectConfig V3 failed", new ConnectException("TCP connection error before getSystemConfig, currentServer= " + currentServer, connectConfig.getConnectError()));
                } else {
                    // 没有详细的异常信息，直接输出
                    handleException(appId, "getConnectConfig V3 failed", new RuntimeException("TCP connection error before getSystemConfig, currentServer= " + currentServer));
                }
                // Cleared before reporting, matching onDisconnect.
                isRefreshing = false;
                notifyRacingResult(appId, null, null, callback);
            }
        }

        /**
         * racing() calls this before addListener, so the first event the link delivers already
         * sees this attempt's values and id.
         */
        public void setRacingParams(String appId, ConnectConfigEntity connectConfig, RacingCallback callback, int racingId) {
            this.racingId = racingId;
            this.appId = appId;
            this.connectConfig = connectConfig;
            this.callback = callback;
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static EnterpriseManagerEX getInstance() {
        if (sInstance == null) {
            synchronized (EnterpriseManagerEX.class) {
                if (sInstance == null) {
                    sInstance = new EnterpriseManagerEX();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private EnterpriseManagerEX() {
    }

    /**
     * 根据缓存的信息构建 BootInfo
     *
     * @param cachedConnectConfig 连接配置信息
     * @param raceHttpResultEntity  HTTP赛马信息，可为null
     * @return BootInfo对象
     */
    private BootInfo buildBootInfo(ConnectConfigEntity cachedConnectConfig, RaceHttpResultEntity raceHttpResultEntity) {
        // Always starts from OSS info and the IM server list of the given config; the HTTP part
        // depends on raceHttpResultEntity.
        BootInfo bootInfo = new BootInfo();
        bootInfo.setOssInfo(cachedConnectConfig.getOssInfo());
        bootInfo.setIMServerListEntity(cachedConnectConfig.getImServerList());
        // 设置HTTP信息
        if (raceHttpResultEntity != null) {
            // 正常情况下HTTP赛马成功，预期不会为null
            bootInfo.setConfigInfo(raceHttpResultEntity);
        } else if (cachedConnectConfig.getRacHttpResult() != null) {
            // 逻辑释义：获取应用启动信息，为了获取 httpConfig 配置
            BootInfo oldBootInfo = SpManager.getInstance().getBootInfo();
            // With no HTTP result given (the updateBusinessCache path), the stored BootInfo keeps
            // its config and only gets the raced HTTP url and list; if nothing is stored, the new
            // BootInfo has no config info at all.
            if (oldBootInfo != null && oldBootInfo.getConfigInfo() != null) {
                // 把 HTTP 赛马结果合并到缓存的配置中
                oldBootInfo.getConfigInfo().setUrl(cachedConnectConfig.getRacHttpResult().getUrl());
                oldBootInfo.getConfigInfo().setUrlList(cachedConnectConfig.getRacHttpResult().getUrlList());
                oldBootInfo.setOssInfo(cachedConnectConfig.getOssInfo());
                oldBootInfo.setIMServerListEntity(cachedConnectConfig.getImServerList());
                // The stored object replaces the new one, so the TCP fields below are written onto
                // it.
                bootInfo = oldBootInfo;
            }
        }
        // 设置TCP信息
        if (cachedConnectConfig.getRacTcpResult() != null) {
            // Without a raced TCP result the BootInfo keeps whatever TCP address it already had,
            // which is none for a freshly created one.
            bootInfo.setTcpAddress(cachedConnectConfig.getRacTcpResult().getUrl());
            bootInfo.setTcpList(cachedConnectConfig.getRacTcpResult().getUrlList());
        }
        // Logs whether HTTP config ended up present, which tells the stored-config merge apart
        // from a fresh result.
        Logger.logInfoWithTag(TAG, "buildBootInfo success, tcpUrl=" + bootInfo.getTcpAddress()
                + ", hasHttpConfig=" + (bootInfo.getConfigInfo() != null));
        return bootInfo;
    }

    /**
     * Defaults to the full-disconnect cleanup.
     */
    public void clearRaceCache() {
        clearRaceCache(true);
    }

    /**
     * 清理赛马缓存
     *
     * @param isDisconnect 是否是断连场景，true=完全断连（需要退出企业版），false=主动清除缓存（不需要退出企业版）
     */
    public void clearRaceCache(boolean isDisconnect) {
        // 清除缓存
        ConnectConfigManager.getInstance().clearConnectCache();
        // Only a disconnect leaves the enterprise; with false, only the connect cache is cleared
        // and polling and detection keep running.
        if (isDisconnect) {
            // 断连时需要退出企业版
            isEnterEnterprise = false;
            // 清除定时器
            stopPullSystemConfigTimer();
            // 停止网络质量检测
            ConnectConfigManager.getInstance().stopNetworkQualityDetection();
        }
    }

    /**
     * Normal mode: no server list and no region.
     */
    public void racing(Context context, String appId, boolean isRefresh, RacingCallback callback) {
        racing(context, appId, null, null, isRefresh, callback);
    }

    /**
     * A non-null imServerList selects the QR-code path in the private racing.
     */
    public void racing(Context context, String appId, IMServerListEntity imServerList, boolean isRefresh, RacingCallback callback) {
        racing(context, appId, imServerList, null, isRefresh, callback);
    }

    /**
     * TCP断开后刷新IM服务器节点
     */
    public void refreshNodesForReconnect() {
        // 防止重复触发
        if (isReconnectRefreshing) {
            // Returns when a refresh is already queued or running.
            return;
        }
        // Snapshot taken so the task uses the appId as it is now, even if a racing changes the
        // field meanwhile.
        String lastAppId = this.lastAppId;
        // 确保 lastAppId 不为 null
        if (lastAppId == null || lastAppId.isEmpty()) {
            // Nothing has been raced yet, so there is no enterprise to refresh.
            Logger.logErrorWithTag(TAG, "refreshNodesForReconnect skipped: lastAppId is empty");
            return;
        }

        // Set before queueing, so a call made before the task starts is rejected too.
        isReconnectRefreshing = true;
        ThreadUtils.getIoPool().execute(() -> {
            try {
                Logger.logInfoWithTag(TAG, "refreshNodesForReconnect start, appId=" + lastAppId);
                
                // 清除 ConnectConfigManager 中的缓存，确保获取最新的 IM 服务器列表
                ConnectConfigManager.getInstance().clearConnectCache();
                
                // 强制从云端获取最新的IM服务器列表和 URL 列表，传入 forceFresh=true 跳过缓存
                ConnectConfigEntity refreshedConfig = ConnectConfigManager.getInstance()
                        .connect(lastAppId, true);
                // Servers are pushed only when the raced TCP list has entries; otherwise the
                // connection manager keeps its current servers.
                if (refreshedConfig != null && refreshedConfig.getRacTcpResult() != null 
                        && refreshedConfig.getRacTcpResult().getUrlList() != null 
                        && !refreshedConfig.getRacTcpResult().getUrlList().isEmpty()) {
                    // 逻辑释义：将最新的 TCP 服务器 URL 列表传递给 SDK
                    OIM.getInstance().getConnectionManager().updateServers(refreshedConfig.getRacTcpResult().getUrl(), refreshedConfig.getRacTcpResult().getUrlList());
                    Logger.logInfoWithTag(TAG, "refreshNodesForReconnect success, url=" + refreshedConfig.getRacTcpResult().getUrl());
                } else {
                    Logger.logErrorWithTag(TAG, "refreshNodesForReconnect failed: no valid tcp result");
                }
            } catch (Exception e) {
                Logger.logErrorWithTag(TAG, "refreshNodesForReconnect error, e=" + e);
            } finally {
                // In finally, so a failed refresh does not block the next one.
                isReconnectRefreshing = false;
            }
        });
    }

    /**
     * Reloads the upload config, then swaps in a new scheduler; shutting down the old one stops
     * its chain, so two polling loops never run at once.
     */
    public void startPullSystemConfigTimer(String url) {
        // 重新加载文件配置
        UploadManager.getInstance().loadConfig();
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
        }
        // One thread is enough because each poll schedules the next only when it finishes.
        mScheduledExecutorService = Executors.newScheduledThreadPool(1);
        startPolling(url);
    }

    /**
     * 停止从云端拉取配置
     */
    public void stopPullSystemConfigTimer() {
        // cancel(true) can interrupt a poll that is running, and shutdownNow makes the finally
        // block in startPolling skip rescheduling.
        if (mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
        }
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
        }
    }

    /**
     * Only imServerList or region is used, with imServerList taking precedence; both null means
     * the normal connect.
     */
    private void racing(Context context, String appId, IMServerListEntity imServerList, String region, boolean isRefresh, RacingCallback callback) {
        // Reset so that a message from an earlier attempt does not reach this attempt's callback.
        errorInfo = "";
        // 保存 appId，用于后续 TCP 断开时刷新节点
        lastAppId = appId;

        // Module "01" is set on the fresh builder; notifyRacingResult reads its type code, which
        // is empty until a failure sets one.
        errorCodeBuilder = ErrorCodeBuilder.create();
        errorCodeBuilder.withModule("01");
        // The id is taken before the async task, so a later call's increment makes this attempt
        // the replaced one right away.
        int racingId = racingCount.incrementAndGet();
        // For the log only. Example: with both a server list and region "x", mode is "qr_code",
        // matching the branch taken below.
        String mode = imServerList != null ? "qr_code" : (region != null && !region.isEmpty() ? "region_specified" : "normal");
        Logger.logInfoWithTag(TAG, "racing V3 start, appId=" + appId
                + ", mode=" + mode + ", region=" + region
                + ", hasIMServerList=" + (imServerList != null)
                + ", forceFresh=" + isRefresh);
        // Config fetching and connecting are network work, so they run on the IO pool; racing()
        // itself returns at once.
        ThreadUtils.getIoPool().execute(() -> {
            // 清除连接缓存
            ConnectConfigManager.getInstance().clearConnectCache();
            try {
                // 使用 ConnectConfigManager 获取连接配置
                ConnectConfigEntity connectConfig;
                
                // 逻辑释义：根据不同场景选择不同的连接方式
                if (imServerList != null) {
                    // 场景1：扫码场景，直接使用 IM 服务器列表赛马
                    connectConfig = ConnectConfigManager.getInstance().connectWithImServers(appId, imServerList, isRefresh);
                    Logger.logInfoWithTag(TAG, "getConnectConfigFromQRCode V3 success, config=" + connectConfig.toString());
                } else if (region != null && !region.isEmpty()) {
                    // 场景2：区域指定场景
                    connectConfig = ConnectConfigManager.getInstance().connectInternal(appId, region, null, isRefresh);
                    Logger.logInfoWithTag(TAG, "getConnectConfigWithRegion V3 success, config=" + connectConfig.toString());
                } else {
                    // 场景3：常规场景
                    connectConfig = ConnectConfigManager.getInstance().connect(appId, isRefresh);
                    Logger.logInfoWithTag(TAG, "getConnectConfig V3 success, config=" + connectConfig.toString());
                }
                // A newer racing() took over while this one fetched its config.
                if (racingId != racingCount.get()) {
                    // A replaced attempt exits without touching the listener or the link, both of
                    // which now belong to the newer one.
                    return;
                }
                HttpEngine.initFromApp();
                // Parameters must be set before addListener so that the first link event reads
                // this attempt's values.
                tcpConnectListener.setRacingParams(appId, connectConfig, callback, racingId);
                OIM.getInstance().getConnectionManager().addListener(tcpConnectListener);
                // 关闭 IM 日志输出
                OIM.getInstance().setLogEnabled(false);
                // The outcome arrives later through tcpConnectListener, not as a return value.
                OIM.getInstance().getConnectionManager().connect(connectConfig.getRacTcpResult().getUrl(),connectConfig.getRacTcpResult().getUrlList());
            } catch (Exception e) {
                // A replaced attempt's failure is dropped silently, since its listener and error
                // state belong to the newer one.
                if (racingId != racingCount.get()) {
                    return;
                }
                // The listener may already have been added before the exception, so it is removed
                // here to keep later events from reporting.
                OIM.getInstance().getConnectionManager().removeListener(tcpConnectListener);
                e.printStackTrace();
                Logger.logErrorWithTag(TAG, "getConnectConfig V3 failed, e=" + e);
                handleException(appId, "getConnectConfig V3 failed", e);
                // Reports a null bootInfo, so the callback receives the error code built by
                // handleException.
                notifyRacingResult(appId, null, null, callback);
                isRefreshing = false;
            }
        });
    }

    /**
     * Synchronous POST of GetConfigApi. If the response's data is a string not starting with "{",
     * that string goes through LatM's dis and the result is parsed; any other data is parsed
     * directly as a RaceHttpResultEntity.
     */
    private RaceHttpResultEntity getSystemConfig(ConnectConfigEntity cachedIMServerListEntity, String currentServer, int racingId) throws Exception {
        RaceHttpResultEntity raceHttpResultEntity = null;
        try {
            // 逻辑释义：同步请求系统配置
            String jsonString = HttpEngine.postSync(ApplicationLifecycle.getInstance(), new GetConfigApi(), new ResponseClass<String>() {
            });
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                String data = jsonObject.optString("data", "");
                // A JSON object as data makes optString return text starting with "{", and opt is
                // then not a String, so it takes the direct-parse branch.
                if (!TextUtils.isEmpty(data) && jsonObject.opt("data") instanceof String && !data.startsWith("{")) {
                    HttpDataEntity<String> stringHttpDataEntity = GsonUtils.fromJson(jsonString, new TypeToken<HttpDataEntity<String>>() {
                    }.getType());
                    try {
                        // A failure here is swallowed and leaves the result null, which the check
                        // below records as a parse failure.
                        raceHttpResultEntity = GsonUtils.fromJson(LatM.getInstance().dis(Utils.getApp(), stringHttpDataEntity.getData()), RaceHttpResultEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    HttpDataEntity<RaceHttpResultEntity> httpDataEntity = GsonUtils.fromJson(jsonString, new TypeToken<HttpDataEntity<RaceHttpResultEntity>>() {
                    }.getType());
                    raceHttpResultEntity = httpDataEntity.getData();
                }
                // HTTP 配置完成后，合并赛马结果
                if (raceHttpResultEntity != null && cachedIMServerListEntity.getRacHttpResult() != null) {
                    // The raced HTTP url and list overwrite the ones in the response, so the
                    // BootInfo points at the host that won the race.
                    raceHttpResultEntity.setUrl(cachedIMServerListEntity.getRacHttpResult().getUrl());
                    raceHttpResultEntity.setUrlList(cachedIMServerListEntity.getRacHttpResult().getUrlList());
                }
            }
            if (raceHttpResultEntity == null) {
                // A null result is added to the TCP failure list of the config's error entity.
                cachedIMServerListEntity.getConnectError().getTcpFailure().add(new RaceFailure(TAG, new RuntimeException("get system config failed, parse response failed")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            cachedIMServerListEntity.getConnectError().getTcpFailure().add(new RaceFailure(TAG, new RuntimeException("get system config failed, e=" + e)));
        }
        // On failure, only the latest racing clears caches and leaves the enterprise; every caller
        // gets type 22 and a ConnectException carrying the config's error entity.
        if (raceHttpResultEntity == null) {
            // HTTP 配置获取失败, 清空缓存，退出企业版 (a replaced racing's caches are the newer one's)
            if (racingId == racingCount.get()) {
                clearRaceCache();
                // 清理 tcp 相关的缓存
                OIM.getInstance().getConnectionManager().clearTcpCache();
            }
            cachedIMServerListEntity.getConnectError().getErrorCodeBuilder().withInitializationErrorType("22");
            throw new ConnectException("Failed to get get system config, currentServer= " + currentServer, cachedIMServerListEntity.getConnectError());
        }
        return raceHttpResultEntity;
    }

    /**
     * Maps the type code to a message: for example "11" gives boot_get_config_error and "22" gives
     * boot_im_connect_error. A code not listed leaves errorInfo unchanged.
     */
    private void handleErrorMsg() {
        String errorTypeCode = errorCodeBuilder.getErrorTypeCode();
        switch (errorTypeCode) {
            case "01":
                errorInfo = StringUtils.getString(R.string.boot_server_id_not_exist);
                break;
            case "00":
            case "02":
            case "03":
                errorInfo = StringUtils.getString(R.string.boot_oss_error);
                break;
            case "10":
            case "11":
                errorInfo = StringUtils.getString(R.string.boot_get_config_error);
                break;
            case "20":
            case "21":
            case "22":
                errorInfo = StringUtils.getString(R.string.boot_im_connect_error);
                break;
        }
    }

    /**
     * errorInfo and errorCodeBuilder are read when the posted task runs on the main thread, not at
     * the moment of this call.
     */
    private void notifyRacingResult(String appId, BootInfo bootInfo, List<BootErrorInfo> bootErrorInfoList, RacingCallback callback) {
        // An empty type code means no failure was classified, so errorInfo stays as it is.
        if (!"".equals(errorCodeBuilder.getErrorTypeCode())) {
            handleErrorMsg();
        }
        ThreadUtils.getMainHandler().post(() -> {
            if (callback != null) {
                // The error info is passed only when bootInfo is null; a success gets null there.
                callback.onComplete(bootInfo, bootErrorInfoList, errorInfo, (bootInfo != null ? null : errorCodeBuilder.buildInfo()));
            }
        });
    }

    /**
     * Anything that is not a ConnectException becomes one with a fresh entity typed "10", the
     * exception listed as an HTTP failure, and the stack trace in the message.
     */
    private void handleException(String appId, String reason, Exception e) {
        ConnectException connectException;
        if (e instanceof ConnectException) {
            connectException = (ConnectException) e;
        } else {
            ConnectErrorEntity connectError = new ConnectErrorEntity();
            connectError.getErrorCodeBuilder().withInitializationErrorType("10");
            connectError.getHttpFailure().add(new RaceFailure("handleException", e));
            // A null exception is written as "null" in the message rather than dereferenced.
            connectException = new ConnectException(reason + ", e= " + ((e == null) ? "null" : e.toString()) + ", stack= " + ((e == null) ? "null" : Arrays.toString(e.getStackTrace())), connectError);
        }
        // Adopting this builder is what lets notifyRacingResult report the failure's type and
        // code.
        errorCodeBuilder = connectException.getConnectError().getErrorCodeBuilder();
        // errorInfo is recorded as it stands now; notifyRacingResult computes the new message only
        // afterwards.
        RecordHelper.getInstance().recordEvent(appId, connectException.toString(), errorInfo, errorCodeBuilder.buildInfo().getFullCode(), OIM.getInstance().getServerAddress());
    }

    /**
     * 刷新 IM 服务器列表
     */
    private void refreshIMServerList() {
        // Refreshes make sense only after a racing has obtained the system config.
        if (!isEnterEnterprise) {
            Logger.logInfoWithTag(TAG, "refreshIMServerList: not enter enterprise, skip");
            return;
        }
        
        if (isRefreshing) {
            Logger.logInfoWithTag(TAG, "refreshIMServerList: already refreshing, skip");
            return;
        }
        
        // Uses the stored enterprise id, not lastAppId.
        String currentAppId = SpManager.getInstance().getEnterpriseId();
        if (TextUtils.isEmpty(currentAppId)) {
            Logger.logWarnWithTag(TAG, "refreshIMServerList: currentAppId is empty, skip");
            return;
        }
        
        // Set before queueing, so a second trigger arriving meanwhile is skipped.
        isRefreshing = true;
        Logger.logInfoWithTag(TAG, "refreshIMServerList start, appId=" + currentAppId);
        
        ThreadUtils.getIoPool().execute(() -> {
            try {
                // forceFresh true skips the cached config.
                ConnectConfigEntity connectConfig = ConnectConfigManager.getInstance().connect(currentAppId, true);
                if (connectConfig != null && connectConfig.getImServerList() != null) {
                    // updateBusinessCache checks again that this appId is still the current
                    // enterprise.
                    updateBusinessCache(currentAppId, connectConfig);
                } else {
                    Logger.logWarnWithTag(TAG, "refreshIMServerList failed: connectConfig is null");
                }
            } catch (Exception e) {
                Logger.logErrorWithTag(TAG, "refreshIMServerList failed, e=" + e);
            } finally {
                // Cleared before the listener setup below, so a trigger during that setup can
                // start a new refresh.
                isRefreshing = false;
            }
            
            // 在刷新完成后，重新设置网络质量监听
            BootInfo bootInfo = SpManager.getInstance().getBootInfo();
            if (bootInfo != null && bootInfo.getIMServerListEntity() != null) {
                setupNetworkQualityListener(bootInfo.getIMServerListEntity());
            }
        });
    }
    
    /**
     * 刷新导航节点
     */
    private void refreshNavigationNodes() {
        // Same gating as refreshIMServerList.
        if (!isEnterEnterprise) {
            Logger.logInfoWithTag(TAG, "refreshNavigationNodes: not enter enterprise, skip");
            return;
        }
        
        if (isRefreshing) {
            Logger.logInfoWithTag(TAG, "refreshNavigationNodes: already refreshing, skip");
            return;
        }
        
        String currentAppId = SpManager.getInstance().getEnterpriseId();
        if (TextUtils.isEmpty(currentAppId)) {
            Logger.logWarnWithTag(TAG, "refreshNavigationNodes: currentAppId is empty, skip");
            return;
        }
        
        isRefreshing = true;
        Logger.logInfoWithTag(TAG, "refreshNavigationNodes start, appId=" + currentAppId);
        
        ThreadUtils.getIoPool().execute(() -> {
            try {
                // 先清除缓存，强制从 NS 刷新
                ConnectConfigManager.getInstance().clearAppConnectCache(currentAppId);
                ConnectConfigEntity connectConfig = ConnectConfigManager.getInstance().connect(currentAppId, true);
                if (connectConfig != null && connectConfig.getImServerList() != null) {
                    updateBusinessCache(currentAppId, connectConfig);
                } else {
                    Logger.logWarnWithTag(TAG, "refreshNavigationNodes failed: connectConfig is null");
                }
            } catch (Exception e) {
                Logger.logErrorWithTag(TAG, "refreshNavigationNodes failed, e=" + e);
            } finally {
                // In finally, so a failed refresh still allows the next trigger.
                isRefreshing = false;
            }
            
            // 在刷新完成后，重新设置网络质量监听
            BootInfo bootInfo = SpManager.getInstance().getBootInfo();
            // Restarts detection with the stored list even when the refresh failed.
            if (bootInfo != null && bootInfo.getIMServerListEntity() != null) {
                setupNetworkQualityListener(bootInfo.getIMServerListEntity());
            }
        });
    }
    
    /**
     * 设置网络质量监听
     * @param imServerList IM服务器列表
     */
    private void setupNetworkQualityListener(IMServerListEntity imServerList) {
        // Detection runs only while in the enterprise and only with a server list to probe.
        if (!isEnterEnterprise) {
            Logger.logInfoWithTag(TAG, "setupNetworkQualityListener: not enter enterprise, skip");
            return;
        }

        if (imServerList == null) {
            Logger.logInfoWithTag(TAG, "setupNetworkQualityListener failed: imServerList is null");
            return;
        }
        
        try {
            // 检查是否开启网络检测
            boolean enableNetworkDetect = true;
            // Detection defaults to on when the navigation meta or its config is missing.
            if (imServerList.getNavigationMeta() != null && 
                imServerList.getNavigationMeta().getConfig() != null) {
                enableNetworkDetect = imServerList.getNavigationMeta().getConfig().isEnableNetworkDetect();
            }
            
            if (!enableNetworkDetect) {
                Logger.logInfoWithTag(TAG, "NavigationConfig: EnableNetworkDetect is false");
                return;
            }
            
            // 逻辑释义：先停止之前的网络检测，然后重新启动以获取最新的 IMServerList
            ConnectConfigManager.getInstance().stopNetworkQualityDetection();
            // Restarted with the given list, after the previous detection was stopped, so the
            // detector probes the current servers.
            ConnectConfigManager.getInstance().startNetworkQualityDetection(imServerList);
            
            // 设置网络质量监听器
            if (IMServerListManager.getInstance().getNetworkQualityDetector() != null) {
                // The detector comes from IMServerListManager after the restart, and
                // networkQualityListener is registered on it so that its triggers call the refresh
                // methods.
                IMServerListManager.getInstance().getNetworkQualityDetector()
                    .setDetectionListener(networkQualityListener);
                Logger.logInfoWithTag(TAG, "NetworkQualityListener setup success, list= " + imServerList);
            } else {
                Logger.logWarnWithTag(TAG, "setupNetworkQualityListener failed: detector is null");
            }
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "setupNetworkQualityListener failed, e=" + e);
        }
    }

    /**
     * The runnable reschedules itself in finally with a random delay between 60,000 and 300,000
     * ms, so polling continues after failures until the scheduler is shut down.
     */
    private void startPolling(String url) {
        Logger.logImDebug("startPullSystemConfigTimer V3, host=" + url);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Asynchronous, so run() returns quickly; the config is handled in the
                    // callback.
                    HttpEngine.postAsyncApp(new GetConfigApi(), new SimpleHttpCallback<String>(new HttpListener<>()) {
                        @Override
                        public void onSucceed(String result) {
                            if (null != result) {
                                try {
                                    RaceHttpResultEntity raceHttpResultEntity = null;
                                    JSONObject jsonObject = new JSONObject(result);
                                    String data = jsonObject.optString("data", "");
                                    // Same data decoding as in getSystemConfig.
                                    if (!TextUtils.isEmpty(data) && jsonObject.opt("data") instanceof String && !data.startsWith("{")) {
                                        HttpDataEntity<String> stringHttpDataEntity = GsonUtils.fromJson(result, new TypeToken<HttpDataEntity<String>>() {
                                        }.getType());
                                        try {
                                            raceHttpResultEntity = GsonUtils.fromJson(LatM.getInstance().dis(Utils.getApp(), stringHttpDataEntity.getData()), RaceHttpResultEntity.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }else{
                                        HttpDataEntity<RaceHttpResultEntity> httpDataEntity = GsonUtils.fromJson(result, new TypeToken<HttpDataEntity<RaceHttpResultEntity>>() {
                                        }.getType());
                                        raceHttpResultEntity = httpDataEntity.getData();
                                    }
                                    if (raceHttpResultEntity != null) {
                                        // The polled host replaces the url in the response.
                                        raceHttpResultEntity.setUrl(url);
                                        // 设置缓存时长
                                        SpManager.getInstance().setCacheTimeout(raceHttpResultEntity.getGroupMessageInterval());
                                        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
                                        // True when nothing was stored before or the tenant code
                                        // differs. Example: stored "A" and new "B" give true, and
                                        // HttpEngine is released.
                                        boolean isOldTenantLoggedIn = (bootInfo.getConfigInfo() != null) ? !Objects.equals(bootInfo.getConfigInfo().getTenantCode(), raceHttpResultEntity.getTenantCode()) : true;
                                        // 更新 httpConfig 配置
                                        bootInfo.setConfigInfo(raceHttpResultEntity);
                                        // Saved before the engine is released.
                                        SpManager.getInstance().saveBootInfo(bootInfo);
                                        // tenantCode 发生变化时释放 HTTP 引擎
                                        if (isOldTenantLoggedIn) {
                                            HttpEngine.release();
                                        }
                                        // 只有不在通话中时才更新 VideoCallEngine
                                        if (!CallAbilityManager.getInstance().isInCall()) {
                                            // LiveData.setValue must run on the main thread, hence
                                            // the post.
                                            ThreadUtils.runOnUiThread(() -> {
                                                LiveDataBus.get().with("updateVideoCallEngine").setValue("");
                                            });
                                        }
                                        // 系统配置完成后，重新加载文件配置
                                        UploadManager.getInstance().loadConfig();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            e.printStackTrace();
                        }
                    });
                    // The role, sensitive-word and group-activity requests run only when a login
                    // with a user UID is stored.
                    LoginModel loginModel = SpManager.getInstance().getLoginInfo();
                    if (null != loginModel && !TextUtils.isEmpty(loginModel.getUserUID())) {
                        TextFilter.loadSensitiveWords();
                        HttpEngine.postAsyncApp(new UserRoleAuthorityApi().setUserUid(loginModel.getUserUID()),
                                new SimpleHttpCallback<HttpData<UserRoleAuthorityApi.UserRoleAuthorityBean>>(new HttpListener<>()) {
                                    @Override
                                    public void onSucceed(HttpData<UserRoleAuthorityApi.UserRoleAuthorityBean> result) {
                                        if (null == result || null == result.getData()) {
                                            return;
                                        }
                                        // Saved before the events fire, so their listeners can
                                        // read the new authority.
                                        SpManager.getInstance().saveRoleAuthority(result.getData());
                                        LiveDataBus.get().with("updateChatUpFile").setValue("");
                                        LiveDataBus.get().with("showTeam").setValue("");
                                        // Each pair of SpManager static flags is brought into
                                        // line; only some of the changes post an event.
                                        if (SpManager.showHeadLogo != SpManager.translateSwitch) {
                                            SpManager.showHeadLogo = SpManager.translateSwitch;
                                            LiveDataBus.get().with("updateTranslateSwitch").setValue("");
                                        }
                                        if (SpManager.showAppNotify != SpManager.groupPinningSwitch) {
                                            SpManager.showAppNotify = SpManager.groupPinningSwitch;
                                        }
                                        if (SpManager.allowDialogNotify != SpManager.userDialogPinningSwitch) {
                                            SpManager.allowDialogNotify = SpManager.userDialogPinningSwitch;
                                        }
                                        if (SpManager.showUserRead != SpManager.showFileAssistant) {
                                            SpManager.showUserRead = SpManager.showFileAssistant;
                                            LiveDataBus.get().with("showFileHelper").setValue("");
                                        }
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        if (null != e && null != e.getMessage()) {
                                            LoggerUploadUtil.reportThrowable(e);
                                        }
                                    }
                                });
                        // A failure here is ignored, and the saved group-activity config stays as
                        // it was.
                        HttpEngine.getAsyncApp(new GroupActiveConfigurationApi(), new SimpleHttpCallback<HttpData<GroupActiveConfigurationApi.Result>>(new HttpListener<>()) {
                            @Override
                            public void onSucceed(HttpData<GroupActiveConfigurationApi.Result> result) {
                                if (null != result && null != result.getData()) {
                                    GroupActiveConfigurationApi.Result data = result.getData();
                                    // 保存群活跃度配置
                                    SpManager.getInstance().saveGroupActiveConfig(data);
                                }
                            }

                            @Override
                            public void onFail(Exception e) {

                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception in this poll is only printed; finally still schedules the next
                    // one.
                    e.printStackTrace();
                } finally {
                    // 计算下次执行的随机延迟时间（1~5分钟）
                    if (!mScheduledExecutorService.isShutdown()) {
                        // Example: Math.random() returning 0.5 gives 0.5 × 240,000 + 60,000 =
                        // 180,000 ms, three minutes.
                        long delay = (long) (Math.random() * (5 * 60 * 1000 - 1 * 60 * 1000) + 1 * 60 * 1000);
                        mScheduledFuture = mScheduledExecutorService.schedule(this, delay, TimeUnit.MILLISECONDS);
                    }
                }
            }
        };

        // 首次执行的随机延迟时间（1~5分钟）
        long initialDelay = (long) (Math.random() * (5 * 60 * 1000 - 1 * 60 * 1000) + 1 * 60 * 1000);
        // 使用随机延迟提交任务
        mScheduledFuture = mScheduledExecutorService.schedule(runnable, initialDelay, TimeUnit.MILLISECONDS);
    }
    
    /**
     * 更新业务层缓存
     * @param appId       企业ID
     * @param connectConfig 连接配置信息
     */
    private void updateBusinessCache(String appId, ConnectConfigEntity connectConfig) {
        // Nothing is written once the enterprise has been left, for instance after a disconnect
        // during the refresh.
        if (!isEnterEnterprise) {
            Logger.logInfoWithTag(TAG, "updateBusinessCache: not enter enterprise, skip");
            return;
        }
        
        String curAppId = SpManager.getInstance().getEnterpriseId();
        // Skips when the enterprise changed while the refresh ran. Example: a refresh fetched for
        // A, the user switched to B, and the result is dropped.
        if (appId == null || curAppId == null || !appId.equals(curAppId)) {
            Logger.logWarnWithTag(TAG, "updateBusinessCache: appId is not equals curAppId, skip");
            return;
        }

        try {
            // A null HTTP result makes buildBootInfo keep the stored config and update only its
            // addresses.
            BootInfo bootInfo = buildBootInfo(connectConfig, null);
            Logger.logInfoWithTag(TAG, "updateBusinessCache success, " + bootInfo);

            // 保存到本地缓存
            SpManager.getInstance().saveBootInfo(bootInfo);
            // 透传 baseUrl 到 sdk
            JIMSdk.getInstance().getCore().getHttpConfig().setBaseUrl(SpManager.getInstance().getBaseUrl());
            // Pushes the new TCP address and list to the connection manager so that the next
            // connect uses them.
            OIM.getInstance().getConnectionManager().updateServers(bootInfo.getTcpAddress(),bootInfo.getTcpList());
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "updateBusinessCache failed, e=" + e);
        }
    }
}
