/*
 * Finds navigation nodes for a region and keeps a fallback list per region. getNavigationNodes
 * asks tryHttpDnsResolution, which runs both resolver tasks, merges the decoded addresses and
 * records the outcome on the shared ConnectErrorEntity. Only when that yields nothing does it turn
 * to getFallbackEndpointsByRegion, which reads MMKV first and the system property second.
 * updateFallbackEndpoints writes the MMKV list that later reads prefer, and a separate race
 * returns what two independent DNS tasks report as the fastest result.
 */
package com.dradario.network;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.entity.NavigationNodeEntity;
import com.dradario.network.race.IndependentlyDnsRaceTask;
import com.dradario.network.race.RaceDNSTask;
import com.dradario.network.race.base.EnhancedRaceResult;
import com.dradario.network.race.base.RaceExecutor;
import com.dradario.network.race.base.RaceTask;
import com.dradario.network.util.DecoderUtil;
import com.drasano.Logger;
import com.drasano.code.InitializationErrorTypes;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Navigation node configuration:
 * - nodes by DNS: the AAAA records of md5hex(region) at the DNS-over-HTTPS resolvers (main over OkHttp,
 *   backup over Netty) carry a JSON array of "host:port" (DecoderUtil.decodeIpv6Chunks); the
 *   sub-module category records which resolvers answered: 4 both, 5 main only, 6 backup only, 7 none;
 * - fallback nodes per region ("CN" or "OVERSEAS"), replaced by those a navigation reply brings;
 *   before any reply, the setting "network.navFallbackNodes" (comma separated, by default the local
 *   server on this machine);
 * - the independently configured DNS race of an enterprise id.
 */
public class NavTcpConfigManager {

    private static final String TAG = "NetWork->NavTcpConfigManager";
    public static final String KEY_FALLBACK_NODES = "network.navFallbackNodes";
    public static final String DEFAULT_FALLBACK_NODES = "127.0.0.1:8780";
    private static final String KEY_FALLBACK_PREFIX = "fallback_endpoints_";

    private static NavTcpConfigManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance. The instance holds no
     * fields, so state lives in MMKV and in the ConnectErrorEntity passed in.
     */
    public static synchronized NavTcpConfigManager getInstance() {
        if (instance == null) {
            instance = new NavTcpConfigManager();
        }
        return instance;
    }

    public IMServerListEntity runIndependentDnsRace(String appId, String region, ConnectErrorEntity connectError) {
        List<RaceTask<IMServerListEntity>> tasks = new ArrayList<>();
        tasks.add(new IndependentlyDnsRaceTask(appId, "dns_independently_ali_4a", 2, connectError));
        tasks.add(new IndependentlyDnsRaceTask(appId, "dns_independently_cf_4a", 1, connectError));
        // Both tasks and the executor share connectError, and its independent-DNS failure entry is
        // passed to the executor. The race is bounded to 10 seconds.
        return new RaceExecutor<>(TAG, tasks, 10, TimeUnit.SECONDS,
                connectError.getIndependentlyDnsFailure(), connectError).executeRace().getFastestResult();
    }

    public List<NavigationNodeEntity> getNavigationNodes(String region, ConnectErrorEntity connectError) {
        List<NavigationNodeEntity> nodes = new ArrayList<>();
        for (String address : tryHttpDnsResolution(region, connectError)) {
            nodes.add(new NavigationNodeEntity(address, false, "DNS"));
        }
        // Also reached when the md5 of the region fails, since that path returns an empty list.
        if (nodes.isEmpty()) {
            Logger.logInfoWithTag(TAG, "getNavigationNodes: no DNS nodes, using fallback nodes, region=" + region);
            return getFallbackNavigationNodes(region, connectError);
        }
        return nodes;
    }

    public List<NavigationNodeEntity> getFallbackNavigationNodes(String region, ConnectErrorEntity connectError) {
        List<NavigationNodeEntity> nodes = new ArrayList<>();
        for (String address : getFallbackEndpointsByRegion(region)) {
            nodes.add(new NavigationNodeEntity(address, true, "FALLBACK"));
        }
        return nodes;
    }

