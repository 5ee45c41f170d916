/*
 * Holds one contact row: identity, profile text, pinyin search keys and integer status codes. A
 * few codes drive the derived views: disableStatus 4 means disabled, onlineStatus 1 means online,
 * userType 1 means system. generatePy computes pinyin, word and jianpin from the display name,
 * using the same precedence as getNickNameOrRemark. Those keys reflect the fields only as they
 * were at that call, so they go stale after remarks, nickname or disableStatus change. Equality
 * and hashing use only friendUserUID.
 */
package com.fenrovio.jimsdk.db.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.imsdk.R;
import com.fenrovio.jimsdk.utils.PinYinStringHelper;

import java.util.Objects;

@Keep
public class ContactEntity {
    private static final String TAG = "ContactEntity";

    /**
     * Matches the table name that DbManager passes to createTable for DBContactEntity.
     */
    public static final String WCDB_TABLE_NAME = "contact";//联系人

    public static final String USER_FILE_HELPER = "100002"; //超级帮助

    //状态、在线状态
    int userSessionStatus; //聊天室用户状态
    int userType; //用户类型  1 系统
    /**
     * Explicitly starts at 0, so a new entity reads as offline until a status is set.
     */
    int onlineStatus = 0; //在线状态  1 在线
    /**
     * Only the value 4 counts as disabled in isStatusDisabled; every other value counts as
     * enabled.
     */
    int disableStatus; //用户禁用状态  状态==4 禁用
    int roleId; //身份id
    int status; //好友关系状态
    int msgNoPromt; //免打扰
    int msgTop; //消息是否置顶
    String jianpin; //简拼
    String friendUserUID; //好友标识
    String ugUuid;//群组信息标识
    String nickname; //呢称
    /**
     * nicknamePinyin and remarksPinyin change only through their setters; generatePy writes
     * pinyin, word and jianpin, never these two.
     */
    String nicknamePinyin; //昵称拼音[全拼]
    String avatar; //头像地址
    String remarks; //好友备注名称
    String remarksPinyin; //备注名称拼音[全拼]
    String descRemark; //好友备注描述
    String headWearUrl; //头像框地址

    String userName; //账户名称

    String latestIp; //最后登陆ip
    String latestArea; //最后登陆区域
    String roleName;//身份名字
    String roleNameEn;

    long canMsgTime;
    long updateTime; //修改时间

    String pinyin; //全拼
    String word; //首字母拼音

    public boolean isStatusDisabled() {
        return disableStatus == 4;
    }

    public boolean isOnline() {
        return onlineStatus == 1;
    }

    public boolean isUserTypeSystem() {
        return userType == 1;
    }

    //生成拼音与简拼
    public void generatePy() {
        // Name choice example: with disableStatus 0, remarks "" and nickname "Li Lei", "Li Lei" is
        // converted. With remarks "Boss", the remark wins. With disableStatus 4, both are ignored
        // and the localized disabled label is converted instead.
        try {

            String userNickName;
            if (isStatusDisabled()) {
                userNickName = StringUtils.getString(R.string.member_status_disabled);
            } else {
                if (TextUtils.isEmpty(remarks)) {
                    userNickName = nickname;
                } else {
                    userNickName = remarks;
                }
            }

            // All three keys come from the same chosen name, in this order: full pinyin, first
            // letter, initials.
            pinyin = PinYinStringHelper.toFullPinyin(userNickName);
            word = PinYinStringHelper.getFirstLetter(userNickName);
            jianpin = PinYinStringHelper.toPinyinInitials(userNickName);
        } catch (Exception e) {
            if (TextUtils.isEmpty(pinyin)) {
                pinyin = "9";
            }
            if (TextUtils.isEmpty(word)) {
                word = "#";
            }
            if (TextUtils.isEmpty(jianpin)) {
                jianpin = "9";
            }
        }
    }


    public int getUserSessionStatus() {
        return userSessionStatus;
    }


