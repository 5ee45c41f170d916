/*
 * Holds a string list for a given layout but binds no data into the rows.
 */
package com.fenrovio.imsdk.contact.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FrgFriendAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FrgFriendAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Empty body: every row shows its layout exactly as inflated.
     */
    @Override
    public void convert(BaseViewHolder helper, String item) {

    }
}
