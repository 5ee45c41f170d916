/*
 * Binds popup menu entries, each a MenuVO carrying a text resource, an icon resource and a menu
 * id. convert shows the text and the icon. The menu id is not displayed; getMenuId exposes it to
 * callers.
 */
package web.client.library.chat.adapter;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import web.client.library.chat.R;

public class MessageMenuPopupAdapter extends BaseQuickAdapter<MessageMenuPopupAdapter.MenuVO, BaseViewHolder> {
    public MessageMenuPopupAdapter() {
        super(R.layout.item_pop_message_menu);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MessageMenuPopupAdapter.MenuVO menuVO) {
        holder.setText(R.id.tv, MenuVO.getTextRes(menuVO));
        // The icon is applied as the background of iv rather than as its image, so it is drawn to
        // fill the view's bounds.
        holder.setBackgroundResource(R.id.iv, MenuVO.getIconRes(menuVO));
    }

    public static class MenuVO {
        public int iconRes;
        public int textRes;
        public int menuId;

        /**
         * The parameter order (menuId, text, icon) differs from the field order, so callers must
         * pass the id first.
         */
        public MenuVO(int menuId, @StringRes int textRes, @DrawableRes int iconRes) {
            this.textRes = textRes;
            this.iconRes = iconRes;
            this.menuId = menuId;
        }


        public static int getTextRes(MenuVO menu) {
            return menu.textRes;
        }

        public static int getIconRes(MenuVO menu) {
            return menu.iconRes;
        }

        public int getMenuId() {
            return menuId;
        }
    }
}
