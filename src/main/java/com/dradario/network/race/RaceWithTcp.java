/*
 * Picks a TCP endpoint for appId by racing the active endpoints of the server list, group by group
 * in descending weight. raceTcp clears the recorded init error type and collects the urls of all
 * active endpoints. It then races each weight group through a RaceExecutor with a 10-second limit
 * and returns the first group's fastest result. All tasks share one ConnectErrorEntity: they and
 * this class append failures to its TCP failure list. When the server list is null or every group
 * fails, the init error type is set to TCP_FAILURE and null is returned.
 */
package com.dradario.network.race;

import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.entity.RaceTcpResultEntity;
import com.dradario.network.race.base.EnhancedRaceResult;
import com.dradario.network.race.base.RaceExecutor;
import com.dradario.network.race.base.RaceFailure;
import com.dradario.network.race.base.RaceTask;
import com.dradario.network.util.Utils;
import com.drasano.Logger;
import com.drasano.code.InitializationErrorTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class RaceWithTcp {
    private static final String TAG = "NetWork->RaceWithTcp";
    public final String appId;
    public final IMServerListEntity serverList;
    /**
     * Shared with every task created here, so all failures and the error code of one race end up
     * in this object.
     */
    public final ConnectErrorEntity connectError;

    public RaceWithTcp(String appId, IMServerListEntity serverList, ConnectErrorEntity connectError) {
        this.appId = appId;
        this.serverList = serverList;
        this.connectError = connectError;
    }

    public RaceTcpResultEntity raceTcp() {
        Logger.logDebugWithTag(TAG, "TCP Racing: Starting with " + (this.serverList != null ? this.serverList.getTcpEndpoints().size() : 0) + " endpoints");

        // Cleared so the error type reflects only this race; it is set again only on the null-list
        // and all-groups-failed paths.
        this.connectError.getErrorCodeBuilder().clearInitializationErrorType();

        if (this.serverList == null) {
            Logger.logErrorWithTag(TAG, "TCP Racing FAILED: IMServerListEntity is null");
            this.connectError.getTcpFailure().add(new RaceFailure(TAG, new RuntimeException("IMServerListEntity is null")));
            this.connectError.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.TCP_FAILURE);
            return null;
        }

        List<IMServerListEntity.IMServerEndpoint> tcpEndpoints = this.serverList.getTcpEndpoints();
        // An empty endpoint list returns null without recording a failure or setting TCP_FAILURE,
        // unlike the null-list and all-groups-failed cases.
        if (tcpEndpoints.isEmpty()) {
            Logger.logErrorWithTag(TAG, "TCP Racing: No TCP endpoints found, skipping");
            return null;
        }

        List<List<IMServerListEntity.IMServerEndpoint>> serverGroups = this.groupAndSortServers(tcpEndpoints);

        // Urls come from every active endpoint across all weights, in list order, and are later
        // attached to whichever result wins.
        List<String> urls = new ArrayList<>();
        for (IMServerListEntity.IMServerEndpoint endpoint : tcpEndpoints) {
            if (endpoint != null && endpoint.isActive()) {
                urls.add(endpoint.getTcpUrl());
            }
        }

        // Groups are raced one after another, so a lower-weight group runs only when every higher
        // one produced no result; for weights 10, 10 and 5 the two weight-10 endpoints race first
        // and the weight-5 endpoint only after they fail.
        for (List<IMServerListEntity.IMServerEndpoint> group : serverGroups) {
            RaceTcpResultEntity result = this.raceServerGroup(group, urls);
            if (result != null) {
                Logger.logDebugWithTag(TAG, "TCP Racing SUCCESS: Winner=" + result.getUrl());
                return result;
            }
        }

        Logger.logErrorWithTag(TAG, "executeRace failed, all server groups failed, appId=" + this.appId);
        this.connectError.getTcpFailure().add(new RaceFailure(TAG, new RuntimeException("All IM server groups failed")));
        this.connectError.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.TCP_FAILURE);
        return null;
    }

    /**
     * groupingBy yields a map keyed by weight with no order, so the entries are sorted by key in
     * reverse to put the highest weight first; within a group endpoints keep their list order.
     */
    public final List<List<IMServerListEntity.IMServerEndpoint>> groupAndSortServers(List<IMServerListEntity.IMServerEndpoint> tcpEndpoints) {
        // Active endpoints grouped by weight, highest weight first
        List<List<IMServerListEntity.IMServerEndpoint>> sortedGroups = tcpEndpoints.stream()
                .filter(RaceWithTcp::isEndpointUsable)
                .collect(Collectors.groupingBy(IMServerListEntity.IMServerEndpoint::getWeight))
                .entrySet().stream()
                .sorted(Map.Entry.<Integer, List<IMServerListEntity.IMServerEndpoint>>comparingByKey().reversed())
                .map(Map.Entry::getValue)
                .collect(Collectors.toList());

        // Uses the same condition as the filter above, so this count equals the total size of all
        // groups; it is only logged.
        long totalActiveServers = tcpEndpoints.stream().filter(RaceWithTcp::isEndpointActive).count();
        Logger.logInfoWithTag(TAG, "groupAndSortIMServers, total groups=" + sortedGroups.size() + ", total active servers=" + totalActiveServers);
        return sortedGroups;
    }

    public final RaceTcpResultEntity raceServerGroup(List<IMServerListEntity.IMServerEndpoint> group, List<String> urls) {
        if (group == null || group.isEmpty()) {
            Logger.logErrorWithTag(TAG, "raceServerGroup, server group is empty");
            return null;
        }

        // Every endpoint in a group from groupAndSortServers has the same weight, so the first
        // one's weight names the group.
        Logger.logInfoWithTag(TAG, "raceServerGroup start, group size=" + group.size() + ", weight=" + group.get(0).getWeight());
        List<RaceTask<RaceTcpResultEntity>> raceTasks = new ArrayList<>();

        for (IMServerListEntity.IMServerEndpoint endpoint : group) {
            // Repeats the active filter so a group passed in by another caller is screened as
            // well.
            if (endpoint != null && endpoint.isActive()) {
                // Each task receives this.connectError, so its failures are recorded in the same
                // shared list.
                raceTasks.add(new RaceTcpByECDHTask(this.appId, endpoint.getTcpUrl(), endpoint.getWeight(), this.connectError));
                Logger.logInfoWithTag(TAG, "raceServerGroup, add task for server=" + endpoint.getTcpUrl() + ", weight=" + endpoint.getWeight());
            }
        }

        if (raceTasks.isEmpty()) {
            Logger.logErrorWithTag(TAG, "raceServerGroup, no valid tasks");
            return null;
        }

        // The executor also gets the shared TCP failure list, and its metrics are used in the
        // failure message below when no result is produced.
        EnhancedRaceResult<RaceTcpResultEntity> enhancedResult = new RaceExecutor<>(
                TAG + "_Group",
                raceTasks,
                10L,
                TimeUnit.SECONDS,
                this.connectError.getTcpFailure()
        ).executeRace();

        if (enhancedResult.getFastestResult() != null) {
            // The winner carries the urls of all active endpoints, not only those of its own
            // group.
            enhancedResult.getFastestResult().setUrlList(urls);
            Logger.logInfoWithTag(TAG, "raceServerGroup success, winner=" + enhancedResult.getFastestResult().getUrl());
            return enhancedResult.getFastestResult();
        }

        Logger.logErrorWithTag(TAG, "raceServerGroup failed, group weight=" + group.get(0).getWeight());
        // Records a group-level failure but leaves the error code alone; raceTcp sets TCP_FAILURE
        // only after every group has failed.
        this.connectError.getTcpFailure().add(new RaceFailure(TAG, new RuntimeException(
                "Server group race failed, weight=" + group.get(0).getWeight() + ", Metrics=" + Utils.formatMetrics(TAG, enhancedResult.getMetrics())
        )));
        return null;
    }

    public static boolean isEndpointActive(IMServerListEntity.IMServerEndpoint endpoint) {
        return endpoint != null && endpoint.isActive();
    }

    /**
     * Same test as isEndpointActive; this one filters endpoints into groups, while the other only
     * counts them for the log.
     */
    public static boolean isEndpointUsable(IMServerListEntity.IMServerEndpoint endpoint) {
        return endpoint != null && endpoint.isActive();
    }
}
