/*
 * Fetches a group's details: a cached copy is posted first through onLocalLoaded, then refreshed
 * from the server and saved with its members to the database. Server checks that fail (missing id,
 * no members, caller not in the group, group not found) end with onGroupUnavailable and a negative
 * status, and skip the save. After the request, a non-null entity is classified by groupStatus
 * into unavailable or loaded; without any entity, the listener gets onFail with a code and
 * message.
 */
package com.owen.im.internal.connect.http.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.owen.im.OIM;
import com.owen.im.R;
import com.owen.im.callback.interfaces.GroupGetInfoListener;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.http.api.GroupGetInfoApi;
import com.owen.im.internal.connect.http.exception.FailHttpCodeException;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.logger.SDKLogger;

import java.util.ArrayList;

/**
 * Each notify method posts to the UI thread and does nothing when the listener is null, so run()
 * may call them from any branch.
 */
public class GroupGetInfoTask implements Runnable{

    public IMCore core;
    public String groupId;
    public GroupGetInfoListener listener;

    public GroupGetInfoTask(IMCore imCore, String groupId, GroupGetInfoListener listener) {
        this.core = imCore;
        this.groupId = groupId;
        this.listener = listener;
    }

    /**
     * Reports the cached entity before any network result arrives.
     */
    public final void notifySuccess(GroupEntity entity) {
        if (this.listener != null) {
            ThreadUtils.runOnUiThread(
                    () -> {
                        listener.onLocalLoaded(entity);
                    });
        }
    }

    public final void notifyFail(int code, String msg) {
        if (this.listener != null) {
            ThreadUtils.runOnUiThread(
                    () -> {
                        listener.onFail(code, msg);
                    });
        }
    }

    public final void notifyLoaded(GroupEntity entity) {
        if (this.listener != null) {
            ThreadUtils.runOnUiThread(
                    () -> {
                        listener.onLoaded(entity);
                    });
        }
    }

    /**
     * The entity passed here can be null when nothing was cached and the server rejected the
     * group.
     */
    public final void notifyStatus(GroupEntity entity, int status) {
        if (this.listener != null) {
            ThreadUtils.runOnUiThread(
                    () -> {
                        listener.onGroupUnavailable(entity, status);
                    });
        }
    }

