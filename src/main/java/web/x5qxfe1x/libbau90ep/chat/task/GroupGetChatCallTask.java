/*
 * Loads the current call of a group and delivers it as a MsgBizCallContent. run checks the group
 * id and then calls fetchCallInfo, which posts the request and waits for the response on the
 * calling thread. Each participant from the response is refined with the locally known group
 * member, or with one fetched on demand. Results and errors reach the listener through
 * notifySuccess or notifyFail, both posted to the UI thread. The error code is 1401 for a missing
 * id or a null response, 1402 for an exception, and the server's own code for a failed response.
 */
package web.x5qxfe1x.libbau90ep.chat.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.imsdk.R;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupGetChatCallListener;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.fenrovio.jimsdk.jetim.task.buss.GroupGetMemberInfoTaskSync;
import com.fenrovio.jimsdk.jetim.utils.Utils;
import com.hjq.http.model.ResponseClass;
import com.drasano.Logger;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.model.message.call.CallMemberDTO;

import java.util.ArrayList;
import java.util.List;

import web.app.lib.chat.api.GroupGetChatBizCallApi;

/**
 * 获取群通话参与人
 */
public class GroupGetChatCallTask implements Runnable {

    public String groupId;
    /**
     * Not read by the task itself; it is handed back unchanged in onSuccess.
     */
    public boolean flag;
    public GroupGetChatCallListener callback;

    public GroupGetChatCallTask(String groupId, boolean flag, GroupGetChatCallListener callback) {
        this.groupId = groupId;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null or empty group id fails with 1401 without making a request.
        if (groupId != null && !TextUtils.isEmpty(groupId)) {
            fetchCallInfo();
        } else {
            Logger.logImWarn("获取群聊信息异常");
            notifyFail(1401, StringUtils.getString(R.string.error_group_no_group_id));
        }
    }

    public final void fetchCallInfo() {
        try {
            // postSyncApp returns the response directly, so the calling thread is held until the
            // request finishes.
            @SuppressWarnings("unchecked")
            HttpData<GroupGetChatBizCallApi.Response> response = (HttpData<GroupGetChatBizCallApi.Response>)
                    HttpEngine.postSyncApp(new GroupGetChatBizCallApi().setGroupId(groupId),
                            new ResponseClass<HttpData<GroupGetChatBizCallApi.Response>>() {
                            });
            if (response != null && response.isSucceed()) {
                // A successful response without a callId means no call is running, and the
                // listener gets onSuccess with null content.
                if (response.getData() != null && response.getData().getCallId() != null) {
                    MsgBizCallContent callContent = new MsgBizCallContent();
                    callContent.setGroupId(groupId);
                    callContent.setCallId(response.getData().getCallId());
                    callContent.setCallType(response.getData().getCallType());
                    // Chat type 1 is set for every call loaded by this task.
                    callContent.setChatType(1);
                    List<CallMemberDTO> members = new ArrayList<>();
                    if (response.getData().getReceiveUserInfo() != null) {
                        for (GroupGetChatBizCallApi.Response.ReceiveUserDTO item : response.getData().getReceiveUserInfo()) {
                            CallMemberDTO callMemberDTO = new CallMemberDTO();
                            callMemberDTO.setId(item.getUserUid());
                            callMemberDTO.setName(item.getNickname());
                            callMemberDTO.setAvatar(item.getAvatar());
                            // A failing member lookup is swallowed, so that member keeps the
                            // server's nickname and avatar and the rest of the list is still
                            // built.
                            try {
                                GroupMember groupMember = getGroupMember(groupId, item.getUserUid());
                                // When a group member record exists, its nickname and avatar
                                // replace the values sent by the server.
                                if (groupMember != null) {
                                    callMemberDTO.setName(groupMember.getUserNickname());
                                    callMemberDTO.setAvatar(groupMember.getUserAvatar());
                                }
                            } catch (Exception ignored) {
                            }
                            members.add(callMemberDTO);
                        }
                    }
                    callContent.setMembers(members);
                    notifySuccess(callContent);
                } else {
                    notifySuccess(null);
                }
                return;
            }
            if (response != null) {
                notifyFail(response.getCode(), response.getMsg());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFail(1402, e.getLocalizedMessage());
            return;
        }
        // Reached only when the response was null.
        notifyFail(1401, StringUtils.getString(R.string.error_network));
    }

    public final void notifySuccess(MsgBizCallContent msgBizCallContent) {
        if (callback != null) {
            Utils.runOnUiThread(() -> callback.onSuccess(flag, msgBizCallContent));
        }
    }

    public final void notifyFail(int code, String error) {
        if (callback != null) {
            Utils.runOnUiThread(() -> callback.onFail(code, error));
        }
    }

    /**
     * Checks the local member manager first; on a miss it fetches the member synchronously and
     * saves it. Any exception during the fetch is swallowed, and the result is then null.
     */
    public final GroupMember getGroupMember(String groupId, String userId) {
        GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getMember(groupId, userId);
        if (groupMember == null) {
            try {
                GroupGetMemberInfoTaskSync task = new GroupGetMemberInfoTaskSync(groupId, userId);
                groupMember = task.call();
                OIM.getInstance().getGroupMemberManager().saveMember(groupId, groupMember);
            } catch (Exception ignored) {
            }
        }
        return groupMember;
    }

}
