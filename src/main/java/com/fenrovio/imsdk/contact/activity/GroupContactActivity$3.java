package com.fenrovio.imsdk.contact.activity;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.drasano.Logger;
import com.lxj.xpopup.XPopup;
import com.owen.im.internal.connect.db.model.GroupMember;

/**
 * Item taps by mode: 0 opens member details, 1 asks to transfer ownership, 2 and 3 toggle
 * selection.
 */
class GroupContactActivity$3 implements OnItemClickListener {

    public final GroupContactActivity activity;

    public GroupContactActivity$3(GroupContactActivity instance) {
        this.activity = instance;
    }

    @Override // com.chad.library.adapter.base.listener.OnItemClickListener
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Reads from the adapter's current data, which may be search results rather than the full
        // list.
        GroupMember contact = (GroupMember) GroupContactActivity.getAdapter(this.activity).getData().get(position);
        if (contact != null) {
            if (GroupContactActivity.getOperateType(this.activity) == 0) {
                // Details are skipped when the caller asked to hide them, and for role 3 members.
                if (!GroupContactActivity.isHideContactDetail(this.activity) && contact.getRole() != 3) {
                    ContactDetailActivity.startWithGroup(this.activity, contact.getUserUid(), GroupContactActivity.getChatId(this.activity));
                }
            } else if (GroupContactActivity.getOperateType(this.activity) == 1) {
                String title = this.activity.getResources().getString(R.string.contact_group_change_master_title);
                CustomRightPrimaryPopup changePopup = new CustomRightPrimaryPopup(this.activity, title, this.activity.getResources().getString(R.string.contact_group_change_master_message, contact.getRealShowName()));
                new XPopup.Builder(this.activity).isDestroyOnDismiss(false)
                        .asCustom(changePopup)
                        .show();
                // Runs only when the user confirms in the popup.
                changePopup.setOnConfirmClickListener(() -> {
                    // An empty uid and a transfer to the current user are rejected before any
                    // request. Both are reported with code 1401.
                    if (contact.getUserUid() == null || TextUtils.isEmpty(contact.getUserUid())) {
                        Logger.logImWarn("新群主信息异常");
                        ToastUtil.show(BusinessCodeManager.getInstance().getErrorMessage(1401, StringUtils.getString(com.fenrovio.imsdk.R.string.error_group_no_group_member_id)));
                    } else if (contact.getUserUid().equals(JIMSdk.getInstance().getUserInfo().getUid())) {
                        Logger.logImWarn("群主不能转让给自己");
                        ToastUtil.show(BusinessCodeManager.getInstance().getErrorMessage(1401, StringUtils.getString(com.fenrovio.imsdk.R.string.error_group_transfer_king_to_self)));
                    } else {
                        // The transfer runs on the IO pool, and its result is handled in
                        // onSuccess.
                        ThreadUtils.executeByIo(new GroupContactActivity$3$1(GroupContactActivity$3.this, contact));
                    }
                });
            } else if (GroupContactActivity.getOperateType(this.activity) == 2 || GroupContactActivity.getOperateType(this.activity) == 3) {
                GroupMember contactModel = (GroupMember) GroupContactActivity.getAdapter(this.activity).getData().get(position);
                if (contactModel != null) {
                    GroupContactActivity.getAdapter(this.activity).toggleMember(contactModel);
                    // Recomputes the finish label and enabled state after the toggle.
                    GroupContactActivity.refreshFinishButton(this.activity);
                }
            }
        }
    }
}
