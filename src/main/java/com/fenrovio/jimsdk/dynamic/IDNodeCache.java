/*
 * Picks server nodes (domains) for a server id from stored node statistics, and keeps a timer that
 * repeatedly runs a ScheduleTask over that server's nodes. setContext must be called before the
 * first getInstance, because the constructor throws without a context. refreshNodes resets the
 * store when the domain list changes and then starts the timer. pickDomain hands out usable
 * domains in ranked order and marks each one in activeDomains, so it is not handed out again until
 * reset clears the set.
 */
package com.fenrovio.jimsdk.dynamic;

import android.content.Context;

import com.fenrovio.jimsdk.dynamic.cache.IDNodeCacheManage;
import com.fenrovio.jimsdk.dynamic.callback.RefreshNodeCallback;
import com.fenrovio.jimsdk.dynamic.model.ConcurrentHashSet;
import com.fenrovio.jimsdk.dynamic.model.NodeModel;
import com.fenrovio.jimsdk.dynamic.schedule.ScheduleTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.stream.Collectors;

public class IDNodeCache {

    public static Context context = null;
    public static volatile IDNodeCache instance = null;

    public static Object lock = new Object();

    public IDNodeCacheManage cacheManage = null;

    public Timer timer;

    public ConcurrentHashSet<String> activeDomains;

    public IDNodeCache() {
        activeDomains = new ConcurrentHashSet<>();
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        cacheManage = new IDNodeCacheManage(context);
    }

    public static boolean isUsable(NodeModel node) {
        return node.getSuccessTimes() > 0 && node.isRecentAvailable();
    }

    /**
     * 获取类的单例
     */
    public static IDNodeCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new IDNodeCache();
                }
            }
        }
        return instance;
    }

    public static void setContext(Context context) {
        IDNodeCache.context = context;
    }

    public final boolean sameElements(List<String> list1, List<String> list2) {
        // Compares the lists as multisets: order is ignored but counts must match. For example,
        // [a, a, b] against [a, b, b] has equal sizes, but a occurs 2 times against 1, so the
        // result is false. Once the sizes are equal, checking only list1's items is enough.
        if (list1.size() != list2.size()) {
            return false;
        }
        for (String item : list1) {
            if (Collections.frequency(list1, item) != Collections.frequency(list2, item)) {
                return false;
            }
        }
        return true;
    }

    public void reset() {
        activeDomains.clear();
    }

    /**
     * 获取可用节点
     */
    public String pickDomain(String serverId, String initialAddress) {
        List<NodeModel> sorted = getSortedNodes(serverId);

        if (sorted.isEmpty()) {
            return null;
        }

        for (NodeModel node : sorted) {
            String domain = node.getNodeAddress();
            // The check and the add share one monitor, so two callers cannot both take the same
            // domain; initialAddress is never returned.
            synchronized (activeDomains) {
                if (!activeDomains.contains(domain) && !domain.equals(initialAddress)) {
                    activeDomains.add(domain);
                    return domain;
                }
            }
        }

        return null;
    }

    /**
     * 按规则排序节点
     */
    public final List<NodeModel> getSortedNodes(String serverId) {
        List<NodeModel> nodes = cacheManage.getNodes(serverId);

        if (nodes.isEmpty()) {
            return Collections.emptyList();
        }

        // Most successes come first, then the lowest total time. Nodes at 5 successes/900, 5/400
        // and 7/2000 come out as 7/2000, 5/400, 5/900.
        Comparator<NodeModel> comparator = Comparator.comparingInt(NodeModel::getSuccessTimes)
                .reversed()
                .thenComparingLong(NodeModel::getTotalTime);

        List<NodeModel> usableNodes = nodes.stream()
                .filter(IDNodeCache::isUsable)
                .sorted(comparator)
                .collect(Collectors.toList());

        return usableNodes;
    }

    public RefreshNodeCallback callback;

    public void setRefreshCallback(RefreshNodeCallback callback) {
        this.callback = callback;
    }

    /**
     * 刷新节点
     */
    public void refreshNodes(String serverId, List<String> domains, int timeout) {

        // A changed domain list drops this server's stored nodes and their statistics, so the
        // nodes below are rebuilt from the new domains.
        if (!sameElements(this.cacheManage.queryDomains(serverId), domains)) {
            this.cacheManage.clearNodes(serverId);
        }

        List<NodeModel> allNodes = cacheManage.getNodes(serverId);

        // Fresh nodes carry only the server id and address; when stored nodes exist they are
        // reused, and the domains argument is not consulted again.
        if (allNodes.isEmpty()) {
            for (String domain : domains) {
                NodeModel node = new NodeModel();
                node.setServerId(serverId);
                node.setNodeAddress(domain);
                allNodes.add(node);
            }
        }
        scheduleRefresh(allNodes, timeout);
    }

    /**
     * 定时刷新
     */
    public final void scheduleRefresh(final List<NodeModel> nodes, int timeout) {

        // A cancelled Timer cannot take new tasks, so any earlier timer is stopped and a new one
        // is created each time.
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();

        final ScheduleTask task = new ScheduleTask(nodes, cacheManage);
        // timeout is in seconds: 30 gives a 30000 ms period, and 0 or less falls back to 300000
        // ms. The first run starts at once.
        long delay = timeout > 0 ? timeout * 1000 : 300 * 1000;

        timer.schedule(task, 0, delay);
    }

    /**
     * 停止定时
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
