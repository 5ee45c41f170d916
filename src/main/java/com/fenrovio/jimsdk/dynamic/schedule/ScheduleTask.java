/*
 * TimerTask that, on each timer tick, re-probes a fixed snapshot of nodes through a ThreadPool
 * built once in the constructor.
 */
package com.fenrovio.jimsdk.dynamic.schedule;

import com.fenrovio.jimsdk.dynamic.cache.IDNodeCacheManage;
import com.fenrovio.jimsdk.dynamic.model.NodeModel;
import com.fenrovio.jimsdk.dynamic.thread.pool.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class ScheduleTask extends TimerTask {

    public List<NodeModel> nodes = new ArrayList<NodeModel>();
    public ThreadPool threadPool;

    public ScheduleTask(List<NodeModel> nodes, IDNodeCacheManage cacheManage) {
        if (nodes != null) {
            // Copies the references so that later changes to the caller's list don't change which
            // nodes are probed.
            this.nodes.addAll(nodes);
        }
        // newFixedThreadPool rejects zero threads, so an empty or null list still gets one.
        threadPool = new ThreadPool(Math.max(1, this.nodes.size()), cacheManage);
    }

    @Override
    public void run() {
        threadPool.checkNodes(nodes);
    }
}
