/*
 * Runs four independent connection diagnostics: device network, DNS resolution, navigation servers
 * and IM server TCP endpoints. Each check runs as a ThreadUtils.SimpleTask on a cached pool. Each
 * task reports every sub-step to the shared listener through onItemChecked as soon as that step
 * finishes, and hands an aggregated result entity to onCheckFinished from onSuccess. A per-check
 * busy flag, set on entry and cleared in onDone, stops a second run of the same check while one is
 * active. Started tasks and the race executors' cancel handles are kept on the singleton, so that
 * cancelAll, which setListener also calls, can stop everything at once.
 */
package com.dradario.network;

import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.dradario.network.entity.CheckBaseEntity;
import com.dradario.network.entity.CheckDNSEntity;
import com.dradario.network.entity.CheckNavEntity;
import com.dradario.network.entity.CheckNetworkEntity;
import com.dradario.network.entity.CheckServerEntity;
import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.entity.NavigationNodeEntity;
import com.dradario.network.entity.RaceTcpResultEntity;
import com.dradario.network.interfaces.ConnectCheckListener;
import com.dradario.network.oss.GameListNavSource;
import com.dradario.network.race.NavigationRequestTask;
import com.dradario.network.race.RaceTcpByECDHTask;
import com.dradario.network.race.base.EnhancedRaceResult;
import com.dradario.network.race.base.RaceExecutor;
import com.dradario.network.race.base.RaceTask;
import com.dradario.network.util.Utils;
import com.drasano.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every check method follows the same pattern: doInBackground builds a result entity, onSuccess
 * forwards it only when both the listener and the result are non-null, and onDone resets that
 * check's busy flag so the check can be started again.
 */
public class ConnectCheckManager {

    /**
     * Each callback site copies this field into a local first, so the null test and the call use
     * the same snapshot. The network and DNS checks return null from doInBackground when they read
     * null, which makes onSuccess skip onCheckFinished.
     */
    public volatile ConnectCheckListener listener;
    public static volatile ConnectCheckManager instance;

    /**
     * Double-checked locking. The unlocked first test skips the lock once the instance exists. The
     * second test inside the lock keeps two threads that both saw null from creating two managers.
     * The volatile field makes the finished object visible to other threads.
     */
    public static ConnectCheckManager getInstance() {
        if(null == instance) {
            synchronized (ConnectCheckManager.class) {
                if(null == instance) {
                    instance = new ConnectCheckManager();
                }
            }
        }
        return instance;
    }

