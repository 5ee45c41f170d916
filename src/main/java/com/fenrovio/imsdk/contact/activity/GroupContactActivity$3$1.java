package com.fenrovio.imsdk.contact.activity;

import android.content.Intent;

import androidx.core.util.Pair;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.api.GroupTransferKingApi;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.hjq.http.model.ResponseClass;
import com.drasano.Logger;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;

/**
 * Runs the owner transfer off the main thread and hands a (code, message) pair to onSuccess. Code
 * 0 means success.
 */
class GroupContactActivity$3$1 extends ThreadUtils.SimpleTask<Pair<Integer, String>> {

    public final GroupContactActivity$3 clickListener;
    public final GroupMember contact;

    public GroupContactActivity$3$1(GroupContactActivity$3 clickListener, GroupMember groupMember) {
        this.clickListener = clickListener;
        this.contact = groupMember;
    }

    @Override // com.blankj.utilcode.util.ThreadUtils.Task
    public Pair<Integer, String> doInBackground() throws Exception {
        // A blocking request is acceptable here because doInBackground runs on the IO pool.
        HttpData<Boolean> result = HttpEngine.postSyncApp(new GroupTransferKingApi()
                .setUserUid(JIMSdk.getInstance().getUserInfo().getUid())
                .setGroupId(GroupContactActivity.getChatId(this.clickListener.activity))
                .setOwnerUid(this.contact.getUserUid()), new ResponseClass<HttpData<Boolean>>() {
        });
        // Success needs a non-null response, a success status and data equal to true.
        if (result != null && result.isSucceed() && Boolean.TRUE.equals(result.getData())) {
            Logger.logImInfo("转让群主成功");
            // the current user becomes a normal member (0), the chosen member the owner (2)
            OIM.getInstance().getGroupInfoManager().updateMyGroupRole(GroupContactActivity.getChatId(this.clickListener.activity), 0);
            GroupMember chatMember = OIM.getInstance().getGroupMemberManager().getMember(GroupContactActivity.getChatId(this.clickListener.activity), JIMSdk.getInstance().getUserInfo().getUid());
            chatMember.setRole(0);
            OIM.getInstance().getGroupMemberManager().updateMember(GroupContactActivity.getChatId(this.clickListener.activity), chatMember);
            GroupMember newMember = OIM.getInstance().getGroupMemberManager().getMember(GroupContactActivity.getChatId(this.clickListener.activity), this.contact.getUserUid());
            newMember.setRole(2);
            OIM.getInstance().getGroupMemberManager().updateMember(GroupContactActivity.getChatId(this.clickListener.activity), newMember);
            return new Pair<>(0, "");
        } else if (result != null) {
            return new Pair<>(result.getCode(), BusinessCodeManager.getInstance().getErrorMessage(result.getCode(), result.getMessage()));
        } else {
            // A null response is reported as code 99999 with its matching message.
            return new Pair<>(99999, this.clickListener.activity.getString(R.string.business_code_99999));
        }
    }

    @Override // com.blankj.utilcode.util.ThreadUtils.Task
    public void onSuccess(Pair<Integer, String> result) {
        // On success the group settings screen is opened with isNeedRefresh so it reloads, and
        // this list closes. Any other code only shows the message.
        if (result.first == 0) {
            ToastUtil.show(this.clickListener.activity.getString(R.string.contact_group_change_master_success));
            Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.GroupChatSettingActivity");
            intent.putExtra("chatId", GroupContactActivity.getChatId(this.clickListener.activity));
            intent.putExtra("isNeedRefresh", true);
            this.clickListener.activity.startActivity(intent);
            this.clickListener.activity.finish();
            return;
        }
        ToastUtil.show((CharSequence) result.second);
    }
}
