package com.fenrovio.jimsdk.dynamic.cache;

import android.content.Context;

import com.fenrovio.jimsdk.dynamic.model.NodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点管理类
 */

public class IDNodeCacheManage extends IDNodeCacheDatabaseHelper {
    public List<NodeModel> cachedNodes;
    public IDNodeCacheDatabaseHelper databaseHelper;

    public IDNodeCacheManage(Context context) {
         super(context);
        this.cachedNodes = new ArrayList<>();
        this.databaseHelper = new IDNodeCacheDatabaseHelper(context);
    }

    @Override
    public List<String> queryDomains(String id) {
        return databaseHelper.queryDomains(id);
    }

    /**
     * Clears memory first, then the database, so the next getNodes does not reload the old rows.
     */
    public void clearNodes(String serverId) {
        cachedNodes.clear();
        databaseHelper.deleteNode(serverId);
    }

    /**
     * 获取所有节点
     */
    public List<NodeModel> getNodes(String serverId) {
        // Reads the database only when the in-memory list is empty or holds another server's
        // nodes. The caller gets a copy, so adding to it leaves the cache unchanged.
        if (cachedNodes != null && (cachedNodes.isEmpty() || !serverId.equals(cachedNodes.get(0).getServerId()))) {
            cachedNodes.clear();
            List<NodeModel> arrayList = databaseHelper.queryNodes(serverId);
            cachedNodes.addAll(arrayList);
        }
        List<NodeModel> nodes = new ArrayList<>();
        nodes.addAll(cachedNodes);
        return nodes;
    }

    /**
     * Replaces the in-memory list, then writes the same nodes to the database.
     */
    public void saveNodes2(List<NodeModel> nodes) {
        cachedNodes.clear();
        cachedNodes.addAll(nodes);
        databaseHelper.saveNodes(nodes);
    }
}