    @Override
    public void run() {
        // A missing or empty id fails at once with code 1401, before any cache or network access.
        if (this.groupId == null || TextUtils.isEmpty(this.groupId)) {
            SDKLogger.e("获取群聊信息异常");
            notifyFail(1401, StringUtils.getString(R.string.error_group_no_group_id));
            return;
        }
        // A cache hit is adjusted from its conversation: pinned when pinnedTime is above 0, and
        // muted from the do-not-disturb flag.
        GroupEntity entity = OIM.getInstance().getGroupInfoManager().getGroup(this.groupId);
        if (entity != null) {
            entity.setIsPrivateChat(true);
            ConversationEntity conversation =
                    OIM.getInstance().getConversationManager().getConversation(entity.getGroupId());
            if (conversation != null) {
                entity.setMsgTop(conversation.getPinnedTime() > 0L);
                entity.setMsgNoPromt(conversation.isDnd());
            }
            notifySuccess(entity);
        }
        String msg = "";
        // Defaults to 1402, which is kept for exceptions other than 41002; a null response
        // switches it to 1401 with the network-error string.
        int code = 1402;

        try {
            GroupGetInfoApi api = new GroupGetInfoApi();
            GroupGetInfoApi.Response responseBean =
                    HttpClient.request(
                            api.setUserUid(core.getToken()).setGroupId(this.groupId),
                            new TypeToken<GroupGetInfoApi.Response>() {
                            }
                    );
            if (responseBean != null) {
                SDKLogger.d("获取群聊信息成功");
                if (TextUtils.isEmpty(responseBean.getGroupId())) {
                    SDKLogger.e("获取群聊信息-获取群聊信息异常");
                    // The server answered without a group id, so the group is reported unavailable
                    // with status -1 and nothing is saved.
                    notifyStatus(entity, -1);
                    return;
                }
                // A null or empty member list is also treated as status -1.
                if (responseBean.getGroupMemberList() == null ||
                        (responseBean.getGroupMemberList() != null && responseBean.getGroupMemberList().isEmpty())
                ) {
                    SDKLogger.e("获取群聊信息-群组没有返回成员");
                    notifyStatus(entity, -1);
                    return;
                }
                // Any value other than 1 reports status -4 instead of loading the group.
                if (responseBean.getUserInGroup() != 1) {
                    notifyStatus(entity, -4);
                    return;
                }
                // With no cached copy, a fresh entity is built, so the fields below overwrite
                // cached values rather than merging them.
                if (entity == null) {
                    entity = new GroupEntity();
                }
                entity.setGroupId(responseBean.getGroupId());
                entity.setGroupName(responseBean.getGroupName());
                entity.setGroupAvatar(responseBean.getGroupAvatar());
                entity.setGroupStatus(responseBean.getGroupStatus());
                entity.setMemberCount(responseBean.getMemberCount());
                entity.setUserUid(responseBean.getUserUid());
                entity.setAvatar(responseBean.getAvatar());
                entity.setUserGroupRole(responseBean.getUserGroupRole());
                entity.setNicknameInGroup(responseBean.getNicknameInGroup());
                // Integer flags become booleans by comparing with 1.
                entity.setMsgNoPromt(responseBean.getMsgNoPromt() == 1 ? true : false);
                entity.setMsgTop(responseBean.getMsgTop() == 1 ? true : false);
                entity.setIsPrivateChat(responseBean.getIsPrivateChat() == 1 ? true : false);
                entity.setIsNeedVerify(responseBean.getIsNeedVerify() == 1 ? true : false);
                entity.setNetCall(responseBean.getIsNetCall() == 1 ? true : false);
                entity.setMessageInform(responseBean.getIsMessageInform() == 1 ? true : false);
                entity.setIsShowHistory(responseBean.getIsShowHistory() == 1 ? true : false);
                entity.setIsGroupInformStatus(
                        responseBean.getGroupInformStatus() == 1 ? true : false
                );
                entity.setIsShowQrCode(responseBean.getIsShowQrCode() == 1 ? true : false);
                // This flag is the reverse of its neighbours: a server value of 0 becomes true.
                entity.setCloseSearchUser(responseBean.getCloseSearchUser() == 0 ? true : false);
                entity.setActiveEnabled(responseBean.getIsActiveEnabled() == 1 ? true : false);
                entity.setCanMsgTime(responseBean.getCanMsgTime());
                GroupGetInfoApi.Response.GroupNoticeDTO groupNotice = responseBean.getGroupNotice();
                // Without a notice in the response, the entity keeps whatever notice it already
                // held.
                if (groupNotice != null) {
                    GroupEntity.GroupNoticeDTO noticeDTO = new GroupEntity.GroupNoticeDTO();
                    noticeDTO.setContent(groupNotice.getContent());
                    noticeDTO.setTranslateContent(groupNotice.getTranslateContent());
                    noticeDTO.setGroupId(groupNotice.getGroupId());
                    noticeDTO.setNoticeCreateNickName(groupNotice.getNoticeCreateNickName());
                    noticeDTO.setNoticeId(groupNotice.getNoticeId());
                    noticeDTO.setCreateTime(groupNotice.getCreateTime());
                    noticeDTO.setStatus(groupNotice.getStatus());
                    noticeDTO.setTopStatus(groupNotice.getTopStatus());
                    entity.setGroupNotice(noticeDTO);
                }
                if (responseBean.getGroupMemberList() != null) {
                    ArrayList<GroupMember> groupMemberList = new ArrayList<>();
                    for (GroupGetInfoApi.Response.GroupMemberListDTO memberList :
                            responseBean.getGroupMemberList()) {
                        GroupMember groupMember = new GroupMember();
                        groupMember.setUserUid(memberList.getUserUid());
                        groupMember.setUserAvatar(memberList.getUserAvatar());
                        groupMember.setUserNickname(memberList.getUserNickname());
                        groupMember.setNicknameInGroup(memberList.getNicknameInGroup());
                        groupMember.setRoleName(memberList.getRoleName());
                        groupMember.setRemarks(memberList.getRemarks());
                        groupMember.setRoleNameEn(memberList.getRoleNameEn());
                        groupMember.setHeadWearUrl(memberList.getHeadWearUrl());
                        groupMember.setRoleId(memberList.getRoleId());
                        groupMember.setRole(memberList.getRole());
                        groupMemberList.add(groupMember);
                        // Each member is written to the database as it is mapped, before the group
                        // row itself is saved.
                        core.getDbManager()
                                .getSqlGroupMember()
                                .updateMember(responseBean.getGroupId(), groupMember);
                    }
                    entity.setGroupMemberList(groupMemberList);
                }
                core.getDbManager()
                        .getSqlGroup()
                        .saveGroup(entity);
            } else {
                msg = StringUtils.getString(R.string.error_network);
                code = 1401;
            }
        } catch (Exception e) {
            // Server code 41002 ends the task with status -1. Any other exception keeps code 1402
            // with the exception's message and falls through to the final classification.
            if (e instanceof FailHttpCodeException) {
                FailHttpCodeException exception = (FailHttpCodeException) e;
                int errorCode = exception.getCode();
                String errorMsg = exception.getMsg();
                if (errorCode == 41002) {
                    SDKLogger.e("群组不存在");
                    notifyStatus(entity, -1);
                    return;
                }
            }
            e.printStackTrace();
            msg = e.getLocalizedMessage();
        }
        // A cached entity still reaches this point after a network failure, so the listener can
        // get onLoaded with cached data. Group status 2 maps to -2, 0 maps to -3, and any other
        // value loads normally.
        if (entity != null) {
            if (entity.getGroupStatus() == 2) {
                notifyStatus(entity, -2);
            } else if (entity.getGroupStatus() == 0) {
                notifyStatus(entity, -3);
            } else {
                notifyLoaded(entity);
            }
        } else {
            notifyFail(code, msg);
        }
    }
}
