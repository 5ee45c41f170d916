/*
 * A thin layer over the service's per-server metrics that adds two decisions: whether the best
 * server has changed since the last check, and which kind of refresh to ask for when every server
 * keeps failing. startDetection clears the remembered choice, so the first checkForBetterServer
 * after it only records the current best.
 */
package com.dradario.network.quality;

import android.content.Context;

import com.dradario.network.entity.IMServerListEntity;

/**
 * Detector over NetworkQualityDetectionService (which probes each server with a key exchange). When
 * every server has failed FAILURES_TO_REFRESH times in a row, the IM server list is refreshed while
 * it is within its cache time, and the navigation nodes once it has expired.
 */
public class NetworkQualityDetectorImpl implements NetworkQualityDetector {

    private static final int FAILURES_TO_REFRESH = 3;

    private final NetworkQualityDetectionService service;
    private IMServerListEntity serverList;
    private String chosenServerId;

    public NetworkQualityDetectorImpl(Context context) {
        // Drops any earlier service instance first, so the singleton is rebuilt around this
        // detector and context.
        NetworkQualityDetectionService.destroyInstance();
        this.service = NetworkQualityDetectionService.getInstance(context, this);
    }

    @Override
    public boolean hasAvailableResults() {
        for (ServerQualityData data : service.getServerMetrics()) {
            if (data.isConnected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IMServerListEntity.IMServerEndpoint getBestAvailableServer() {
        return service.getBestAvailableServer();
    }

    @Override
    public void startDetection(IMServerListEntity serverList) {
        this.serverList = serverList;
        this.chosenServerId = null;
        service.startDetection(serverList);
    }

    @Override
    public void stopDetection() {
        service.stopDetection();
    }

    @Override
    public void setDetectionListener(NetworkQualityListener listener) {
        service.setDetectionListener(listener);
    }

    @Override
    public IMServerListEntity.IMServerEndpoint checkForBetterServer() {
        IMServerListEntity.IMServerEndpoint best = service.getBestAvailableServer();
        if (best == null) {
            return null;
        }
        // The first best server after a start becomes the chosen one without being reported; e.g.
        // best A returns null, A again returns null, then B returns B.
        if (chosenServerId == null) {
            chosenServerId = best.getServerId();
            return null;
        }
        if (chosenServerId.equals(best.getServerId())) {
            return null;
        }
        chosenServerId = best.getServerId();
        return best;
    }

    @Override
    public boolean shouldRefreshIMServerList() {
        return allServersFailing() && serverList != null && serverList.isCacheValid();
    }

    @Override
    public boolean shouldRefreshNavigationNodes() {
        // In any state, at most one of the two refresh checks is true: a missing or expired list
        // sends the refresh to the navigation nodes instead of the list.
        return allServersFailing() && (serverList == null || !serverList.isCacheValid());
    }

    private boolean allServersFailing() {
        // No metrics yet counts as not failing, so no refresh is asked for before any probe has
        // run.
        if (service.getServerMetrics().isEmpty()) {
            return false;
        }
        for (ServerQualityData data : service.getServerMetrics()) {
            // One server below 3 consecutive failures is enough to answer no; e.g. counts 3, 4, 3
            // give true, while 3, 2, 5 give false.
            if (data.getConsecutiveFailures() < FAILURES_TO_REFRESH) {
                return false;
            }
        }
        return true;
    }
}