    public String getAvatar() {
        return avatar;
    }

    public long getCanMsgTime() {
        return canMsgTime;
    }

    public String getDescRemark() {
        return descRemark;
    }

    public int getDisableStatus() {
        return disableStatus;
    }

    public String getFriendUserUID() {
        return friendUserUID;
    }

    public String getHeadWearUrl() {
        return headWearUrl;
    }

    public String getJianpin() {
        return jianpin;
    }

    public String getLatestArea() {
        return latestArea;
    }

    public String getLatestIp() {
        return latestIp;
    }

    public int getMsgNoPromt() {
        return msgNoPromt;
    }

    public int getMsgTop() {
        return msgTop;
    }

    /**
     * @return remark or nick name
     */
    public String getNickNameOrRemark() {
        // The disabled label takes priority over every name. When no remark is set, nickname is
        // returned even if it is null or empty.
        if (isStatusDisabled()) {
            return StringUtils.getString(R.string.member_status_disabled);
        }
        if (TextUtils.isEmpty(remarks)) {
            return nickname;
        } else {
            return remarks;
        }
    }

    /**
     * @return 优先 remark or nick name 否则 user name
     */
    public String getNickNameOrUserName() {
        // Example: remarks "", nickname null and userName "lilei" returns "lilei". A non-empty
        // remark returns the remark, and disabled status overrides all three names.
        if (isStatusDisabled()) {
            return StringUtils.getString(R.string.member_status_disabled);
        }
        if (TextUtils.isEmpty(remarks)) {
            if (TextUtils.isEmpty(nickname)) {
                return userName;
            } else {
                return nickname;
            }
        } else {
            return remarks;
        }
    }

    public String getNickname() {
        return nickname;
    }

    public String getNicknamePinyin() {
        return nicknamePinyin;
    }


    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRemarksPinyin() {
        return remarksPinyin;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleNameEn() {
        return roleNameEn;
    }

    public int getStatus() {
        return status;
    }

    public String getUgUuid() {
        return ugUuid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public String getWord() {
        return word;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCanMsgTime(long canMsgTime) {
        this.canMsgTime = canMsgTime;
    }

    public void setDescRemark(String descRemark) {
        this.descRemark = descRemark;
    }

    public void setDisableStatus(int disableStatus) {
        this.disableStatus = disableStatus;
    }

    public void setFriendUserUID(String friendUserUID) {
        this.friendUserUID = friendUserUID;
    }

    public void setHeadWearUrl(String headWearUrl) {
        this.headWearUrl = headWearUrl;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public void setLatestArea(String latestArea) {
        this.latestArea = latestArea;
    }

    public void setLatestIp(String latestIp) {
        this.latestIp = latestIp;
    }

    public void setMsgNoPromt(int msgNoPromt) {
        this.msgNoPromt = msgNoPromt;
    }

    public void setMsgTop(int msgTop) {
        this.msgTop = msgTop;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNicknamePinyin(String nicknamePinyin) {
        this.nicknamePinyin = nicknamePinyin;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRemarksPinyin(String remarksPinyin) {
        this.remarksPinyin = remarksPinyin;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleNameEn(String roleNameEn) {
        this.roleNameEn = roleNameEn;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUgUuid(String ugUuid) {
        this.ugUuid = ugUuid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSessionStatus(int userSessionStatus) {
        this.userSessionStatus = userSessionStatus;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * @return true if user file helper false otherwise
     */
    public boolean isUserFileHelper() {
        // userType is tested first, so friendUserUID is dereferenced only for system users, and a
        // system user with a null friendUserUID throws NullPointerException here. A non-system
        // contact holding the helper id returns false.
        return userType == 1 && friendUserUID.equals(USER_FILE_HELPER);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContactEntity that = (ContactEntity) o;
        return Objects.equals(friendUserUID, that.friendUserUID);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: only friendUserUID is hashed, and a null id hashes to 0.
        return Objects.hashCode(friendUserUID);
    }
}
