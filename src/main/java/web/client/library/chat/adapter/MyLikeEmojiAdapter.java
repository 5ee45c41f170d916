/*
 * Binds favourite sticker cells. A few fixed ids map to bundled drawables, and every other sticker
 * loads its thumbnail URL with 8dp rounded corners.
 */
package web.client.library.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import web.client.library.chat.R;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;

public class MyLikeEmojiAdapter extends BaseQuickAdapter<StickersBean, BaseViewHolder> {
    public MyLikeEmojiAdapter() {
        super(R.layout.item_frg_stickers_like_rv);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, StickersBean stickersBean) {
        ImageView imageView = holder.getView(R.id.iv);
        // Clears the recycled image so a reused cell does not show the previous sticker while a
        // URL loads.
        imageView.setImageBitmap(null);
        // special ids: add button, rock-paper-scissors and dice
        if ("-99".equals(stickersBean.getId())) {
            imageView.setImageResource(R.drawable.ic_my_like_emoji_add);
        } else if ("-10001".equals(stickersBean.getId())) {
            imageView.setImageResource(R.drawable.jsb);
        } else if ("-10002".equals(stickersBean.getId())) {
            imageView.setImageResource(R.drawable.dice);
        } else {
            // Any id other than the three fixed ones is treated as a normal sticker and uses the
            // same icon for both placeholder and error.
            ImageLoader.getInstance().loadUrl(stickersBean.getThumbUrl())
                    .roundCorner(ConvertUtils.dp2px(8))
                    .placeholder(R.drawable.error_image_icon)
                    .error(R.drawable.error_image_icon)
                    .into(imageView);
        }
    }
}
