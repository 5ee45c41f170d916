/*
 * Checks that IDNodeCacheManage keeps node lists by server id. Saving one server's nodes must
 * neither replace nor mix into another server's list that is already cached.
 */
package com.fenrovio.jimsdk.dynamic;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.jimsdk.dynamic.cache.IDNodeCacheManage;
import com.fenrovio.jimsdk.dynamic.model.NodeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The node cache keeps each server's ranked domains apart. */
@RunWith(RobolectricTestRunner.class)
public class IDNodeCacheTest {

    /**
     * Builds a one-element list holding a node with only its server id and address set.
     */
    private static List<NodeModel> nodes(String serverId, String domain) {
        NodeModel node = new NodeModel();
        node.setServerId(serverId);
        node.setNodeAddress(domain);
        List<NodeModel> nodes = new ArrayList<>();
        nodes.add(node);
        return nodes;
    }

    @Test
    public void aServersNodesAreItsOwnAfterAnotherServerWasRefreshed() {
        IDNodeCacheManage cache = new IDNodeCacheManage(ApplicationProvider.getApplicationContext());
        // Server 20000000 is saved first and 10000000 second, so reading the first one back shows
        // whether the later save overwrote it.
        cache.saveNodes2(nodes("20000000", "b.example"));
        cache.saveNodes2(nodes("10000000", "a.example"));

        List<NodeModel> nodes = cache.getNodes("20000000");

        assertEquals(1, nodes.size());
        assertEquals("b.example", nodes.get(0).getNodeAddress());
    }
}
