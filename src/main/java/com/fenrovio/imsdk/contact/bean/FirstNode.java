package com.fenrovio.imsdk.contact.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the contact picker: type 0 recent chats, 1 a subset, 2 the groups. Its children are
 * SecondNodes.
 */
public class FirstNode extends BaseExpandNode {

    private List<BaseNode> childNode = new ArrayList<>();
    private String title;
    private int type;
    private boolean showChiled;

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public void setChildNode(List childNode) {
        this.childNode = childNode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowChiled(boolean showChiled) {
        this.showChiled = showChiled;
    }

    /**
     * The section counts as selected when it has selectable members and all of them are selected.
     * Locked and disabled members are left out, as the pickers never toggle them.
     */
    public boolean isSelected() {
        boolean any = false;
        if (childNode != null) {
            for (BaseNode node : childNode) {
                if (node instanceof SecondNode) {
                    SecondNode secondNode = (SecondNode) node;
                    if (!secondNode.isEnabled() || secondNode.isStatusDisabled()) {
                        continue;
                    }
                    if (!secondNode.isSelected()) {
                        return false;
                    }
                    any = true;
                }
            }
        }
        return any;
    }
}
