/*
 * Drives a two-level tree of groups (FirstNode) and their members (SecondNode) for choosing
 * forward targets. Clicks on root and member rows are passed to the single onClickListener.
 * selectGroupMembers and selectNode write selection flags onto the member objects in groupNodes.
 * dispatchSelection then rebuilds selectedNodes from the members of the nodes in getData(), hands
 * the list to the listener and redraws. Groups reach cross-group syncing only after addGroupNodes
 * adds them. Members in excludedNodes are left out of the collected result, but their selection
 * flag is not changed.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.fenrovio.imsdk.contact.adapter.provider.RootNodeProvider;
import com.fenrovio.imsdk.contact.adapter.provider.SecondNodeProvider;
import com.fenrovio.imsdk.contact.bean.FirstNode;
import com.fenrovio.imsdk.contact.bean.SecondNode;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.drasano.Logger;

import java.util.stream.Stream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ForwardNodeAdapter extends BaseNodeAdapter {

    /**
     * Groups searched when a selection change is synced. This list is separate from the adapter's
     * data, so it stays empty until addGroupNodes fills it.
     */
    public List<FirstNode> groupNodes = new ArrayList<>();
    /**
     * Cleared and refilled in place on every collection. The listener and getSelectedNodes receive
     * this same instance, so a held reference changes on the next dispatch.
     */
    public List<SecondNode> selectedNodes = new ArrayList<>();
    /**
     * Lookups use SecondNode's equals and hashCode. setExcludedNodes swaps in the caller's set
     * itself, so later edits to that set apply to the next collection.
     */
    public Set<SecondNode> excludedNodes = new HashSet<>();
    public onClickListener listener;
    /**
     * Captured once here and passed to SecondNodeProvider, so member rows keep this language for
     * the adapter's lifetime.
     */
    public int language;

    public ForwardNodeAdapter() {
        super();
        RootNodeProvider rootNodeProvider = new RootNodeProvider();
        rootNodeProvider.setOnClickListener(new RootNodeProvider.onClickListener() {
            @Override
            public void onClick(FirstNode node) {
                if (ForwardNodeAdapter.this.listener != null) {
                    ForwardNodeAdapter.this.listener.onRootClicked(node);
                }
            }
        });
        // Root rows are added as full-span, so a group header takes a whole row when the list uses
        // a grid.
        this.addFullSpanNodeProvider(rootNodeProvider);
        language = MultiLanguageUtil.getInstance().getLanguageType();
        SecondNodeProvider secondNodeProvider = new SecondNodeProvider(language);
        secondNodeProvider.setOnClickListener(new SecondNodeProvider.onClickListener() {
            @Override
            public void onClick(BaseNode node) {
                if (ForwardNodeAdapter.this.listener != null) {
                    ForwardNodeAdapter.this.listener.onNodeClicked(node);
                }
            }
        });
        this.addNodeProvider(secondNodeProvider);
    }


    // 收集所有分组中已选中且未被排除的节点（按 peerUid 去重）
    private List<SecondNode> collectSelectedNodes() {
        selectedNodes.clear();
        Set<String> addedUids = new HashSet<>();

        // Only data nodes that have children contribute, so each root in the list yields its
        // members. When a peerUid appears in several groups, only the first selected member in
        // list order is kept. For example, a user selected in both "Friends" and "Colleagues" is
        // returned once. A null peerUid also counts as a key, so only one such node survives.
        getData().stream()
                // 过滤含子节点的节点
                .filter(node -> node != null && node.getChildNode() != null && !node.getChildNode().isEmpty())
                // 展开所有子节点
                .flatMap(node -> node.getChildNode().stream())
                // 过滤出 SecondNode 节点
                .filter(node -> node instanceof SecondNode)
                // 强转为 SecondNode 类型
                .map(node -> (SecondNode) node)
                // 过滤未被排除的已选中节点，并且这些节点不重复
                .filter(node -> !excludedNodes.contains(node) && node.isSelected()
                        && !addedUids.contains(node.getPeerUid()))
                .forEach(node -> {
                    selectedNodes.add(node);
                    addedUids.add(node.getPeerUid());
                });

        return selectedNodes;
    }


    // 收集已选节点并回调，然后刷新列表
    public void dispatchSelection() {
        // With no listener set, nothing happens: selectedNodes is not rebuilt and the list is not
        // redrawn.
        if (listener != null) {
            long st = System.currentTimeMillis();
            listener.onSelectionCollected(collectSelectedNodes());
            // The full redraw runs after the callback so every row shows the selection flags that
            // were just changed.
            notifyDataSetChanged();
            Logger.logImDebug("选择耗时: reFresh onSuccess timeMillis = " + (System.currentTimeMillis() - st));
        }
    }

    /**
     * 获取已选择的节点
     */
    public List<SecondNode> getSelectedNodes() {
        return selectedNodes;
    }

    /**
     * 取消或全选某一分组下的数据
     *
     * @param firstNode 一级节点
     * @param isSelect  是否选中
     * @param max       最多选中的数量，-1 表示不限制
     */
    public void selectGroupMembers(FirstNode firstNode, boolean isSelect, int max) {
        // An empty group returns here, before dispatchSelection, so the listener hears nothing.
        if (firstNode.getChildNode() == null || firstNode.getChildNode().isEmpty()) return;

        Set<SecondNode> processedNodes = new HashSet<>();
        Stream<SecondNode> stream = firstNode.getChildNode().stream()
                .filter(node -> node instanceof SecondNode)
                .map(node -> (SecondNode) node)
                .filter(node -> node.isEnabled() && !node.isStatusDisabled());

        // The limit counts eligible members in list order, including ones that were already
        // selected. With max 3 and five eligible members, only the first three change, whether
        // selecting or deselecting. A max of 0 changes none, and a negative value other than -1
        // makes Stream.limit throw IllegalArgumentException.
        if (max != -1) stream = stream.limit(max);
        stream.forEach(node -> {
            node.setSelected(isSelect);
            processedNodes.add(node);
        });

        // 同步同类分组中的相同节点
        if (firstNode.getType() == 0) {
            groupNodes.stream()
                    .filter(group -> group != null && group.getType() == 0
                            && group.getChildNode() != null && !group.getChildNode().isEmpty())
                    .forEach(group -> group.getChildNode().stream()
                            .filter(processedNodes::contains)
                            .forEach(child -> ((SecondNode) child).setSelected(isSelect)));
        } else {
            groupNodes.stream()
                    .filter(group -> group != null && group.getType() != 0
                            && group.getChildNode() != null && !group.getChildNode().isEmpty())
                    .forEach(group -> group.getChildNode().stream()
                            .filter(processedNodes::contains)
                            .forEach(child -> ((SecondNode) child).setSelected(isSelect)));
        }

        dispatchSelection();
    }


    /**
     * Sets the flag on the equal member in every group of groupNodes. indexOf finds only the first
     * equal entry in each group. Pass needUpdateUI as false to batch several changes, then call
     * dispatchSelection once. If no group contains the node, nothing changes, but the dispatch
     * still runs when needUpdateUI is true.
     */
    public void selectNode(SecondNode secondNode, boolean isSelect, boolean needUpdateUI) {
        // Members without a peerUid are ignored entirely, including the dispatch.
        if (TextUtils.isEmpty(secondNode.getPeerUid())) return;
        long startTime = System.currentTimeMillis();

        groupNodes.stream()
                .filter(group -> group != null && group.getChildNode() != null && !group.getChildNode().isEmpty())
                .forEach(group -> {
                    int index = group.getChildNode().indexOf(secondNode);
                    if (index >= 0) {
                        ((SecondNode) group.getChildNode().get(index)).setSelected(isSelect);
                    }
                });

        Logger.logImDebug("选择耗时: selectChange timeMillis = " + (System.currentTimeMillis() - startTime));

        if (needUpdateUI) {
            dispatchSelection();
        }
    }


    public void addGroupNodes(List<FirstNode> baseNodes) {
        groupNodes.addAll(baseNodes);
    }

    public void setExcludedNodes(Set<SecondNode> excludedNodes) {
        this.excludedNodes = excludedNodes;
    }

    public void setListener(onClickListener listener) {
        this.listener = listener;
    }


    public interface onClickListener {

        void onSelectionCollected(List<SecondNode> selectedNodes);

        void onNodeClicked(BaseNode data);

        void onRootClicked(FirstNode data);
    }

    /**
     * Root rows return 0 and member rows return 1, and these types pick the providers registered
     * in the constructor. Any other node gets -1.
     */
    @Override
    public int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode obj = data.get(position);
        if (obj instanceof FirstNode) {
            return 0;
        } else if (obj instanceof SecondNode) {
            return 1;
        }
        return -1;
    }
}