    public List<String> getFallbackEndpointsByRegion(String region) {
        // Example: region "cn" reads fallback_endpoints_CN, while "us", "" or null read
        // fallback_endpoints_OVERSEAS.
        String stored = MMKV.mmkvWithID("KV_Network_NavTcp").getString(KEY_FALLBACK_PREFIX + regionKey(region), "");
        if (!TextUtils.isEmpty(stored)) {
            // Malformed stored JSON is not caught here, so the exception reaches the caller. A
            // stored "[]" or "null" falls through to the defaults.
            String[] endpoints = GsonUtils.fromJson(stored, String[].class);
            if (endpoints != null && endpoints.length > 0) {
                // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from
                // this result.
                return Arrays.asList(endpoints);
            }
        }
        List<String> defaults = new ArrayList<>();
        // Splits on commas, trims each entry and drops blanks: " a:1, ,b:2" gives [a:1, b:2].
        for (String address : System.getProperty(KEY_FALLBACK_NODES, DEFAULT_FALLBACK_NODES).split(",")) {
            if (!address.trim().isEmpty()) {
                defaults.add(address.trim());
            }
        }
        return defaults;
    }

    public void updateFallbackEndpoints(String region, List<String> endpoints) {
        // Overwrites the region's list. Writing an empty list makes later reads use the defaults
        // again.
        MMKV.mmkvWithID("KV_Network_NavTcp").putString(KEY_FALLBACK_PREFIX + regionKey(region), GsonUtils.toJson(endpoints));
    }

    /** Resolves the region's navigation nodes with both resolvers; returns every address found. */
    public List<String> tryHttpDnsResolution(String region, ConnectErrorEntity connectError) {
        String domain;
        try {
            domain = DecoderUtil.md5Hex(region == null ? "" : region);
        } catch (Exception e) {
            return Collections.emptyList();
        }
        RaceDNSTask main = new RaceDNSTask(domain, false, 2, connectError);
        RaceDNSTask backup = new RaceDNSTask(domain, true, 1, connectError);
        // The list is synchronized for the executor's callbacks. answered records whether the main
        // (0) and backup (1) results decoded.
        List<String> addresses = Collections.synchronizedList(new ArrayList<>());
        boolean[] answered = new boolean[2];
        new RaceExecutor<>(TAG, Arrays.<RaceTask<String[]>>asList(main, backup), 15, TimeUnit.SECONDS,
                connectError.getOssFailure()).executeAllWithCallback(new RaceExecutor.TaskCallback<String[]>() {
            @Override
            public void onTaskComplete(RaceTask<String[]> task, String[] records, long duration) {
                try {
                    // A decode or parse failure, including a null array, throws into the catch.
                    // That resolver then stays unanswered even if it returned records.
                    for (String address : GsonUtils.fromJson(DecoderUtil.decodeIpv6Chunks(Arrays.asList(records)), String[].class)) {
                        if (!addresses.contains(address)) {
                            addresses.add(address);
                        }
                    }
                    // Set only after every address is merged. An address returned by both
                    // resolvers is kept once.
                    answered[task == main ? 0 : 1] = true;
                } catch (Exception e) {
                    Logger.logWarnWithTag(TAG, "tryHttpDnsResolution: undecodable records from " + task.getTag() + ", e=" + e);
                }
            }

            @Override
            public void onTaskFailed(RaceTask<String[]> task, Exception exception, long duration) {
            }

            @Override
            public void onAllComplete(EnhancedRaceResult<String[]> result) {
            }
        });
        // Example: if main decodes and backup fails, the result is "5", recorded as sub-module
        // "50"; if neither decodes, it is "7" and "70".
        String category = answered[0] && answered[1] ? "4" : answered[0] ? "5" : answered[1] ? "6" : "7";
        connectError.getErrorCodeBuilder().withInitializationSubModule(category + "0");
        if (addresses.isEmpty()) {
            connectError.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
        }
        Logger.logInfoWithTag(TAG, "tryHttpDnsResolution, region=" + region + ", category=" + category + ", nodes=" + addresses);
        // Returns a plain copy, so the caller does not hold the synchronized wrapper.
        return new ArrayList<>(addresses);
    }

    private static String regionKey(String region) {
        return "CN".equalsIgnoreCase(region) ? "CN" : "OVERSEAS";
    }
}
