/*
 * Drives a multi-select contact picker whose rows are disabled, checked or unchecked. Disabled
 * entries are fixed members that are also put into the checked list, so they draw as locked, count
 * toward the 20-pick limit, and are removed only when getSelectedEntities builds its result.
 * toggleEntity enforces that limit with a toast, while toggleEntityAndNotify skips it and can
 * leave the row refresh to the caller. All three lists are copy-on-write, so iterating one while
 * it changes does not throw.
 */
package com.fenrovio.imsdk.contact.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactInviteAdapter extends BaseQuickAdapter<ContactEntity, BaseViewHolder> {

    public List<ContactEntity> disabledEntities = new CopyOnWriteArrayList<>();
    /**
     * Every ticked entry, disabled ones included; contains and remove match by the entity's
     * equals.
     */
    public List<ContactEntity> checkedEntities = new CopyOnWriteArrayList<>();
    /**
     * Output buffer reused by getSelectedEntities; callers get this same instance, which each
     * later call clears and refills.
     */
    public List<ContactEntity> selectedEntities = new CopyOnWriteArrayList<>();
    public Activity activity;
    public boolean showKey;
    /**
     * When true, toggleEntity refuses a new pick once the checked list holds 20 entries.
     */
    public boolean limitEnabled = true;
    public int language;
    public ContactInviteAdapter(int layoutResId, boolean showKey, Activity activity) {
        super(layoutResId);
        this.showKey = showKey;
        this.activity = activity;
        language = MultiLanguageUtil.getInstance().getLanguageType();
    }

    public void setDisabledEntities(List<ContactEntity> disabledEntities) {
        // A null or empty argument leaves the previous disabled list in place instead of clearing
        // it.
        if (disabledEntities == null || disabledEntities.isEmpty()) {
            return;
        }
        this.disabledEntities.clear();
        this.disabledEntities.addAll(disabledEntities);
        // Disabled entries are merged into checked without duplicates, so with 5 disabled the user
        // can tick at most 15 more before the limit stops them.
        for (ContactEntity disabledEntity : disabledEntities) {
            if (!this.checkedEntities.contains(disabledEntity)) {
                this.checkedEntities.add(disabledEntity);
            }
        }
    }

    public void toggleEntity(ContactEntity entity) {
        if (entity == null) {
            return;
        }
        // The limit only blocks adding: an entity already in the checked list passes and is
        // removed below, even at 20.
        if (limitEnabled && !checkedEntities.contains(entity) && checkedEntities.size() >= 20) {
            ToastUtil.show(activity.getString(R.string.contact_group_call_num));
            return;
        }
        if (!disabledEntities.contains(entity)) {
            // remove returns false when the entity was absent, so one call removes a present
            // entity or adds an absent one.
            if (!checkedEntities.remove(entity)) {
                checkedEntities.add(entity);
            }
            // Only rows present in the adapter data are redrawn; an entity from outside the data
            // still changes the checked list.
            int index = getData().indexOf(entity);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * 切换选中状态，可选择是否刷新条目
     */
    public void toggleEntityAndNotify(ContactEntity entity, boolean notify) {
        // Same toggle as toggleEntity but without the pick limit; notify false lets a caller
        // change many entries and refresh once.
        if (entity == null) {
            return;
        }
        if (!disabledEntities.contains(entity)) {
            if (!checkedEntities.remove(entity)) {
                checkedEntities.add(entity);
            }
            if (notify) {
                int index = getData().indexOf(entity);
                if (index >= 0) {
                    notifyItemChanged(index);
                }
            }
        }
    }


    @Override
    public void convert(BaseViewHolder baseViewHolder, ContactEntity contactEntity) {

        ImageView ivAvatar = baseViewHolder.getView(R.id.contact_item_avatar);
        // Drops whatever bitmap the recycled view still held before the new avatar load starts.
        ivAvatar.setImageBitmap(null);

        if (showKey) {
            int index = getData().indexOf(contactEntity);
            if (index == 0) {
                baseViewHolder.getView(R.id.tv_key).setVisibility(View.VISIBLE);
            } else {
                // TextUtils.equals counts two null words as equal, so consecutive rows without a
                // word show only the first header.
                if (TextUtils.equals(getData().get(index).getWord(), getData().get(index - 1).getWord())) {
                    baseViewHolder.getView(R.id.tv_key).setVisibility(View.GONE);
                } else {
                    baseViewHolder.getView(R.id.tv_key).setVisibility(View.VISIBLE);
                }
            }
            baseViewHolder.setText(R.id.tv_key, contactEntity.getWord());
        } else {
            baseViewHolder.getView(R.id.tv_key).setVisibility(View.GONE);
        }
        // 名字显示备注 没有就显示昵称
        baseViewHolder.setText(R.id.tv_contact_item_name, contactEntity.getNickNameOrRemark());
        CircleImageView imageView = baseViewHolder.findView(R.id.contact_item_avatar);
        ImageLoader.getInstance().load(contactEntity.getAvatar()).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).dontAnimate(true).into(imageView);

        // Disabled is tested first because disabled entries also sit in the checked list and would
        // otherwise draw as checked.
        if (disabledEntities.contains(contactEntity)) {
            baseViewHolder.setBackgroundResource(R.id.checkBox, R.drawable.ic_checkbox_disable);
        } else {
            if (checkedEntities.contains(contactEntity)) {
                baseViewHolder.setBackgroundResource(R.id.checkBox, R.drawable.ic_checkbox_checked);
            } else {
                baseViewHolder.setBackgroundResource(R.id.checkBox, R.drawable.ic_checkbox_uncheck);
            }
        }
        String roleName = null;
        // Types 1 and 2 take the plain role name; type 0 picks by device locale, zh taking the
        // plain name; any other type takes the English name.
        if (language == 1 || language == 2) {
            roleName = contactEntity.getRoleName();
        } else if (language == 0){
            if ("zh".equals(Locale.getDefault().getLanguage())) {
                roleName = contactEntity.getRoleName();
            }else {
                roleName = contactEntity.getRoleNameEn();
            }
        }else {
            roleName = contactEntity.getRoleNameEn();
        }
        if(!TextUtils.isEmpty(roleName)){
            baseViewHolder.setVisible(R.id.tv_role_name, true);
            baseViewHolder.setText(R.id.tv_role_name, roleName);
        }else{
            baseViewHolder.setVisible(R.id.tv_role_name, false);
        }
    }

    public List getSelectedEntities() {
        selectedEntities.clear();
        // Walks checked in pick order and skips disabled entries, so the result is what the user
        // added on top of the fixed members.
        for (ContactEntity contactEntity : checkedEntities) {
            if (disabledEntities.contains(contactEntity)) {
                continue;
            }
            selectedEntities.add(contactEntity);
        }
        return selectedEntities;
    }

    public List<ContactEntity> getCheckedEntities() {
        // Returns the live list with disabled entries included, so any change the caller makes
        // alters which rows draw as checked.
        return checkedEntities;
    }

    public void setLimitEnabled(boolean limitEnabled) {
        this.limitEnabled = limitEnabled;
    }

}
