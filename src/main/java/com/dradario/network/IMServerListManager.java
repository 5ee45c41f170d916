/*
 * Caches IM server lists per app in an MMKV store and chooses between that cache and a fresh
 * navigation race. getIMServerList reads getCachedIMServerList unless forceFresh is set, falls
 * back to fetchIMServerListFromNavigation, and stores any result it gets through
 * cacheIMServerList. A failed fetch is recorded in the caller's ConnectErrorEntity. Every entry
 * uses the key "im_server_list_" plus the appId, and every cache method reaches the store through
 * getKvStore.
 */
package com.dradario.network;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.quality.NetworkQualityDetector;
import com.dradario.network.race.NavigationRaceManager;
import com.dradario.network.race.base.RaceFailure;
import com.drasano.Logger;
import com.drasano.code.InitializationErrorTypes;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class IMServerListManager {
    /**
     * Created on the first getInstance call; the second null check inside the lock stops two
     * racing threads from each building an instance.
     */
    public static IMServerListManager instance = null;
    public MMKV kvStore;
    public NetworkQualityDetector qualityDetector;

    public static IMServerListManager getInstance() {
        if (instance == null) {
            synchronized (IMServerListManager.class) {
                if (instance == null) {
                    instance = new IMServerListManager();
                }
            }
        }
        return instance;
    }

    // Lazily opens the MMKV store that holds cached IM server lists.
    public final synchronized MMKV getKvStore() {
        // Opens the store with ID "KV_Network_IMServer" on first use and returns the same handle
        // on later calls.
        if (this.kvStore == null) {
            synchronized (MMKV.class) {
                this.kvStore = MMKV.mmkvWithID("KV_Network_IMServer");
            }
        }
        return this.kvStore;
    }

    public IMServerListEntity getCachedIMServerList(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            // For appId "abc" the key is "im_server_list_abc".
            String cacheKey = "im_server_list_" + appId;
            String jsonStr = getKvStore().getString(cacheKey, "");
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            IMServerListEntity imServerListEntity = GsonUtils.fromJson(jsonStr, IMServerListEntity.class);
            // A parsed entity whose server list is null or empty counts as a miss, the same as
            // having no entry.
            if (imServerListEntity == null || imServerListEntity.getImServers() == null || imServerListEntity.getImServers().isEmpty()) {
                Logger.logInfoWithTag("NetWork->IMServerListManager", "getCachedIMServerList, cached data is invalid, appId=" + appId);
                return null;
            }
            Logger.logInfoWithTag("NetWork->IMServerListManager", "getCachedIMServerList, get cached IM server list success, appId=" + appId);
            return imServerListEntity;
        } catch (Exception e) {
            Logger.logErrorWithTag("NetWork->IMServerListManager", "getCachedIMServerList failed, appId=" + appId + ", e=" + e);
            return null;
        }
    }

    public void cacheIMServerList(String appId, IMServerListEntity imServerListEntity) {
        if (TextUtils.isEmpty(appId) || imServerListEntity == null) {
            return;
        }
        try {
            // Writes the current time into the caller's own entity before it is serialized, so the
            // stored JSON records when it was cached.
            imServerListEntity.setCacheTime(System.currentTimeMillis());
            String cacheKey = "im_server_list_" + appId;
            String jsonStr = GsonUtils.toJson(imServerListEntity);
            getKvStore().putString(cacheKey, jsonStr);
            Logger.logInfoWithTag("NetWork->IMServerListManager", "cacheIMServerList success, appId=" + appId);
        } catch (Exception e) {
            Logger.logErrorWithTag("NetWork->IMServerListManager", "cacheIMServerList failed, appId=" + appId + ", e=" + e);
        }
    }

    public void clearCache(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        try {
            String cacheKey = "im_server_list_" + appId;
            getKvStore().remove(cacheKey);
            Logger.logInfoWithTag("NetWork->IMServerListManager", "clearCache success, appId=" + appId);
        } catch (Exception e) {
            Logger.logErrorWithTag("NetWork->IMServerListManager", "clearCache failed, appId=" + appId + ", e=" + e);
        }
    }

    public void clearAllCache() {
        try {
            // clearAll removes every key in this MMKV ID, not only server lists; the in-memory
            // cache is cleared afterwards.
            getKvStore().clearAll();
            getKvStore().clearMemoryCache();
            Logger.logInfoWithTag("NetWork->IMServerListManager", "clearAllCache success");
        } catch (Exception e) {
            Logger.logErrorWithTag("NetWork->IMServerListManager", "clearAllCache failed, e=" + e);
        }
    }

    public IMServerListEntity getIMServerList(String appId, List navigationNodes, String region, boolean forceFresh, ConnectErrorEntity connectErrorEntity) {
        Logger.logDebugWithTag("NetWork->IMServerListManager", "getIMServerList, appId=" + appId + ", region=" + region + ", forceFresh=" + forceFresh);
        // forceFresh skips reading the cache, but a fetched result still overwrites it.
        if (!forceFresh) {
            IMServerListEntity cachedEntity = getCachedIMServerList(appId);
            // A cached entry is returned only if it parsed with servers and also passes
            // isCacheValid; otherwise the list is fetched again.
            if (cachedEntity != null && cachedEntity.isCacheValid()) {
                Logger.logDebugWithTag("NetWork->IMServerListManager", "getIMServerList, use cached IM server list, appId=" + appId);
                return cachedEntity;
            }
            Logger.logInfoWithTag("NetWork->IMServerListManager", "getIMServerList, cached IM server list is invalid or expired, appId=" + appId);
        }
        IMServerListEntity entity = fetchIMServerListFromNavigation(appId, navigationNodes, region, connectErrorEntity);
        if (entity != null) {
            cacheIMServerList(appId, entity);
            Logger.logDebugWithTag("NetWork->IMServerListManager", "getIMServerList, fetch and cache IM server list success, appId=" + appId);
        } else {
            Logger.logErrorWithTag("NetWork->IMServerListManager", "getIMServerList, fetch IM server list failed, appId=" + appId);
            // connectErrorEntity is dereferenced on this path, so callers must pass a non-null
            // one; the failure goes into its OSS failure list and its error type becomes
            // OSS_FAILURE.
            RaceFailure raceFailure = new RaceFailure("NetWork->IMServerListManager", new RuntimeException("fetch IM server list failed"));
            connectErrorEntity.getOssFailure().add(raceFailure);
            connectErrorEntity.getErrorCodeBuilder().withInitializationErrorType(InitializationErrorTypes.OSS_FAILURE);
        }
        return entity;
    }

    public final IMServerListEntity fetchIMServerListFromNavigation(String appId, List navigationNodes, String region, ConnectErrorEntity connectErrorEntity) {
        Logger.logInfoWithTag("NetWork->IMServerListManager", "fetchIMServerListFromNavigation, appId=" + appId + ", navigationNodes size=" + (navigationNodes != null ? navigationNodes.size() : 0));
        // With no nodes no race starts, and getIMServerList then records the null result as an OSS
        // failure.
        if (navigationNodes == null || navigationNodes.isEmpty()) {
            Logger.logErrorWithTag("NetWork->IMServerListManager", "fetchIMServerListFromNavigation, navigationNodes is empty");
            return null;
        }
        // A new race manager is built for each fetch and is given the same error entity.
        NavigationRaceManager raceManager = new NavigationRaceManager(appId, region, navigationNodes, connectErrorEntity);
        return raceManager.race();
    }

    public NetworkQualityDetector getNetworkQualityDetector() {
        return this.qualityDetector;
    }

    public void setNetworkQualityDetector(NetworkQualityDetector networkQualityDetector) {
        this.qualityDetector = networkQualityDetector;
        // Logs only the detector's simple class name, or "null" when the detector is cleared.
        Logger.logInfoWithTag("NetWork->IMServerListManager", "setNetworkQualityDetector, detector=" + (networkQualityDetector != null ? networkQualityDetector.getClass().getSimpleName() : "null"));
    }
}
