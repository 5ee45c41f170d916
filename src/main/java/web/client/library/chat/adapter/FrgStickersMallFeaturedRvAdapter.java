/*
 * Binds sticker entries into cells that show a thumbnail with 8dp rounded corners and a name. One
 * flag set at construction can hide the name for every row.
 */
package web.client.library.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;

public class FrgStickersMallFeaturedRvAdapter extends BaseQuickAdapter<StickersBean, BaseViewHolder> {

    /**
     * Applies to every row. Only the one-argument constructor sets it; the no-argument constructor
     * leaves it false.
     */
    public boolean hideName;

    public FrgStickersMallFeaturedRvAdapter() {
        super(R.layout.item_frg_stickers_rv);
    }

    public FrgStickersMallFeaturedRvAdapter(boolean hideName) {
        super(R.layout.item_frg_stickers_rv);
        this.hideName = hideName;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, StickersBean bean) {
        ImageView iv = holder.getView(R.id.iv);
        // Clearing the bitmap first keeps a recycled cell from briefly showing the previous
        // sticker until the placeholder or the new thumbnail arrives.
        iv.setImageBitmap(null);
        ImageLoader.getInstance().load(bean.getThumbUrl())
                .roundedCorners(ConvertUtils.dp2px(8f))
                .placeholder(R.drawable.error_image_icon)
                .error(R.drawable.error_image_icon)
                .into(iv);
        // The name text is still set when it is hidden, so toggling visibility alone is enough to
        // show it again.
        holder.setGone(R.id.tv_name, hideName);
        holder.setText(R.id.tv_name, bean.getName());
    }
}
