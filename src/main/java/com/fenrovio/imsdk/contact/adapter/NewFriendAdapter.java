/*
 * Binds friend-application rows, choosing which side of each application to show. When the current
 * user sent it, the row shows the recipient's fields; otherwise it shows the sender's. Each bind
 * writes the role names from the role config map into the bean, then sets the status text and its
 * enabled state, the avatar or a disabled icon, the name and the localized role label. The
 * exposure listener hears about each bind. The swipe-menu delete icon reports to
 * OnItemClickListener, and clicks on the row root and the status view go through the base
 * adapter's child-click mechanism.
 */
package com.fenrovio.imsdk.contact.adapter;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.api.ApplyListApi;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 新的朋友列表adapter
 */
public class NewFriendAdapter extends BaseQuickAdapter<ApplyListApi.ApplyListResult.RowsBean, BaseViewHolder> implements View.OnClickListener {

    /**
     * The same list object that was handed to the base adapter.
     */
    public List dataList;
    /**
     * Keyed by role id, with RoleConfigEntity values that are cast where they are read.
     */
    public HashMap roleConfigMap;

    /**
     * Read at construction and compared with getFromUserUid to decide whether the current user
     * sent the application.
     */
    public String currentUid;

    public OnItemClickListener itemClickListener;

    public onExposureListener exposureListener;

    public int language;
    /**
     * @param layoutResId 每一项Item的资源文件ID
     */
    public NewFriendAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        dataList = data;
        // currentUid, language and roleConfigMap are each read once here.
        currentUid = SpManager.getInstance().getLoginInfo().getUserUID();
        language = MultiLanguageUtil.getInstance().getLanguageType();
        roleConfigMap = OIM.getInstance().getRoleConfigManager().getRoleConfigs();
        // Clicks on these two views are delivered to the base adapter's child-click listener.
        addChildClickViewIds(R.id.contact_item_new_friend_root, R.id.tv_item_new_friend_status);
    }

    @Override
    public void convert(BaseViewHolder holder, ApplyListApi.ApplyListResult.RowsBean rowsBean) {
        // Fires on every bind, including rebinds after scrolling, so one row can be reported more
        // than once.
        if(exposureListener != null){
            exposureListener.onExposed(rowsBean);
        }
        // Overwrites the bean's role names from the other party's role id. A missing config sets
        // them to empty strings, which hides the role label further down.
        if (rowsBean.getFromUserUid().equals(currentUid)) {
            if (roleConfigMap.get(rowsBean.getBeRoleId()) != null) {
                rowsBean.setRoleName(((RoleConfigEntity) roleConfigMap.get(rowsBean.getBeRoleId())).getRoleName());
                rowsBean.setRoleNameEn(((RoleConfigEntity) roleConfigMap.get(rowsBean.getBeRoleId())).getEnName());
            } else {
                rowsBean.setRoleName("");
                rowsBean.setRoleNameEn("");
            }
        }else{
            if (roleConfigMap.get(rowsBean.getFromRoleId()) != null) {
                rowsBean.setRoleName(((RoleConfigEntity) roleConfigMap.get(rowsBean.getFromRoleId())).getRoleName());
                rowsBean.setRoleNameEn(((RoleConfigEntity) roleConfigMap.get(rowsBean.getFromRoleId())).getEnName());
            } else {
                rowsBean.setRoleName("");
                rowsBean.setRoleNameEn("");
            }
        }
        // Status 0 is pending: the sender sees a disabled waiting label and the recipient an
        // enabled accept label. Status 1 means added, and any other value is shown as expired.
        if (rowsBean.getBeStatus() == 0) {
            if (rowsBean.getFromUserUid().equals(currentUid)) {
                holder.setText(R.id.tv_item_new_friend_status, getContext().getString(R.string.contact_friend_wait_verification))
                        .findView(R.id.tv_item_new_friend_status).setEnabled(false);

            } else {
                holder.setText(R.id.tv_item_new_friend_status, getContext().getString(R.string.contact_friend_pass_verification))
                        .findView(R.id.tv_item_new_friend_status).setEnabled(true);
            }
        } else if (rowsBean.getBeStatus() == 1) {
            holder.setText(R.id.tv_item_new_friend_status, getContext().getString(R.string.contact_friend_added))
                    .findView(R.id.tv_item_new_friend_status).setEnabled(false);
        } else {
            holder.setText(R.id.tv_item_new_friend_status, getContext().getString(R.string.contact_friend_apply_expire))
                    .findView(R.id.tv_item_new_friend_status).setEnabled(false);

        }
        CircleImageView avatarImageView = holder.findView(R.id.avatar_contact_new_friend);
        avatarImageView.setImageBitmap(null);
        String avatar = "";
        String displayName = "";
        boolean isDisabled = false;
        if (rowsBean.getFromUserUid().equals(currentUid)) {
            avatar = rowsBean.getBeUserAvatar();
            displayName = rowsBean.getBeUserNickname();
            // A disable status of 4 replaces the avatar with a fixed icon and the name with the
            // disabled-member label.
            isDisabled = rowsBean.getBeDisableStatus() == 4;
        }else{
            avatar = rowsBean.getFromUserAvatar();
            displayName = rowsBean.getNickname();
            isDisabled = rowsBean.getFromDisableStatus() == 4;
        }
        if (isDisabled) {
            avatarImageView.setImageResource(R.drawable.ic_contact_disabled);
        }else{
            ImageLoader.getInstance()
                    .load(avatar)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .cacheable(true)
                    .into(avatarImageView);
        }
        holder.setText(R.id.tv_contact_item_new_friend_name, isDisabled ? StringUtils.getString(R.string.member_status_disabled) : displayName
                );
        // The listener is replaced on each bind. getItemPosition runs when the click happens, so
        // the position matches the current data even after earlier rows were removed.
        holder.findView(R.id.iv_contact_item_new_friend_delete).setOnClickListener(v -> {

            if (itemClickListener != null) {
                itemClickListener.onMenuClick((SwipeMenuLayout) holder.findView(R.id.contact_new_friend_swipe), getItemPosition(rowsBean));
            }
        });
        String roleName = "";
        // 1 or 2 picks the Chinese name, 0 follows the device locale with "zh" picking Chinese,
        // and anything else picks English.
        if(language==1||language==2){
            roleName = rowsBean.getRoleName();
        }else if(language==0){
            String lang = Locale.getDefault().getLanguage();
            if ("zh".equals(lang)) {
                roleName = rowsBean.getRoleName();
            }else{
                roleName = rowsBean.getRoleNameEn();
            }
        }else{
            roleName = rowsBean.getRoleNameEn();
        }
        if(!TextUtils.isEmpty(roleName)){
            holder.setVisible(R.id.tv_role_name,true).setText(R.id.tv_role_name,roleName);
        }else {
            holder.setVisible(R.id.tv_role_name, false);
        }
    }

    public void setExposureListener(onExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    @Override
    public void onClick(View v) {

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Receives the row's swipe layout and the row's adapter position.
     */
    public interface OnItemClickListener {
        void onMenuClick(SwipeMenuLayout view, int pos);
    }

    public interface onExposureListener {
        void onExposed(ApplyListApi.ApplyListResult.RowsBean contactHead);
    }
}
