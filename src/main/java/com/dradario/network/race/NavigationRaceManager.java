/*
 * Races navigation requests to obtain an IM server list and keeps the fallback navigation
 * endpoints current. race() returns null at once on a fatal error, clears the initialization error
 * type, builds one NavigationRequestTask per usable node and runs them through RaceExecutor with a
 * 10-second limit. The first successful result is returned after its domestic and overseas
 * fallback endpoints, minus ":8088" entries, are pushed to NavTcpConfigManager. If the race fails
 * without a fatal error, tryFallbackRetry runs one more race over fallback nodes, unless the
 * original list already held a fallback node. Every failure path appends a RaceFailure to
 * connectError's OSS list and sets OSS_FAILURE on its error-code builder.
 */
package com.dradario.network.race;

import com.dradario.network.NavTcpConfigManager;
import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.entity.NavigationNodeEntity;
import com.dradario.network.race.base.BaseRaceTask;
import com.dradario.network.race.base.EnhancedRaceResult;
import com.dradario.network.race.base.RaceExecutor;
import com.dradario.network.race.base.RaceFailure;
import com.dradario.network.util.Utils;
import com.drasano.Logger;
import com.drasano.code.InitializationErrorTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 导航竞速管理器
 * <p>
 * 管理多个导航节点的并发竞速，返回最快响应的结果
 * <p>
 * 策略：
 * - 并发启动所有导航请求，使用RaceExecutor进行超时+竞速控制
 * - 设置10秒超时机制
 * - 首次竞速失败时，使用兜底导航节点重试一次
 * - 竞速成功后过滤8088端口并更新兜底地址
 */
public class NavigationRaceManager {

    /**
     * Used both for log lines and as the source name of every RaceFailure recorded here.
     */
    private static final String TAG = "NetWork->NavigationRaceManager";
    public final String appId;
    public final String region;
    /**
     * May be null or empty; race() checks this before createTasks iterates it, so createTasks
     * itself assumes a non-null list.
     */
    public final List<NavigationNodeEntity> navigationNodes;

    /**
     * Shared with every task and with RaceExecutor, which also receives its OSS failure list.
     */
    public final ConnectErrorEntity connectError;

    public NavigationRaceManager(String appId, String region,
                                List<NavigationNodeEntity> navigationNodes,
                                ConnectErrorEntity connectError) {
        this.appId = appId;
        this.region = region;
        this.navigationNodes = navigationNodes;
        this.connectError = connectError;
    }

    /**
     * 执行导航竞速
     * <p>
     * 竞速场景：
     * - 导航节点地址：同时向多个导航节点请求IM服务器列表，取第一个成功的，所有节点失败时走兜底地址并重试一次
     *
     * @return IM服务器列表，如果全部超时或失败则返回null
     */
    public IMServerListEntity race() {
        // 致命错误预检查：快速失败
        if (connectError.isFatalError()) {
            // A fatal error set by an earlier step makes the race pointless, so no tasks are
            // created and no error state is changed.
            Logger.logErrorWithTag(TAG, "Navigation Racing ABORTED (pre-check): fatalError already set, skip nav race");
            return null;
        }
        Logger.logInfoWithTag(TAG, "Navigation Racing: Starting with " + (navigationNodes == null ? 0 : navigationNodes.size()) + " nodes");
        // 竞速前清空本模块及下游瞬时错误类型
        connectError.getErrorCodeBuilder().clearInitializationErrorType();

        // 检查导航节点列表
        if (navigationNodes == null || navigationNodes.isEmpty()) {
            // An empty node list is reported as an OSS failure and no fallback retry is attempted.
            Logger.logErrorWithTag(TAG, "Navigation Racing FAILED: No navigation nodes available");
            // 记录到oss
            connectError.getOssFailure().add(new RaceFailure(TAG, new RuntimeException("navigationNodes is empty")));
            //  设置错误码
            connectError.getErrorCodeBuilder()
                    .withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
            return null;
        }

        // 检查是否使用兜底地址
        boolean isUsingFallbackNodes = isUsingFallbackNodes();

        // 创建导航任务
        List<BaseRaceTask<IMServerListEntity>> tasks = createTasks(false);

        // Tasks can be empty even with nodes present, when every node is null or has an empty
        // address.
        if (tasks.isEmpty()) {
            Logger.logErrorWithTag(TAG, "Navigation Racing FAILED: No valid navigation tasks");
            connectError.getOssFailure().add(new RaceFailure(TAG, new RuntimeException("no valid navigation tasks")));
            // 设置错误码
            connectError.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
            return null;
        }

        // 使用 RaceExecutor 执行竞速
        RaceExecutor<IMServerListEntity> raceExecutor = new RaceExecutor<>(
                TAG, tasks, 10, TimeUnit.SECONDS, connectError.getOssFailure(), connectError);

        // Runs all tasks concurrently and returns whatever finished within 10 seconds; failures
        // land in connectError's OSS list.
        EnhancedRaceResult<IMServerListEntity> result = raceExecutor.executeRace();

        // 处理结果
        IMServerListEntity firstSuccessResult = result.getFastestResult();
        // Null means no task succeeded in time, whether through errors or the timeout.
        if (firstSuccessResult != null) {
            // 导航竞速成功

            Logger.logInfoWithTag(TAG, "Navigation Racing SUCCESS: Got " + firstSuccessResult.getImServers().size() + " IM servers");
            // 更新兜底地址
            updateFallbackEndpoints(firstSuccessResult);
            return firstSuccessResult;
        }

        // 致命故障(如AppID错误)不用重试兜底地址，直接中断
        if (connectError.isFatalError()) {
            // Checked again because a task may have set the fatal flag during this race; a
            // fallback race would fail the same way.
            Logger.logErrorWithTag(TAG, "Navigation Racing ABORTED: fatal error (invalid app ID), skip fallback retry");
            return null;
        }
        // The fallback flag passed on was computed from navigationNodes before the race started.
        Logger.logDebugWithTag(TAG, "Navigation Racing: First attempt failed, trying fallback");
        // 第一次尝试失败,尝试使用兜底地址重试一次
        return tryFallbackRetry(isUsingFallbackNodes);
    }

