/*
 * Models invite lists for contact selection. Each outer bean groups child entries under a title
 * and carries a type that should be one of the three INVITE_LIST constants, plus two UI flags. The
 * inner InviteChildBean holds the fields for one person or group row. Two of its methods derive
 * values rather than return a single field: getPeerUid picks the first non-empty id among three
 * fields, and getNickNameOrRemark picks the text to show, which may be a localized string. Both
 * read only fields already set through setters, so their result depends on which setters ran
 * first.
 */
package web.x5qxfe1x.libbau90ep.chat.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.imsdk.contact.R;

import java.util.List;

@Keep
public class ContactInviteBean {
    /**
     * The list stays null until setList is called, and the same reference passed in is the one
     * getList returns.
     */
    private List<InviteChildBean> list;
    private String title;
    /**
     * Both flags start false, and nothing in this class changes them except their own setters.
     */
    private boolean showChiled = false;
    private boolean isSelected = false;
    /**
     * This should hold INVITE_LIST_NEARLY, INVITE_LIST_SUBSET or INVITE_LIST_GROUP, but setType
     * stores any int without checking it. It starts at 0, which equals INVITE_LIST_NEARLY.
     */
    private int type;
    /**
     * The three list types are 0, 1 and 2, and the outer type field is compared against them.
     */
    public static final int INVITE_LIST_NEARLY = 0;
    public static final int INVITE_LIST_SUBSET = 1;
    public static final int INVITE_LIST_GROUP = 2;