    /**
     * Busy flag for the network check. It is set before the task is queued and cleared in onDone,
     * so a call made while a network check is still running returns at once without starting
     * another.
     */
    public boolean networkChecking = false;
    public void checkNetwork() {
        if(networkChecking) return;
        networkChecking = true;
        ThreadUtils.SimpleTask<CheckNetworkEntity> task = new ThreadUtils.SimpleTask<CheckNetworkEntity>() {
            @Override
            public CheckNetworkEntity doInBackground() {
                CheckNetworkEntity result = new CheckNetworkEntity();
                List<CheckBaseEntity.ConnectCheckResultEntity> list = new ArrayList<>();
                // Both flags start false, so a probe that throws counts as a failed step rather
                // than aborting the check.
                boolean isNetwork = false;
                boolean isConnect = false;
                // 1. 检测互联网是否开启：NetworkUtils.getWifiEnabled() || NetworkUtils.getMobileDataEnabled()
                try {
                    // The internet step passes if either Wi-Fi or mobile data is enabled. Any
                    // exception from NetworkUtils leaves it false.
                    isNetwork = NetworkUtils.getWifiEnabled() || NetworkUtils.getMobileDataEnabled();
                } catch (Exception ignored) {}
                CheckBaseEntity.ConnectCheckResultEntity entity = new CheckBaseEntity.ConnectCheckResultEntity(
                        isNetwork, isNetwork ? CheckBaseEntity.ConnectCheckResultEntity.TYPE_NETWORK_SUCCESS_INTERNET
                        : CheckBaseEntity.ConnectCheckResultEntity.TYPE_NETWORK_FAIL_INTERNET);
                list.add(entity);
                // Reports the first step immediately. If the listener has been cleared in the
                // meantime, the task ends here with null and the second probe never runs.
                ConnectCheckListener connectCheckListener = ConnectCheckManager.this.listener;
                if (null == connectCheckListener) return null;
                connectCheckListener.onItemChecked(entity);
                // 2. 检测网络连接及所在地区
                try {
                    // Pair.first tells whether a connection works and Pair.second picks the
                    // region: true gives "CN", false gives "US".
                    Pair<Boolean, Boolean> isCN = Utils.getConnectionAndRegion();
                    isConnect = isCN.first;
                    result.setRegion(isCN.second ? "CN" : "US");
                } catch (Exception ignored) {
                    // On any failure the region falls back to "US" and the connect step is
                    // reported as failed.
                    result.setRegion("US");
                    isConnect = false;
                }
                entity = new CheckBaseEntity.ConnectCheckResultEntity(
                        isConnect, isConnect ? CheckBaseEntity.ConnectCheckResultEntity.TYPE_NETWORK_SUCCESS_CONNECT
                        : CheckBaseEntity.ConnectCheckResultEntity.TYPE_NETWORK_FAIL_CONNECT);
                list.add(entity);
                connectCheckListener = ConnectCheckManager.this.listener;
                if (null == connectCheckListener) return null;
                connectCheckListener.onItemChecked(entity);
                // The list always holds two entries, in the order internet then connect. The check
                // succeeds only when both passed: Wi-Fi on but no connection gives success false.
                result.setSuccess(isNetwork && isConnect);
                result.setResultList(list);
                return result;
            }

            @Override
            public void onSuccess(CheckNetworkEntity result) {
                ConnectCheckListener connectCheckListener = ConnectCheckManager.this.listener;
                if (null != connectCheckListener && null != result)
                    connectCheckListener.onCheckFinished(result);
            }

            @Override
            public void onDone() {
                super.onDone();
                networkChecking = false;
            }
        };
        // Kept in tasks so that cancelAll can cancel it. Entries are removed only when cancelAll
        // clears the list.
        tasks.add(task);
        ThreadUtils.executeByCached(task);
    }

    /**
     * Busy flag for the DNS check. It is cleared in that task's onDone.
     */
    public boolean dnsChecking = false;
    /**
     * The DNS verdict comes entirely from the error code that tryHttpDnsResolution writes into
     * connectError. Any addresses it returns are stored as the DNS result for display.
     */
    public void checkDns(final String tag, final String md5) {
        if (dnsChecking) return;
        dnsChecking = true;
        ThreadUtils.SimpleTask<CheckDNSEntity> task = new ThreadUtils.SimpleTask<CheckDNSEntity>() {
            @Override
            public CheckDNSEntity doInBackground() {
                CheckDNSEntity result = new CheckDNSEntity();
                List<CheckBaseEntity.ConnectCheckResultEntity> list = new ArrayList<>();
                boolean isMainDns = false;
                boolean isBackupDns = false;
                try {
                    List<String> dnsResult = new ArrayList<>();
                    ConnectErrorEntity connectError = new ConnectErrorEntity();
                    List<String> ossDns = NavTcpConfigManager.getInstance().tryHttpDnsResolution(md5, connectError);
                    // A null resolution list leaves dnsResult empty instead of failing the step.
                    if (null != ossDns) dnsResult.addAll(ossDns);
                    // Only the first character of the sub-module code is tested. A code beginning
                    // with 4 marks both main and backup as passed, 5 marks only main, 6 marks only
                    // backup, and anything else marks neither. For example, a code beginning with
                    // 5 gives main success, backup failure and an overall setSuccess(false).
                    String errorCode = connectError.getErrorCodeBuilder().getSubModuleCode();
                    if (errorCode.startsWith("4")) {
                        isMainDns = true;
                        isBackupDns = true;
                    } else if (errorCode.startsWith("5")) isMainDns = true;
                    else if (errorCode.startsWith("6")) isBackupDns = true;
                    result.setDnsResult(dnsResult);
                } catch (Exception ignored) {
                    isMainDns = false;
                    isBackupDns = false;
                }
                CheckBaseEntity.ConnectCheckResultEntity entity = new CheckBaseEntity.ConnectCheckResultEntity(
                        isMainDns, isMainDns ? CheckBaseEntity.ConnectCheckResultEntity.TYPE_DNS_SUCCESS_MAIN
                        : CheckBaseEntity.ConnectCheckResultEntity.TYPE_DNS_FAIL_MAIN);
                list.add(entity);
                ConnectCheckListener connectCheckListener = ConnectCheckManager.this.listener;
                // As in the network check, a listener cleared between steps ends the task with
                // null and no final result.
                if (null == connectCheckListener) return null;
                connectCheckListener.onItemChecked(entity);
                entity = new CheckBaseEntity.ConnectCheckResultEntity(
                        isBackupDns, isBackupDns ? CheckBaseEntity.ConnectCheckResultEntity.TYPE_DNS_SUCCESS_BACKUP
                        : CheckBaseEntity.ConnectCheckResultEntity.TYPE_DNS_FAIL_BACKUP);
                list.add(entity);
                connectCheckListener = ConnectCheckManager.this.listener;
                if (null == connectCheckListener) return null;
                connectCheckListener.onItemChecked(entity);
                // Overall DNS success needs both the main and the backup step. The list always has
                // main first, then backup.
                result.setSuccess(isMainDns && isBackupDns);
                result.setResultList(list);
                return result;
            }

            @Override
            public void onSuccess(CheckDNSEntity result) {
                ConnectCheckListener connectCheckListener = ConnectCheckManager.this.listener;
                if (null != connectCheckListener && null != result)
                    connectCheckListener.onCheckFinished(result);
            }

            @Override
            public void onDone() {
                super.onDone();
                dnsChecking = false;
            }
        };
        tasks.add(task);
        ThreadUtils.executeByCached(task);
    }

