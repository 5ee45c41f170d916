/*
 * Shows quick web entries in a manager grid. An entry whose uuid is `"ICON_ADD"` is drawn as an
 * add tile. Every other entry shows its name, a remotely loaded icon and a delete button whose
 * visibility depends on `editMode` and the entry's permissions. `setEditMode` rebinds every row.
 * `getItem` returns null for positions outside the list, and `convert` skips null entities.
 */
package com.fenrovio.base.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.R;
import com.fenrovio.base.quickweb.QuickWebEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

public class PopQuickWebManagerRvAdapter extends BaseQuickAdapter<QuickWebEntity, BaseViewHolder> {

    /**
     * This field is public, but writing it directly does not rebind rows; `setEditMode` does.
     */
    public boolean editMode = false;

    public PopQuickWebManagerRvAdapter() {
        super(R.layout.item_pop_quick_web_manager_rv);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, QuickWebEntity quickWebEntity) {
        if (quickWebEntity == null) {
            return;
        }
        ImageView avatarImageView = baseViewHolder.getView(R.id.iv_avatar);
        avatarImageView.setImageBitmap(null);
        // The add tile never shows a delete button, even in edit mode, and always uses a local
        // drawable.
        if ("ICON_ADD".equals(quickWebEntity.getUuid())) {
            baseViewHolder.setVisible(R.id.bt_delete, false);
            baseViewHolder.setText(R.id.tv_name, R.string.pop_quick_web_manager_bt_add);
            baseViewHolder.setImageResource(R.id.iv_avatar, R.drawable.ic_pop_quick_manager_add);
        } else {
            //非编辑状态时不显示删除按钮
            if (this.editMode) {
                // Delete button rules: outside edit mode it is hidden. In edit mode, appType 0
                // shows it only when `allowUserDelete` is 1, and any other appType always shows
                // it. For example, appType 0 with `allowUserDelete` 0 stays hidden.
                if (quickWebEntity.getAppType() == 0) {
                    if(quickWebEntity.getAllowUserDelete() == 1) {
                        baseViewHolder.setVisible(R.id.bt_delete, true);
                    } else {
                        baseViewHolder.setVisible(R.id.bt_delete, false);
                    }
                } else {
                    baseViewHolder.setVisible(R.id.bt_delete, true);
                }
            } else {
                baseViewHolder.setVisible(R.id.bt_delete, false);
            }
            baseViewHolder.setText(R.id.tv_name, quickWebEntity.getName());
            //加载Icon
            ImageLoader.getInstance().load(quickWebEntity.getAppPic())
                    .placeholder(R.drawable.ic_my_app_link)
                    .error(R.drawable.ic_my_app_link)
                    .into(baseViewHolder.getView(R.id.iv_avatar));
        }
    }

    @Override
    public QuickWebEntity getItem(int position) {
        // For example, with 3 items, positions 3 and -1 both return null instead of reaching the
        // base lookup.
        if (position >= getData().size() || position < 0) {
            return null;
        }
        return super.getItem(position);
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
        // A full rebind is needed because every row's delete button depends on `editMode`.
        notifyDataSetChanged();
    }


}
