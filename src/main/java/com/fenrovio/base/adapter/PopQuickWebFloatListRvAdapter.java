/*
 * Lists quick web entries for the floating ball, each with its name and an icon loaded from its
 * app picture. The same drawable serves as both the placeholder and the error image.
 */
package com.fenrovio.base.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.R;
import com.fenrovio.base.quickweb.QuickWebEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 悬浮球快应用列表
 */
public class PopQuickWebFloatListRvAdapter extends BaseQuickAdapter<QuickWebEntity, BaseViewHolder> {

    public PopQuickWebFloatListRvAdapter() {
        super(R.layout.item_pop_float_quick_web_list_rv);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, QuickWebEntity quickWebEntity) {
        baseViewHolder.setText(R.id.tv, quickWebEntity.getName());
        CircleImageView avatarImageView = baseViewHolder.findView(R.id.iv);
        // Clearing the bitmap before loading stops a recycled view from briefly showing the
        // previous entry's icon.
        avatarImageView.setImageBitmap(null);
        // `dontAnimate(true)` turns off the load transition, so the icon swaps in without a fade.
        ImageLoader.getInstance().load(quickWebEntity.getAppPic())
                .placeholder(R.drawable.ic_pop_quick)
                .error(R.drawable.ic_pop_quick)
                .dontAnimate(true)
                .into(avatarImageView);
    }
}
