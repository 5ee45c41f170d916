package com.dradario.network.quality;

import com.dradario.network.entity.IMServerListEntity;

/** Probes the IM servers of a list in the background and tells which one is best. */
public interface NetworkQualityDetector {

    boolean hasAvailableResults();

    IMServerListEntity.IMServerEndpoint getBestAvailableServer();

    void startDetection(IMServerListEntity serverList);

    void stopDetection();

    void setDetectionListener(NetworkQualityListener listener);

    /** The best server when it differs from the one last chosen, else null. */
    IMServerListEntity.IMServerEndpoint checkForBetterServer();

    boolean shouldRefreshIMServerList();

    boolean shouldRefreshNavigationNodes();

    interface NetworkQualityListener {
        void onBetterServerFound(IMServerListEntity.IMServerEndpoint server);

        void onNeedRefreshIMServerList();

        void onNeedRefreshNavigationNodes();
    }
}
