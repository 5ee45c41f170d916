/*
 * Requests one group's details for a user and describes the reply. The constructor fixes the path
 * and the JSON encoding, and setUserUid and setGroupId add the two parameters with chaining.
 * Response nests a GroupNoticeDTO and a list of GroupMemberListDTO beside flat group and user
 * fields, all read through getters only. Most settings arrive as raw ints, and this class does not
 * interpret any of them.
 */
package com.owen.im.internal.connect.http.api;

import java.util.List;
import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;

/**
 * 群信息（含当前用户的群设置、公告和成员）
 */
public class GroupGetInfoApi extends RequestParams {

    public GroupGetInfoApi() {
        setPath("/biz/group/getGroupInfo");
        setParaType(ParamType.JSON);
    }

    public GroupGetInfoApi setUserUid(String userUid) {
        addParam("userUid", userUid);
        return this;
    }

    public GroupGetInfoApi setGroupId(String groupId) {
        addParam("groupId", groupId);
        return this;
    }

    /**
     * The top-level userUid, avatar, userGroupRole and nicknameInGroup sit beside the group
     * fields, while per-member data lives in groupMemberList. Object fields stay null and numbers
     * stay 0 until they are filled.
     */
    public static class Response {
        private String groupId;
        private String groupName;
        private String groupAvatar;
        private int groupStatus;
        private int memberCount;
        private String userUid;
        private String avatar;
        private int userGroupRole;
        private String nicknameInGroup;
        /**
         * The fields from msgNoPromt through isActiveEnabled are ints, not booleans, so any value,
         * not just 0 or 1, passes through unchanged. The getter names keep the field spellings,
         * including msgNoPromt.
         */
        private int msgNoPromt;
        private int msgTop;
        private int isPrivateChat;
        private int isNeedVerify;
        private int isNetCall;
        private int isMessageInform;
        private int isShowHistory;
        private int groupInformStatus;
        private int isShowQrCode;
        private int closeSearchUser;
        private int isActiveEnabled;
        /**
         * canMsgTime is a long, the same width as MsgBean's localSendTime, and nothing here
         * converts or checks it.
         */
        private long canMsgTime;
        private int userInGroup;
        /**
         * Null when no notice object was filled, so read getGroupNotice() with a null check.
         */
        private GroupNoticeDTO groupNotice;
        /**
         * Likewise may be null rather than an empty list.
         */
        private List<GroupMemberListDTO> groupMemberList;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupAvatar() {
            return groupAvatar;
        }

        public int getGroupStatus() {
            return groupStatus;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public String getUserUid() {
            return userUid;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getUserGroupRole() {
            return userGroupRole;
        }

        public String getNicknameInGroup() {
            return nicknameInGroup;
        }

        public int getMsgNoPromt() {
            return msgNoPromt;
        }

        public int getMsgTop() {
            return msgTop;
        }

        public int getIsPrivateChat() {
            return isPrivateChat;
        }

        public int getIsNeedVerify() {
            return isNeedVerify;
        }

        public int getIsNetCall() {
            return isNetCall;
        }

        public int getIsMessageInform() {
            return isMessageInform;
        }

        public int getIsShowHistory() {
            return isShowHistory;
        }

        public int getGroupInformStatus() {
            return groupInformStatus;
        }

        public int getIsShowQrCode() {
            return isShowQrCode;
        }

        public int getCloseSearchUser() {
            return closeSearchUser;
        }

        public int getIsActiveEnabled() {
            return isActiveEnabled;
        }

        public long getCanMsgTime() {
            return canMsgTime;
        }

        public int getUserInGroup() {
            return userInGroup;
        }

        public GroupNoticeDTO getGroupNotice() {
            return groupNotice;
        }

        public List<GroupMemberListDTO> getGroupMemberList() {
            return groupMemberList;
        }

        /**
         * Holds the notice payload: content and translateContent are kept as separate strings,
         * groupId repeats the parent's id, and status and topStatus are uninterpreted ints.
         */
        public static class GroupNoticeDTO {
            private String content;
            private String translateContent;
            private String groupId;
            private String noticeCreateNickName;
            private String noticeId;
            private long createTime;
            private int status;
            private int topStatus;

            public String getContent() {
                return content;
            }

            public String getTranslateContent() {
                return translateContent;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getNoticeCreateNickName() {
                return noticeCreateNickName;
            }

            public String getNoticeId() {
                return noticeId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getStatus() {
                return status;
            }

            public int getTopStatus() {
                return topStatus;
            }
        }

        /**
         * Describes one member: userNickname and nicknameInGroup are separate names, and roleId
         * and role are two distinct ints. roleName, roleNameEn and headWearUrl have the same names
         * as fields on MsgBean and SearchMsgModel.
         */
        public static class GroupMemberListDTO {
            private String userUid;
            private String userAvatar;
            private String userNickname;
            private String nicknameInGroup;
            private String roleName;
            private String remarks;
            private String roleNameEn;
            private String headWearUrl;
            /**
             * Shares its name and int type with RoleConfigEntity.roleId.
             */
            private int roleId;
            private int role;

            public String getUserUid() {
                return userUid;
            }

            public String getUserAvatar() {
                return userAvatar;
            }

            public String getUserNickname() {
                return userNickname;
            }

            public String getNicknameInGroup() {
                return nicknameInGroup;
            }

            public String getRoleName() {
                return roleName;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getRoleNameEn() {
                return roleNameEn;
            }

            public String getHeadWearUrl() {
                return headWearUrl;
            }

            public int getRoleId() {
                return roleId;
            }

            public int getRole() {
                return role;
            }
        }
    }
}
