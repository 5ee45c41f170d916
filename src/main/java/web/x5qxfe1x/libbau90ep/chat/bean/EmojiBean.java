/*
 * One cell of a multi-type emoji grid. getItemType returns TYPE_RES or TYPE_TITLE as given to a
 * constructor, which a BaseQuickAdapter multi-item list uses to choose the cell layout.
 */
package web.x5qxfe1x.libbau90ep.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EmojiBean implements MultiItemEntity {
    public static final int TYPE_RES = 1;
    public static final int TYPE_TITLE = 2;
    public int resId;
    public int index;
    public String title;
    public int itemType;

    public EmojiBean(int resId, int itemType, int index) {
        this.resId = resId;
        this.itemType = itemType;
        this.index = index;
    }

    /**
     * With this constructor, index stays 0 and title stays null.
     */
    public EmojiBean(int res, int type) {
        this.resId = res;
        this.itemType=type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