    /**
     * 过滤掉8088端口的地址
     *
     * @param endpoints 服务器端点列表
     * @return 过滤后的端点列表
     */
    public final List<String> filterPort8088(List<String> endpoints) {
        // For ["a:8088", "b:443", null, "", "c:18088"] the result is ["b:443", "c:18088"]: null
        // and empty entries are dropped, and ":18088" does not end in ":8088". The log would read
        // "5 -> 2".
        List<String> filtered = new ArrayList<>();
        for (String endpoint : endpoints) {
            if (endpoint == null || endpoint.isEmpty()) {
                continue;
            }
            // 排除以:8088端口结尾的地址
            if (!endpoint.endsWith(":8088")) {
                filtered.add(endpoint);
            }
        }
        Logger.logDebugWithTag(TAG, "filter8088Ports: " + endpoints.size() + " -> " + filtered.size());
        return filtered;
    }

    /**
     * 创建导航任务列表
     */
    public final List<BaseRaceTask<IMServerListEntity>> createTasks(boolean isUseInnerProxy) {
        List<BaseRaceTask<IMServerListEntity>> tasks = new ArrayList<>();

        for (int i = 0; i < navigationNodes.size(); i++) {
            // Nodes with an empty address are skipped; the task number stays i + 1, so for [A,
            // null, C] the tasks are numbered 1 and 3.
            NavigationNodeEntity node = navigationNodes.get(i);
            // 验证节点有效性
            if (node == null || node.getAddress().isEmpty()) {
                continue;
            }
            // The first race always runs with isUseInnerProxy false, since race() calls
            // createTasks(false).
            tasks.add(new NavigationRequestTask(appId, node, region, isUseInnerProxy, i + 1, connectError));
        }

        Logger.logDebugWithTag(TAG, "createNavigationTasks, created " + tasks.size() + " tasks, useInnerProxy=" + isUseInnerProxy);
        return tasks;
    }

    /**
     * 创建导航任务列表(使用自定义节点列表)
     *
     * @param nodes         自定义导航节点列表
     * @param isUseInnerProxy 是否使用内网代理
     * @return 导航任务列表
     */
    public final List<BaseRaceTask<IMServerListEntity>> createTasksWithNodes(
            List<NavigationNodeEntity> nodes, boolean isUseInnerProxy) {
        List<BaseRaceTask<IMServerListEntity>> tasks = new ArrayList<>();

        for (int i = 0; i < nodes.size(); i++) {
            NavigationNodeEntity node = nodes.get(i);
            // Same skip rule as createTasks, applied to a caller-supplied list; nodes must be
            // non-null.
            if (node == null || node.getAddress().isEmpty()) {
                continue;
            }
            tasks.add(new NavigationRequestTask(appId, node, region, isUseInnerProxy, i + 1, connectError));
        }

        Logger.logDebugWithTag(TAG, "createNavigationTasksWithNodes, created " + tasks.size() + " tasks, useInnerProxy=" + isUseInnerProxy);
        return tasks;
    }

