/*
 * A two-level tree adapter in which FirstNode rows group SecondNode rows for picking members. The
 * two providers forward their clicks to onClickListener. Selection is stored on the SecondNode
 * objects. selectGroupChildren changes one group's children and repeats the change on matching
 * nodes in the other groups in allNodes that have the same kind (type 0 or not). selectByPeer sets
 * matching nodes in every group. Afterwards notifySelectionChanged rebuilds selectedNodes from the
 * displayed data and reports it. allNodes is filled only through addNodes, and matching uses
 * equals.
 */
package com.fenrovio.imsdk.contact.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.fenrovio.imsdk.contact.adapter.provider.RootNodeProvider;
import com.fenrovio.imsdk.contact.adapter.provider.SecondNodeProvider;
import com.fenrovio.imsdk.contact.bean.FirstNode;
import com.fenrovio.imsdk.contact.bean.SecondNode;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.drasano.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class NodeAdapter extends BaseNodeAdapter {
    /**
     * Feeds the cross-group passes only; the rows on screen come from the base adapter's data.
     */
    public List<FirstNode> allNodes = new ArrayList<>();
    public List selectedNodes = new ArrayList<>();
    /**
     * Nodes in this set stay selectable but are left out of the reported selection.
     */
    public Set ignoredNodes = new HashSet<>();
    public int language;
    public onClickListener clickListener;
    public NodeAdapter(boolean isMultiSelect) {
        RootNodeProvider rootNodeProvider = new RootNodeProvider();
        rootNodeProvider.setOnClickListener(new RootNodeProvider.onClickListener() {
            @Override
            public void onClick(FirstNode firstNode) {
                if (clickListener != null) {
                    clickListener.onFirstNodeClick(firstNode);
                }

            }
        });
        //添加 RootNodeProvider 到 adapter
        this.addFullSpanNodeProvider(rootNodeProvider);
         language = MultiLanguageUtil.getInstance().getLanguageType();
        SecondNodeProvider secondNodeProvider = new SecondNodeProvider(language);
        secondNodeProvider.setOnClickListener(new SecondNodeProvider.onClickListener() {
            @Override
            public void onClick(BaseNode baseNode) {
                if (clickListener != null) {
                    clickListener.onSecondNodeClick(baseNode);
                }
            }
        });
        this.addNodeProvider(secondNodeProvider);
    }


    @Override
    public int getItemType(List<? extends BaseNode> nodes, int position) {
        BaseNode node = nodes.get(position);
        if (node instanceof FirstNode) {
            return 0;
        } else if (node instanceof SecondNode) {
            return 1;
        }
        return -1;
    }



    /**
     * With no listener set, selectedNodes is not rebuilt and nothing is redrawn. Otherwise the
     * listener gets the rebuilt list, the whole list is redrawn, and the elapsed time is logged.
     */
    public void notifySelectionChanged() {
        if (clickListener != null) {
            long startTime1 = System.currentTimeMillis();
            clickListener.onSelected(collectSelected());
            notifyDataSetChanged();
            Logger.logImInfo("选择耗时: " + "reFresh onSuccess" +
                    " timeMillis = " + (System.currentTimeMillis() - startTime1));
        }
    }

    /**
     * Appends without removing duplicates and without changing the displayed data.
     */
    public void addNodes(List nodes) {
        allNodes.addAll(nodes);
    }

    /**
     * Replaces the set reference instead of copying its contents.
     */
    public void setIgnoredNodes(Set ignoredNodes) {
        this.ignoredNodes = ignoredNodes;
    }

    /**
     * Holds the result of the most recent collectSelected, so it is only current after a
     * notifySelectionChanged that had a listener.
     */
    public List getSelectedNodes() {
        return selectedNodes;
    }

    /**
     * Collects the selected second-level nodes that are not ignored, one per peer uid.
     */
    private List collectSelected() {
        selectedNodes.clear();
        Set<String> peerUids = new HashSet<>();
        getData().stream()
                .filter(node -> hasChildren(node))
                .flatMap(node -> childStream(node))
                .filter(node -> isSecondNode(node))
                .map(node -> asSecondNode(node))
                .filter(secondNode -> isUnignoredSelected(this, peerUids, secondNode))
                .forEach(secondNode -> addSelectedNode(this, peerUids, secondNode));

        return selectedNodes;
    }

    /**
     * Only enabled children whose status is not disabled and whose state differs from the target
     * are changed. A maxCount other than -1 caps how many: with 10 eligible children and maxCount
     * 3, the first 3 change. A group with no children returns without any notification.
     */
    public void selectGroupChildren(FirstNode firstNode, boolean selected, int maxCount) {
        if (firstNode.getChildNode() == null || firstNode.getChildNode().isEmpty()) {
            return;
        }
        Set<SecondNode> changedNodes = new HashSet<>();
        Stream<SecondNode> stream = firstNode.getChildNode().stream()
                .filter(node -> isSecondLevel(node))
                .map(node -> toSecondNode(node))
                .filter(secondNode -> canToggle(selected, secondNode));
        if (maxCount != -1) {
            stream = stream.limit((long) maxCount);
        }
        stream.forEach(secondNode -> selectAndTrack(selected, changedNodes, secondNode));

        // apply the same change to the matching nodes in the other groups of the same kind
        if (firstNode.getType() == 0) {
            allNodes.stream()
                    .filter(node -> hasRootChildren(node))
                    .forEach(node -> setChildrenSelected(changedNodes, selected, node));
            notifySelectionChanged();
        } else {
            allNodes.stream()
                    .filter(node -> hasNonRootChildren(node))
                    .forEach(node -> setChildrenSelectedWith(changedNodes, selected, node));
            notifySelectionChanged();
        }
    }

    /**
     * An empty peer uid is ignored. No enabled or status check runs, and in each group only the
     * first node that equals the given one is set.
     */
    public void selectByPeer(SecondNode secondNode, boolean selected) {
        if(TextUtils.isEmpty(secondNode.getPeerUid())){
            return;
        }
        long startTime = System.currentTimeMillis();
        allNodes.stream()
                .filter(node -> hasChildNodes(node))
                .forEach(node -> setChildSelected(secondNode, selected, node));
        Logger.logImInfo("选择耗时: " + "selectChange" +
                " timeMillis = " + (System.currentTimeMillis() - startTime));

        notifySelectionChanged();

    }

    public interface onClickListener {
        void onSelected(List<SecondNode> selectedList);

        void onSecondNodeClick(BaseNode node);

        void onFirstNodeClick(FirstNode node);
    }

    public void setClickListener(onClickListener listener) {
        this.clickListener = listener;
    }

    public static boolean hasChildNodes(FirstNode firstNode) {
        return firstNode != null && firstNode.getChildNode() != null && !firstNode.getChildNode().isEmpty();
    }

    public static boolean hasChildren(BaseNode baseNode) {
        return baseNode != null && baseNode.getChildNode() != null && !baseNode.getChildNode().isEmpty();
    }

    public static Stream<BaseNode> childStream(BaseNode baseNode) {
        return baseNode.getChildNode().stream();
    }

    public static boolean isSecondNode(BaseNode node) {
        return node instanceof SecondNode;
    }

    public static SecondNode asSecondNode(BaseNode node) {
        return  (SecondNode) node;
    }

    /**
     * True when the node is not ignored, is selected, and its peer uid has not been collected yet.
     */
    public static boolean isUnignoredSelected(NodeAdapter adapter, Set peerUids, SecondNode secondNode) {
        return !adapter.ignoredNodes.contains(secondNode) && secondNode.isSelected() && !peerUids.contains(secondNode.getPeerUid());
    }

    public static void addSelectedNode(NodeAdapter adapter, Set peerUids, SecondNode secondNode) {
        adapter.selectedNodes.add(secondNode);
        peerUids.add(secondNode.getPeerUid());
    }

    public static boolean isSecondLevel(BaseNode node) {
        return node instanceof SecondNode;
    }

    /**
     * A node can change only if it is enabled, not status-disabled, and not already in the target
     * state.
     */
    public static boolean canToggle(boolean selected, SecondNode secondNode) {
        return secondNode.isEnabled() && !secondNode.isStatusDisabled() && selected != secondNode.isSelected();
    }

    public static void applyNodeSelection(boolean selected, BaseNode node) {
        ((SecondNode) node).setSelected(selected);
    }

    public static boolean hasRootChildren(FirstNode firstNode) {
        return firstNode != null && firstNode.getType() == 0 && firstNode.getChildNode() != null && !firstNode.getChildNode().isEmpty();
    }

    /**
     * Because of the type filter, every node passed here has children.
     */
    public static void setChildrenSelected(Set changedNodes, boolean selected, FirstNode rootNode) {
        Stream<BaseNode> stream = rootNode.getChildNode().stream();
        stream.filter(changedNodes::contains)
                .forEach(node -> applyNodeSelection(selected, node));
    }

    public static void selectAndTrack(boolean selected, Set changedNodes, SecondNode secondNode) {
        secondNode.setSelected(selected);
        changedNodes.add(secondNode);
    }

    public static boolean hasNonRootChildren(FirstNode firstNode) {
        return firstNode != null && firstNode.getType() != 0 && firstNode.getChildNode() != null && !firstNode.getChildNode().isEmpty();
    }

    public static void setChildrenSelectedWith(Set changedNodes, boolean isSelected, FirstNode rootNode) {
        Stream<BaseNode> stream = rootNode.getChildNode().stream();
        stream.filter(changedNodes::contains)
                .forEach(node -> setNodeSelection(isSelected, node));
    }

    public static void setNodeSelection(boolean isSelected, BaseNode node) {
        ((SecondNode) node).setSelected(isSelected);
    }

    /**
     * indexOf uses equals, so only the first matching child in the group is changed, and a group
     * without one is left untouched.
     */
    public static void setChildSelected(SecondNode targetNode, boolean isSelected, FirstNode rootNode) {
        int index = rootNode.getChildNode().indexOf(targetNode);
        if (index >= 0) {
            ((SecondNode) rootNode.getChildNode().get(index)).setSelected(isSelected);
        }
    }

    public static SecondNode toSecondNode(BaseNode node) {
        return (SecondNode) node;
    }
}
