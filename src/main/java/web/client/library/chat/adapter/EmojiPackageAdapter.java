/*
 * Binds each emoji package to a small navigation icon. Built-in tabs use a drawable resource,
 * big-emoji packages load a thumbnail from a URL, and the package's isSelect flag picks the
 * background.
 */
package web.client.library.chat.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.bean.BigEmojiPackage;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiPackage;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiPackageNav;

/**
 * 描述：表情分组 PackageAdapter
 */
public class EmojiPackageAdapter extends BaseQuickAdapter<EmojiPackage, BaseViewHolder> {


    public EmojiPackageAdapter(List<EmojiPackage> data) {
        super(R.layout.item_emoji_navigation, data);
    }

    @Override
    public void convert(BaseViewHolder holder, EmojiPackage emojiPackage) {
        ImageView ivIcon = holder.getView(R.id.iv_icon);

        ivIcon.setTag(null);

        if (emojiPackage instanceof EmojiPackageNav) {
            ivIcon.setImageDrawable(ResourceUtils.getDrawable(((EmojiPackageNav) emojiPackage).resId));
        } else if (emojiPackage instanceof BigEmojiPackage) {
            BigEmojiPackage bigEmojiPackage = (BigEmojiPackage) emojiPackage;
            // A missing package bean loads an empty string instead of dereferencing null.
            // Thumbnails are center-cropped with 6dp rounded corners and use the error icon as
            // placeholder.
            ImageLoader.getInstance()
                    .load(bigEmojiPackage.getPackageBean() == null ? "" : bigEmojiPackage.getPackageBean().getThumbUrl())
                    .centerCrop(true)
                    .roundRadius(ConvertUtils.dp2px(6))
                    .placeholder(R.drawable.error_image_icon)
                    .error(R.drawable.error_image_icon)
                    .into(ivIcon);
        }

        // Selected packages get the highlight shape and return early. Every other row is set back
        // to white, which a recycled view needs because it may still carry the highlight.
        if(emojiPackage.isSelect){
            ivIcon.setBackgroundResource(R.drawable.shape_emoji_package_nav);
            return;
        }
        ivIcon.setBackgroundResource(R.color.color_ffffff);



    }
}