    /**
     * 创建兜底节点任务列表(不使用内网代理)
     *
     * @param fallbackNodes 兜底导航节点列表
     * @return 导航任务列表
     */
    public final List<BaseRaceTask<IMServerListEntity>> createTasksWithDefaultProxy(List<NavigationNodeEntity> fallbackNodes) {
        // Always builds tasks without the inner proxy.
        return createTasksWithNodes(fallbackNodes, false);
    }

    /**
     * 检查当前是否使用兜底地址
     * <p>
     * 如果当前导航节点列表中包含兜底节点，说明已经在使用兜底地址
     *
     * @return 如果使用的是兜底节点返回true，否则返回false
     */
    public final boolean isUsingFallbackNodes() {
        // True as soon as one node is marked fallback, so a mixed list counts as already using
        // fallback nodes.
        if (navigationNodes != null && !navigationNodes.isEmpty()) {
            // 遍历判断是否有兜底节点
            for (NavigationNodeEntity node : navigationNodes) {
                if (node != null && node.isFallback()) {
                    Logger.logDebugWithTag(TAG, "isUsingFallbackNodes, found fallback node=" + node.getAddress());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 尝试使用兜底地址重试导航
     *
     * @param isUsingFallbackNodes 当前是否已经使用的是兜底地址
     * @return IMServerListEntity如果成功,否则返回null
     */
    public final IMServerListEntity tryFallbackRetry(boolean isUsingFallbackNodes) {
        Logger.logDebugWithTag(TAG, "tryFallbackRetry start, appId=" + appId + ", region=" + region + ", isUsingFallback=" + isUsingFallbackNodes);

        // 如果当前已经是兜底地址,不再重试兜底地址
        if (isUsingFallbackNodes) {
            Logger.logErrorWithTag(TAG, "tryFallbackRetry failed, already using fallback nodes, no more fallback available");
            // 记录到oss，设置错误码
            String errMsg ="already using fallback nodes, no more fallback available";
            connectError.getOssFailure().add(new RaceFailure(TAG, new RuntimeException(errMsg)));
            // 组装错误码
            String majorModuleCode = getSubModuleFirstChar(connectError);
            // The sub-module becomes the first character of the current code plus "0", for example
            // "31" becomes "30".
            connectError.getErrorCodeBuilder().withInitializationSubModule(majorModuleCode+"0")
                    .withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
            return null;
        }

        // Errors while fetching fallback nodes or racing them are caught below and recorded as OSS
        // failures instead of escaping race().
        try {
            // 获取兜底节点
            List<NavigationNodeEntity> fallbackNodes = NavTcpConfigManager
                    .getInstance()
                    .getFallbackNavigationNodes(region,connectError);

            // NavTcpConfigManager is given connectError too, so it may also record details there.
            if (fallbackNodes == null || fallbackNodes.isEmpty()) {
                Logger.logErrorWithTag(TAG, "tryFallbackRetry failed, no fallback nodes available");
                // 记录到oss，设置错误码
                String errMsg ="no fallback nodes available";
                connectError.getOssFailure().add(new RaceFailure(TAG, new RuntimeException(errMsg)));
                // 组装错误码
                String majorModuleCode = getSubModuleFirstChar(connectError);
                connectError.getErrorCodeBuilder().withInitializationSubModule(majorModuleCode+"0")
                        .withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
                return null;
            }
            Logger.logDebugWithTag(TAG, "tryFallbackRetry, got fallback nodes count=" + fallbackNodes.size());

            // 创建兜底任务列表
            List<BaseRaceTask<IMServerListEntity>> fallbackTasks = createTasksWithDefaultProxy(fallbackNodes);
            // Empty when every fallback node is null or has an empty address.
            if (fallbackTasks.isEmpty()) {
                Logger.logErrorWithTag(TAG, "tryFallbackRetry failed, no valid fallback tasks");
                // 记录到oss，设置错误码
                String errMsg = "no valid fallback tasks";
                connectError.getOssFailure().add(new RaceFailure(TAG, new RuntimeException(errMsg)));
                // 组装错误码
                String majorModuleCode = getSubModuleFirstChar(connectError);
                connectError.getErrorCodeBuilder().withInitializationSubModule(majorModuleCode+"0")
                        .withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
                return null;
            }

            // 使用RaceExecutor执行竞速
            RaceExecutor<IMServerListEntity> raceExecutor = new RaceExecutor<>(
                    TAG, fallbackTasks, 10, TimeUnit.SECONDS, connectError.getOssFailure(), connectError);

            // This second race has its own 10-second limit, so a full failure can take about 20
            // seconds in total.
            EnhancedRaceResult<IMServerListEntity> result = raceExecutor.executeRace();

            IMServerListEntity firstSuccessResult = result.getFastestResult();
            // On success the fallback endpoints are refreshed just as after the first race.
            if (firstSuccessResult != null) {
                //兜底地址重试成功
                Logger.logInfoWithTag(TAG, "tryFallbackRetry success, appId=" + appId + ", result=" + firstSuccessResult);
                // 更新兜底地址
                updateFallbackEndpoints(firstSuccessResult);
                return firstSuccessResult;
            } else {
                Logger.logErrorWithTag(TAG, "tryFallbackRetry failed, all fallback tasks timeout, appId=" + appId);
                //兜底地址重试失败，全部超时
                // 记录到oss，设置错误码
                String errMsg = "all fallback tasks timeout, appId=" + appId ;
                // The metrics are folded into the message so the OSS record shows how each
                // fallback task ended.
                connectError.getOssFailure().add(new RaceFailure(TAG, new RuntimeException(errMsg+", Metrics="+Utils.formatMetrics(TAG,result.getMetrics()))));

                // 组装错误码
                String majorModuleCode = getSubModuleFirstChar(connectError);
                connectError.getErrorCodeBuilder().withInitializationSubModule(majorModuleCode+"0")
                        .withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
            }
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "tryFallbackRetry exception, appId=" + appId + ", e=" + e);
            // 记录到oss，设置错误码
            String errMsg ="tryFallbackRetry exception, appId=" + appId + ", e=" + e;
            connectError.getOssFailure().add(new RaceFailure(TAG, new RuntimeException(errMsg)));
            // 组装错误码
            String majorModuleCode = getSubModuleFirstChar(connectError);
            connectError.getErrorCodeBuilder().withInitializationSubModule(majorModuleCode+"0")
                    .withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
        }
        // Reached after the timeout branch or the catch; each path has already recorded an OSS
        // failure and error code.
        return null;
    }

    /**
     * 更新兜底地址
     * 将导航结果中的国内/海外兜底地址过滤8088端口后交给 NavTcpConfigManager 更新
     *
     */
    public final void updateFallbackEndpoints(IMServerListEntity imServerList) {
        // Results without fallback endpoints leave the stored endpoints unchanged.
        if (imServerList == null || imServerList.getFallbackEndpoints() == null) {
            Logger.logDebugWithTag(TAG, "updateFallbackEndpointsIfNeeded, no fallback endpoints to check");
            return;
        }

        // Exceptions here are only logged, so a failed update never turns a successful race into a
        // failure.
        try {
            IMServerListEntity.FallbackEndpoints fallback = imServerList.getFallbackEndpoints();
            NavTcpConfigManager nacosManager = NavTcpConfigManager.getInstance();

            // 更新国内兜底地址(过滤掉8088端口)
            if (fallback.getDomesticEndpoints() != null && !fallback.getDomesticEndpoints().isEmpty()) {
                List<String> filteredDomestic = filterPort8088(fallback.getDomesticEndpoints());
                // An entirely ":8088" list still triggers an update with an empty list; only a
                // null or empty input list skips it.
                nacosManager.updateFallbackEndpoints("CN", filteredDomestic);
            }

            // 更新海外兜底地址(过滤掉8088端口)
            if (fallback.getOverseasEndpoints() != null && !fallback.getOverseasEndpoints().isEmpty()) {
                List<String> filteredOverseas = filterPort8088(fallback.getOverseasEndpoints());
                // Overseas endpoints are stored under the "OVERSEAS" key, separate from "CN".
                nacosManager.updateFallbackEndpoints("OVERSEAS", filteredOverseas);
            }

            Logger.logDebugWithTag(TAG, "updateFallbackEndpointsIfNeeded completed");
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "updateFallbackEndpointsIfNeeded failed, e=" + e);
        }
    }

    public final String getSubModuleFirstChar(ConnectErrorEntity connectErrorResult) {
        // A null code or one of length 0 or 1 yields "0", so "5" becomes "0" and "31" becomes "3".
        String code = connectErrorResult.getErrorCodeBuilder().getSubModuleCode();
        return (code == null || code.length() <= 1) ? "0" : code.substring(0, 1);
    }
}
