/*
 * Draws and handles the section rows of an expandable node list. convert shows the title, an arrow
 * for the expanded state and a box that is ticked when FirstNode.isSelected holds, that is when
 * every selectable member is selected. A tap on the row toggles it through the adapter, and a tap
 * on the box is routed to the listener.
 */
package com.fenrovio.imsdk.contact.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.bean.FirstNode;

/**
 * Section row of the contact picker (view type 0): a tap opens or closes the section, a tap on
 * the box hands the section to the listener to select or clear all of it.
 */
public class RootNodeProvider extends BaseNodeProvider {

    private onClickListener listener;

    public RootNodeProvider() {
        // Registering the box as a child click view sends its taps to onChildClick instead of
        // onClick, so ticking the box does not also expand or collapse the row.
        addChildClickViewIds(R.id.checkBox);
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_contact_invite_root;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        FirstNode node = (FirstNode) item;
        helper.setText(R.id.tv_title, node.getTitle());
        helper.setBackgroundResource(R.id.iv_arrow, node.isExpanded()
                ? R.drawable.ic_contact_subset_arrow_expand : R.drawable.ic_contact_subset_arrow_collapse);
        helper.setImageResource(R.id.checkBox, node.isSelected() ? R.drawable.icon_selected : R.drawable.icon_unselected);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // Toggles without animation, notifies the adapter, and passes no payload for the parent.
        getAdapter().expandOrCollapse(position, false, true, null);
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // With no listener set, taps on the box do nothing.
        if (listener != null) {
            listener.onClick((FirstNode) data);
        }
    }

    public interface onClickListener {
        void onClick(FirstNode firstNode);
    }
}
