/*
 * Singleton that picks the best-ranked node out of a racing result.
 */
package com.owen.im.racing;

import com.fenrovio.jimsdk.race.model.NodeInfo;

import java.util.List;

/**
 * 竞速结果：节点的 sort 为竞速名次（1 最优），0 表示未参与竞速
 */
public class RacingCache {

    private static final RacingCache instance = new RacingCache();

    public static RacingCache getInstance() {
        return instance;
    }

    /**
     * 名次最优的节点地址，没有竞速结果时为 null
     */
    public String getBestAddress(List<NodeInfo> nodes) {
        NodeInfo best = null;
        if (nodes != null) {
            for (NodeInfo node : nodes) {
                // The lowest positive sort wins, and sort 0 or below is skipped. On a tie the
                // earlier node stays, so sorts [0, 3, 1, 1] pick the third node.
                if (node != null && node.getSort() > 0 && (best == null || node.getSort() < best.getSort())) {
                    best = node;
                }
            }
        }
        return best == null ? null : best.getIp();
    }
}