    public void setShowChiled(boolean showChiled) {
        this.showChiled = showChiled;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getType() {
        return type;
    }

    public void setList(List<InviteChildBean> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public List<InviteChildBean> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowChiled() {
        return showChiled;
    }

    /**
     * One row in an invite list, able to describe either a person or a group. Person fields such
     * as userName, nickname and friendUserUID sit beside group fields such as groupId, groupName
     * and groupAvatar. The two derived getters below choose among these fields, so a row only
     * needs the fields for its own kind filled in.
     */
    @Keep
    public static class InviteChildBean {
        private static final String TAG = "ContactEntity";
        public static final String USER_FILE_HELPER = "100002";
        /**
         * 主键
         */
        private Long id;

        /**
         * 用户账号
         */
        private String userName;

        /**
         * 昵称
         */
        private String nickname;
        /**
         * 好友userId
         */
        private String friendUserUID;

        private String jianpin;

        private String pinyin;

        private String word;

        /**
         * 头像
         */
        private String avatar;
        /**
         * 是否免打扰
         */
        private boolean dnd;

        /**
         * 我的 userUid
         */
        private String myId;

        /**
         * 备注
         */
        private String remarks;
        /**
         * 置顶时间
         */
        private long pinnedTime;
        /**
         * 在线状态
         */
        private int onlineStatus = 0;
        /**
         * 角色
         */
        private String roleName;

        /**
         * 显示英文角色
         */
        private String roleNameEn;

        private String lastMsgId;

        private int dialogType;

        /**
         * 最近会话时间
         */
        private long dialogTime;

        /**
         * 群号
         */
        private String groupId;

        private int unReadCount;

        private int msgTop;

        private int msgNoPromt;


        /**
         * This starts at -1, so a row whose setType was never called reports -1 rather than 0.
         */
        private int type = -1;

        private int userType;
        /**
         * 描述
         */
        private String descRemark;

        // 状态值为 4 时表示已停用
        private int disableStatus;
        /**
         * 被选中
         */
        private boolean isSelected = false;

        //这个是群名称
        private String groupName;

        //群头像
        private String groupAvatar;

        private String ugUuid;

        //头饰
        private String headWearUrl;

        public String getPinyin() {
            return pinyin;
        }

        public void setMsgNoPromt(int msgNoPromt) {
            this.msgNoPromt = msgNoPromt;
        }

        public int getMsgTop() {
            return msgTop;
        }

        public void setPinnedTime(long pinnedTime) {
            this.pinnedTime = pinnedTime;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        /**
         * This is set only through setPeerUid and read through getPeerUid, which replaces an empty
         * value with friendUserUID or groupId.
         */
        private String peerUid;

        // 为空时依次退回到 friendUserUID、groupId
        public String getPeerUid() {
            // TextUtils.isEmpty treats null and "" the same, so a blank peerUid also falls back.
            // For example, peerUid "" with friendUserUID "u1" gives "u1", and with friendUserUID
            // also empty it gives groupId. When all three are empty, the result is groupId as
            // stored, which may be null or "".
            if (TextUtils.isEmpty(peerUid)) {
                if (!TextUtils.isEmpty(friendUserUID)) return friendUserUID;
                else return groupId;
            } else return peerUid;
        }

        public void setUgUuid(String ugUuid) {
            this.ugUuid = ugUuid;
        }

        /**
         * Only the exact value 4 counts as disabled. Any other value, including the default 0,
         * reads as not disabled.
         */
        public boolean isStatusDisabled() {
            return disableStatus == 4;
        }

        public void setDialogType(int dialogType) {
            this.dialogType = dialogType;
        }

        public int getMsgNoPromt() {
            return msgNoPromt;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupAvatar(String groupAvatar) {
            this.groupAvatar = groupAvatar;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getMyId() {
            return myId;
        }

        public void setPeerUid(String peerUid) {
            this.peerUid = peerUid;
        }

        public long getPinnedTime() {
            return pinnedTime;
        }

        public int getOnlineStatus() {
            return onlineStatus;
        }

        public String getWord() {
            return word;
        }

        public void setJianpin(String jianpin) {
            this.jianpin = jianpin;
        }

        public void setFriendUserUID(String friendUserUID) {
            this.friendUserUID = friendUserUID;
        }

        public void setOnlineStatus(int onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public void setDialogTime(long dialogTime) {
            this.dialogTime = dialogTime;
        }

        public void setUnReadCount(int unReadCount) {
            this.unReadCount = unReadCount;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getUnReadCount() {
            return unReadCount;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getLastMsgId() {
            return lastMsgId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getUserType() {
            return userType;
        }

        public void setMyId(String myId) {
            this.myId = myId;
        }

        public boolean isDnd() {
            return dnd;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDescRemark() {
            return descRemark;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setDnd(boolean dnd) {
            this.dnd = dnd;
        }

        public int getDialogType() {
            return dialogType;
        }

        public void setLastMsgId(String lastMsgId) {
            this.lastMsgId = lastMsgId;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getHeadWearUrl() {
            return headWearUrl;
        }

        /**
         * 获得备注名称或者为空 昵称
         *
         * @return 已停用时显示停用文案；备注为空就显示 昵称，昵称也为空显示用户账号
         */
        public String getNickNameOrRemark() {
            // The disabled check runs first, so a disabled row shows the localized disabled text
            // even when remarks or nickname are set.
            if (isStatusDisabled()) {
                return StringUtils.getString(R.string.member_status_disabled);
            }
            // For remarks "", nickname "n1" and userName "u1", the result is "n1". With nickname
            // also empty, the result is "u1". With remarks "r1", the result is "r1" no matter what
            // the other two hold.
            if (TextUtils.isEmpty(remarks)) {
                if (TextUtils.isEmpty(nickname)) {
                    // userName is returned without an emptiness check, so it can be null here.
                    return userName;
                }
                return nickname;
            } else {
                return remarks;
            }
        }

        public void setRoleNameEn(String roleNameEn) {
            this.roleNameEn = roleNameEn;
        }

        public String getRoleNameEn() {
            return roleNameEn;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public Long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFriendUserUID() {
            return friendUserUID;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public long getDialogTime() {
            return dialogTime;
        }

        public String getUgUuid() {
            return ugUuid;
        }

        public int getType() {
            return type;
        }

        public int getDisableStatus() {
            return disableStatus;
        }

        public String getGroupAvatar() {
            return groupAvatar;
        }

        public void setDescRemark(String descRemark) {
            this.descRemark = descRemark;
        }

        public void setDisableStatus(int disableStatus) {
            this.disableStatus = disableStatus;
        }

        public String getJianpin() {
            return jianpin;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setMsgTop(int msgTop) {
            this.msgTop = msgTop;
        }

        public void setHeadWearUrl(String headWearUrl) {
            this.headWearUrl = headWearUrl;
        }
    }


}
