/*
 * Binds a mixed list of emoji beans to a recycler list, choosing a layout for each item by its
 * item type. Type 1 shows an emoji image from a drawable resource, and type 2 shows a section
 * title.
 */
package web.client.library.chat.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiBean;

public class QuickEmojiAdapter extends BaseMultiItemQuickAdapter<EmojiBean, BaseViewHolder> {

    /**
     * The list arrives untyped. Types 1 and 2 are registered here so the base adapter can inflate
     * the matching layout for each item before convert is called.
     */
    public QuickEmojiAdapter(List data) {
        super(data);
        addItemType(1, R.layout.item_quick_emoji);
        addItemType(2, R.layout.item_emoji_title);
    }

    @Override
    public void convert(BaseViewHolder helper, EmojiBean item) {
        // Item types other than 1 or 2 bind nothing here.
        switch (item.getItemType()) {
            case 1:
                ImageView imageView = helper.findView(R.id.emoji_iv);//根据id设置图片
                imageView.setImageResource(item.resId);
                break;
            case 2:
                TextView tv_title = helper.findView(R.id.tv_title);
                tv_title.setText(item.title);
                break;
        }
    }

}