    /**
     * Busy flag for the navigation check. It is cleared in that task's onDone.
     */
    public boolean navChecking = false;
    /**
     * Races one navigation request per usable address while a separate thread probes the GameList
     * source, and reports every attempt as it ends. An empty md5 switches to a default hash and
     * turns on the invalid-app-id success rule used in onTaskFailed.
     */
    public void checkNav(String md5, String appId, List<NavigationNodeEntity> addresses) {
        if (navChecking) return;
        navChecking = true;
        ThreadUtils.SimpleTask<CheckNavEntity> task = new ThreadUtils.SimpleTask<CheckNavEntity>() {
            @Override
            public CheckNavEntity doInBackground() {
                CheckNavEntity result = new CheckNavEntity();
                // Synchronized because the GameList probe thread and the race executor's callbacks
                // may add entries concurrently.
                List<CheckBaseEntity.ConnectCheckResultEntity> resultList = Collections.synchronizedList(new ArrayList<>());
                // A one-element array so the lambda and the anonymous callbacks can write the
                // overall flag. Any success sets it true, and only the outer catch resets it to
                // false.
                boolean[] success = new boolean[1];
                boolean useGameList = TextUtils.isEmpty(md5);
                // Makes the GameList probe produce at most one event. Whichever of the probe's
                // success branch, its failure branch or the finally fallback wins compareAndSet
                // first reports, and the others stay silent.
                AtomicBoolean gameListHandled = new AtomicBoolean(false);
                try {
                    ConnectErrorEntity error = new ConnectErrorEntity();
                    // The chosen hash is used both by the GameList probe and by every navigation
                    // request.
                    final String finalMd5 = useGameList ? Utils.getDefaultMd5(3) : md5;

                    // GameList probe runs on its own thread and reports its result directly.
                    CountDownLatch gameListLatch = new CountDownLatch(1);
                    // The probe runs concurrently with the navigation race. The latch lets this
                    // background task wait for it after the race has been started.
                    Thread gameListProbeThread = new Thread(() -> {
                        try {
                            String json = GameListNavSource.probeGameList(finalMd5);
                            Logger.logInfoWithTag("NetWork->ConnectCheckManager",
                                    "[checkNav] GameList probe 成功，JSON 长度=" + json.length());
                            // If the finally fallback has already claimed the flag after the latch
                            // wait expired, this late success is dropped and is not counted in
                            // success[0].
                            if (gameListHandled.compareAndSet(false, true)) {
                                success[0] = true;
                                CheckBaseEntity.ConnectCheckResultEntity entity =
                                        new CheckBaseEntity.ConnectCheckResultEntity(
                                                true,
                                                CheckBaseEntity.ConnectCheckResultEntity
                                                        .TYPE_NAV_SUCCESS_GAMELIST);
                                resultList.add(entity);
                                ConnectCheckListener listener = ConnectCheckManager.this.listener;
                                if (listener != null) listener.onItemChecked(entity);
                            }
                        } catch (Exception e) {
                            // Only the exception's class name is logged. A probe failure is
                            // reported as GameList disabled.
                            Logger.logErrorWithTag("NetWork->ConnectCheckManager",
                                    "[checkNav] NetWork-> GameList probe 失败: " +
                                            e.getClass().getSimpleName());
                            if (gameListHandled.compareAndSet(false, true)) {
                                CheckBaseEntity.ConnectCheckResultEntity entity =
                                        new CheckBaseEntity.ConnectCheckResultEntity(
                                                false,
                                                CheckBaseEntity.ConnectCheckResultEntity
                                                        .TYPE_NAV_FAIL_GAMELIST_DISABLED);
                                resultList.add(entity);
                                ConnectCheckListener listener = ConnectCheckManager.this.listener;
                                if (listener != null) listener.onItemChecked(entity);
                            }
                        } finally {
                            // Counted down in finally, so the waiting task is released whether the
                            // probe returned or threw.
                            gameListLatch.countDown();
                        }
                    }, "checkNav-GameList");
                    // Daemon thread, so a probe still running after the wait does not keep the JVM
                    // alive.
                    gameListProbeThread.setDaemon(true);
                    gameListProbeThread.start();

                    // Navigation nodes: emit events as they complete
                    List<RaceTask<IMServerListEntity>> tasksList = new ArrayList<>();
                    for (int i = 0; i < addresses.size(); i++) {
                        NavigationNodeEntity entity = addresses.get(i);
                        // Null nodes and nodes with an empty address are skipped, but they still
                        // use up an index. This way i + 1 stays the node's 1-based position in
                        // addresses: with addresses [A, empty, C], the tasks are numbered 1 and 3.
                        if (null == entity || entity.getAddress().isEmpty()) continue;
                        tasksList.add(new NavigationRequestTask(finalMd5, entity, appId, false, i + 1, error));
                    }
                    // Every navigation task gets a 10-second limit. The same error object is
                    // shared by all tasks, and its OSS failure value is handed to the executor.
                    RaceExecutor<IMServerListEntity> executor = new RaceExecutor<>(
                            "NetWork->ConnectCheckManager", tasksList, 10L, TimeUnit.SECONDS,
                            error.getOssFailure());
                    executor.executeAllWithCallback(new RaceExecutor.TaskCallback<IMServerListEntity>() {
                        @Override
                        public void onTaskComplete(RaceTask<IMServerListEntity> task, IMServerListEntity data, long costTime) {
                            if (task instanceof NavigationRequestTask) {
                                success[0] = true;
                                NavigationRequestTask navigationRequestTask = (NavigationRequestTask) task;
                                // A node whose source is "GAMELIST" is reported with the GameList
                                // success type and any other node as normal. Either way the whole
                                // check counts as successful.
                                int typeResult = "GAMELIST".equals(navigationRequestTask.getNode().getSource())
                                        ? CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_SUCCESS_GAMELIST
                                        : CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_SUCCESS_NORMAL;
                                CheckBaseEntity.ConnectCheckResultEntity entity =
                                        new CheckBaseEntity.ConnectCheckResultEntity(true, typeResult);
                                entity.setUrl(navigationRequestTask.getNode().getAddress());
                                entity.setTimeConsuming(costTime);
                                resultList.add(entity);
                                ConnectCheckListener listener = ConnectCheckManager.this.listener;
                                if (listener != null) listener.onItemChecked(entity);
                            }
                        }

                        @Override
                        public void onAllComplete(EnhancedRaceResult<IMServerListEntity> raceResult) {
                            // Only the fastest successful response is kept as the navigation
                            // result.
                            result.setNavResult(raceResult.getFastestResult());
                        }

                        @Override
                        public void onTaskFailed(RaceTask<IMServerListEntity> task, Exception e, long costTime) {
                            if (task instanceof NavigationRequestTask) {
                                NavigationRequestTask navigationRequestTask = (NavigationRequestTask) task;
                                boolean isGameList = "GAMELIST".equals(navigationRequestTask.getNode().getSource());
                                // A status code above zero means the server answered with a code,
                                // so the failure counts as a state-code failure rather than an
                                // unreachable node.
                                boolean isNavigation = navigationRequestTask.getStatusCode() > 0;
                                boolean otherSuccess = false;
                                // Timeout is tested first, so a timed-out request is reported as a
                                // timeout even if it recorded a status code.
                                boolean isNetTimeout = executor.isTimeout(e, costTime);
                                boolean isInvalidAppId = navigationRequestTask.getStatusCode() == NavigationRequestTask.CODE_INVALID_APP_ID;
                                int typeResult;
                                if (isNetTimeout) {
                                    typeResult = isGameList ? CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_GAMELIST_TIMEOUT
                                            : CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_NORMAL_TIMEOUT;
                                } else if (isNavigation && useGameList && isInvalidAppId) {
                                    success[0] = true;
                                    typeResult = isGameList ? CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_SUCCESS_GAMELIST
                                            : CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_SUCCESS_NORMAL;
                                    otherSuccess = true;
                                } else {
                                    // The remaining failures split four ways: answered with a
                                    // status code or not, crossed with GameList source or normal.
                                    // For example, a normal node whose status code is not above
                                    // zero gets TYPE_NAV_FAIL_NORMAL_DISABLED.
                                    typeResult = isNavigation ? isGameList ? CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_GAMELIST_STATE_CODE : CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_NORMAL_STATE_CODE
                                            : isGameList ? CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_GAMELIST_DISABLED : CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_NORMAL_DISABLED;
                                }
                                CheckBaseEntity.ConnectCheckResultEntity entity =
                                        new CheckBaseEntity.ConnectCheckResultEntity(
                                                otherSuccess, typeResult);
                                entity.setUrl(navigationRequestTask.getNode().getAddress());
                                entity.setTimeConsuming(costTime);
                                // The raw status code is stored as text, even when it is zero or
                                // negative.
                                entity.setStatusCode(navigationRequestTask.getStatusCode() + "");
                                resultList.add(entity);
                                ConnectCheckListener listener = ConnectCheckManager.this.listener;
                                if (listener != null) listener.onItemChecked(entity);
                            }
                        }
                    }, navCancellables);

                    // Wait for GameList thread to finish
                    try {
                        // Waits at most 21 seconds for the probe. After a timeout the task goes
                        // on, and the finally block reports GameList as disabled unless the probe
                        // has already reported.
                        gameListLatch.await(21L, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                        // Restores the interrupt flag that await cleared, so later code on this
                        // thread can still see the interruption.
                        Thread.currentThread().interrupt();
                    }
                } catch (Exception ignored) {
                    // An exception during setup fails the whole check, even if a callback had
                    // already set success.
                    success[0] = false;
                } finally {
                    // Makes sure the listener gets a GameList outcome when the probe is still
                    // running or setup threw before the thread started. This fallback entry goes
                    // only to the listener and not into resultList.
                    if (gameListHandled.compareAndSet(false, true)) {
                        Logger.logErrorWithTag("NetWork->ConnectCheckManager",
                                "[checkNav] NetWork-> safety fallback: emitting GAMELIST_DISABLED (no GAMELIST event was emitted via normal path)");
                        CheckBaseEntity.ConnectCheckResultEntity fallback =
                                new CheckBaseEntity.ConnectCheckResultEntity(
                                        false,
                                        CheckBaseEntity.ConnectCheckResultEntity
                                                .TYPE_NAV_FAIL_GAMELIST_DISABLED);
                        ConnectCheckListener fallbackListener = ConnectCheckManager.this.listener;
                        if (fallbackListener != null) fallbackListener.onItemChecked(fallback);
                    }
                }
                // The flag is true if any GameList or navigation success was recorded and the
                // setup did not throw.
                result.setSuccess(success[0]);
                result.setResultList(resultList);
                return result;
            }

            @Override
            public void onSuccess(CheckNavEntity result) {
                ConnectCheckListener connectCheckListener = ConnectCheckManager.this.listener;
                if (null != connectCheckListener && null != result)
                    connectCheckListener.onCheckFinished(result);
            }

            @Override
            public void onDone() {
                super.onDone();
                navChecking = false;
            }
        };
        tasks.add(task);
        ThreadUtils.executeByCached(task);
    }

    /**
     * Busy flag for the server check. It is cleared in that task's onDone.
     */
    public boolean serverChecking = false;
    /**
     * Races an ECDH TCP task against every usable TCP endpoint of the given server list. A null
     * entity or endpoint list, or a list with no usable endpoint, gives a single unconnected entry
     * with an empty URL and overall failure.
     */
    public void checkServer(final IMServerListEntity entity) {
        if (serverChecking) return;
        serverChecking = true;
        ThreadUtils.SimpleTask<CheckServerEntity> task = new ThreadUtils.SimpleTask<CheckServerEntity>() {
            @Override
            public CheckServerEntity doInBackground() {
                CheckServerEntity result = new CheckServerEntity();
                List<CheckBaseEntity.ConnectCheckResultEntity> list = new ArrayList<>();
                // TCPRacer
                ConnectErrorEntity error = new ConnectErrorEntity();
                try {
                    if (null != entity && null != entity.getTcpEndpoints()) {
                        List<RaceTask<RaceTcpResultEntity>> tcpTasks = new ArrayList<>();
                        for (int i = 0; i < entity.getTcpEndpoints().size(); i++) {
                            IMServerListEntity.IMServerEndpoint endpoint = entity.getTcpEndpoints().get(i);
                            // Endpoints that are null or have an empty IP are skipped while
                            // keeping their index. Each task's target is built as "ip:port".
                            if (null == endpoint || endpoint.getIp().isEmpty()) continue;
                            tcpTasks.add(new RaceTcpByECDHTask(
                                    entity.getAppId(),
                                    endpoint.getIp() + ":" + endpoint.getPort(), i + 1, error));
                        }
                        if (tcpTasks.isEmpty()) {
                            CheckBaseEntity.ConnectCheckResultEntity unconnected =
                                    new CheckBaseEntity.ConnectCheckResultEntity(false,
                                            CheckBaseEntity.ConnectCheckResultEntity.TYPE_SERVER_UNCONNECT);
                            unconnected.setUrl("");
                            list.add(unconnected);
                            ConnectCheckListener connectCheckListener = ConnectCheckManager.this.listener;
                            if (null != connectCheckListener) connectCheckListener.onItemChecked(unconnected);
                            result.setSuccess(false);
                        } else {
                            // Each TCP task gets a 10-second limit and shares the error object
                            // with the other tasks.
                            RaceExecutor<RaceTcpResultEntity> executor = new RaceExecutor<>(
                                    "NetWork->ConnectCheckManager", tcpTasks,
                                    10L, TimeUnit.SECONDS,
                                    error.getOssFailure());
                            executor.executeAllWithCallback(new RaceExecutor.TaskCallback<RaceTcpResultEntity>() {
                                @Override
                                public void onTaskComplete(RaceTask<RaceTcpResultEntity> task, RaceTcpResultEntity data, long costTime) {
                                    if (task instanceof RaceTcpByECDHTask) {
                                        CheckBaseEntity.ConnectCheckResultEntity entity =
                                                new CheckBaseEntity.ConnectCheckResultEntity(
                                                        true, CheckBaseEntity.ConnectCheckResultEntity.TYPE_SERVER_SUCCESS);
                                        // The URL reported on success comes from the race result
                                        // data rather than from the endpoint list.
                                        entity.setUrl(data.getUrl());
                                        entity.setTimeConsuming(costTime);
                                        list.add(entity);
                                        ConnectCheckListener connectCheckListener = ConnectCheckManager.this.listener;
                                        if (null != connectCheckListener)
                                            connectCheckListener.onItemChecked(entity);
                                    }
                                }

                                // Only ever sets success to true, never back to false, so a single
                                // passing endpoint is enough.
                                void applySuccess(CheckServerEntity result, CheckBaseEntity.ConnectCheckResultEntity entity) {
                                    if (entity.isSuccess())
                                        result.setSuccess(true);
                                }
                                @Override
                                public void onAllComplete(EnhancedRaceResult<RaceTcpResultEntity> raceResult) {
                                    // Any successful endpoint marks the whole check as successful.
                                    list.forEach(entity -> applySuccess(result, entity));
                                }
                                @Override
                                public void onTaskFailed(RaceTask<RaceTcpResultEntity> task, Exception e, long costTime) {
                                    if (task instanceof RaceTcpByECDHTask) {
                                        RaceTcpByECDHTask tcpTask = (RaceTcpByECDHTask) task;
                                        // A timeout is reported as unconnected. Any other failure
                                        // is reported as TYPE_SERVER_KEY.
                                        boolean isTimeout = executor.isTimeout(e, costTime);
                                        int typeResult = isTimeout ? CheckBaseEntity.ConnectCheckResultEntity.TYPE_SERVER_UNCONNECT : CheckBaseEntity.ConnectCheckResultEntity.TYPE_SERVER_KEY;
                                        CheckBaseEntity.ConnectCheckResultEntity entity =
                                                new CheckBaseEntity.ConnectCheckResultEntity(
                                                        false, typeResult);
                                        // No result data exists on failure, so the task's tag is
                                        // used as the URL.
                                        entity.setUrl(tcpTask.getTag());
                                        entity.setTimeConsuming(costTime);
                                        list.add(entity);
                                        ConnectCheckListener connectCheckListener = ConnectCheckManager.this.listener;
                                        if (null != connectCheckListener) connectCheckListener.onItemChecked(entity);
                                    }
                                }
                            }, cancellables);
                        }
                    } else {
                        CheckBaseEntity.ConnectCheckResultEntity unconnected =
                                new CheckBaseEntity.ConnectCheckResultEntity(false,
                                        CheckBaseEntity.ConnectCheckResultEntity.TYPE_SERVER_UNCONNECT);
                        unconnected.setUrl("");
                        list.add(unconnected);
                        ConnectCheckListener connectCheckListener = ConnectCheckManager.this.listener;
                        if (null != connectCheckListener) connectCheckListener.onItemChecked(unconnected);
                        result.setSuccess(false);
                    }
                    // Reached after the race call returns or after one of the unconnected
                    // branches, so the list holds whatever entries were added up to this point.
                    result.setResultList(list);
                } catch (Exception ignored) {
                    // On an exception the check fails, but the entries collected so far are still
                    // returned.
                    result.setSuccess(false);
                    result.setResultList(list);
                }
                return result;
            }

            @Override
            public void onSuccess(CheckServerEntity result) {
                ConnectCheckListener connectCheckListener = ConnectCheckManager.this.listener;
                if (null != connectCheckListener && null != result)
                    connectCheckListener.onCheckFinished(result);
            }

            @Override
            public void onDone() {
                super.onDone();
                serverChecking = false;
            }
        };
        tasks.add(task);
        ThreadUtils.executeByCached(task);
    }

    /**
     * Raw list of every SimpleTask these methods have started. cancelAll hands it to
     * ThreadUtils.cancel and then empties it.
     */
    public List tasks = new ArrayList();
    /**
     * This one-slot array is passed to each server executor run, and navCancellables to each
     * navigation executor run. cancelAll cancels whatever is in slot 0 of both.
     */
    public RaceExecutor.Cancellable[] cancellables = new RaceExecutor.Cancellable[1];
    private RaceExecutor.Cancellable[] navCancellables = new RaceExecutor.Cancellable[1];
    /**
     * Cancels every registered check task and both race executors, then installs fresh slot arrays
     * so that runs started afterwards get new slots. Synchronized with setListener so a listener
     * swap and its cancellation cannot interleave with another cancelAll.
     */
    public synchronized void cancelAll() {
        ThreadUtils.cancel(tasks);
        if (null != cancellables[0]) cancellables[0].cancel();
        if (null != navCancellables[0]) navCancellables[0].cancel();
        tasks.clear();
        cancellables = new RaceExecutor.Cancellable[1];
        navCancellables = new RaceExecutor.Cancellable[1];
    }

    /**
     * The new listener is stored before cancelling, so a check that still reports afterwards
     * reports to it. Passing null both detaches the listener and cancels. The network and DNS
     * checks also stop early when they next read the null listener.
     */
    public synchronized void setListener(ConnectCheckListener listener) {
        this.listener = listener;
        cancelAll();
    }
}
