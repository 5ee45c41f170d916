package web.client.library.chat.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiBean;

/**
 * 表情面板适配器（多类型列表）。
 *
 * 继承关系：
 * * EmojiAdapter extends BaseMultiItemQuickAdapter<EmojiBean, BaseViewHolder>
 *
 * 支持两种类型：
 *   - 类型 1：显示单个表情图标（item_emoji.xml）
 *   - 类型 2：显示表情分组标题（item_emoji_title.xml）
 *
 * 每个表情通过 EmojiBean.getItemType() 返回类型，内部对应不同 item 布局。
 */
public class EmojiAdapter extends BaseMultiItemQuickAdapter<EmojiBean, BaseViewHolder> {

    /**
     * 构造表情适配器（多类型列表）。
     *
     * 注册多类型 item 映射：
     *   - 1 -> R.layout.item_emoji
     *   - 2 -> R.layout.item_emoji_title
     *
     * @param list 表情实体列表（EmojiBean）
     */
    public EmojiAdapter(List list) {
        super(list);
        // These keys must match the values EmojiBean.getItemType returns. Any other type has no
        // layout registered here.
        addItemType(1, R.layout.item_emoji);
        addItemType(2, R.layout.item_emoji_title);
    }

    /**
     * 绑定表情数据到对应 item 视图。
     *
     * 根据 EmojiBean 的 itemType 决定如何设置 View：
     *   - 1：设置表情图标资源（resId）
     *   - 2：设置表情分组标题文本
     *   - 其他：不做任何操作
     *
     * @param baseViewHolder BaseViewHolder（多类型复用）
     * @param emojiBean      表情 Bean（携带类型信息）
     */
    @Override
    public void convert(BaseViewHolder baseViewHolder, EmojiBean emojiBean) {
        if (emojiBean != null) {
            int itemType = emojiBean.getItemType();
            // Types other than 1 and 2 leave the recycled view untouched.
            if (itemType == 1) {
                ((ImageView) baseViewHolder.findView(R.id.emoji_iv)).setImageResource(emojiBean.resId);
            } else if (itemType == 2) {
                ((TextView) baseViewHolder.findView(R.id.tv_title)).setText(emojiBean.title);
            }
        }
    }

    /**
     * 根据位置获取表情数据，越界安全。
     *
     * @param position 表情位置索引
     * @return EmojiBean 或 null
     */
    @Override
    public EmojiBean getItem(int position) {
        // Out-of-range positions return null instead of reaching the base lookup, so callers must
        // null-check the result.
        if (position >= getData().size() || position < 0) {
            return null;
        }
        return super.getItem(position);
    }
}
