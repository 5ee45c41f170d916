/*
 * Fetches one member's details for a group, saves them in the local member table, and then reports
 * them to a listener on the UI thread. Missing ids fail with code 1401 before any request is made.
 * Server error codes are passed through to the listener, and other exceptions become code 1402.
 */
package com.owen.im.internal.connect.http.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.owen.im.R;
import com.owen.im.callback.interfaces.GroupGetMemberInfoListener;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.http.api.GroupGetMemberInfoApi;
import com.owen.im.internal.connect.http.exception.FailHttpCodeException;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.logger.SDKLogger;

public class GroupGetMemberInfoTask implements Runnable{
    public IMCore core;
    public String groupId, userUid;
    public GroupGetMemberInfoListener listener;

    public GroupGetMemberInfoTask(IMCore imCore, String groupId, String userUid, GroupGetMemberInfoListener listener) {
        this.core = imCore;
        this.groupId = groupId;
        this.userUid = userUid;
        this.listener = listener;
    }


    /**
     * Both notify methods post to the UI thread and are skipped when the listener is null.
     */
    public final void notifyFail(int code, String msg) {
        if(listener != null) {
            ThreadUtils.runOnUiThread(() -> {
                listener.onFail(code, msg);
            });
        }
    }

    public final void notifySuccess(GroupMember memberBean) {
        if(listener != null) {
            ThreadUtils.runOnUiThread(() -> {
                listener.onSuccess(memberBean);
            });
        }
    }

    @Override
    public void run() {
        // The group id and the member uid are checked separately, so the listener can tell which
        // one was missing.
        if (this.groupId == null || TextUtils.isEmpty(this.groupId)) {
            SDKLogger.e("获取群聊信息异常");
            notifyFail(1401, StringUtils.getString(R.string.error_group_no_group_id));
            return;
        }
        if (this.userUid == null || TextUtils.isEmpty(this.userUid)) {
            SDKLogger.e("新群主信息异常");
            notifyFail(1401, StringUtils.getString(R.string.error_group_no_group_member_id));
            return;
        }

        try {
            GroupGetMemberInfoApi api = new GroupGetMemberInfoApi();
            // The request is keyed by the member's uid, not the session token.
            GroupMember response = HttpClient.request(api.setUserUid(userUid).setGroupId(groupId),
                    new TypeToken<GroupMember>() {
                    });
            if (response == null) {
                notifyFail(1401, StringUtils.getString(R.string.error_network));
                return;
            }
            SDKLogger.d("获取群聊成员信息成功");
            // The member is saved before onSuccess is posted. If the save throws, the catch below
            // reports a failure instead of success.
            core.getDbManager().getSqlGroupMember().insertOrUpdateMember(groupId, response, true);
            notifySuccess(response);
        } catch (Exception e) {
            e.printStackTrace();
            // Server-side failures pass their own code and message to the listener; any other
            // exception is reported as 1402 with its localized message.
            if (e instanceof FailHttpCodeException) {
                FailHttpCodeException exception = (FailHttpCodeException) e;
                int code = exception.getCode();
                String msg = exception.getMsg();
                notifyFail(code, msg);
                return;
            }
            notifyFail(1402, e.getLocalizedMessage());
        }
    }
}
