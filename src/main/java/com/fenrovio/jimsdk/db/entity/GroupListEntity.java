/*
 * Holds one row of the group_list table: a group's id, name, avatar, two int flags, leave and
 * group status codes, and three sort keys derived from the name. generatePy fills the sort keys
 * from groupName, so it has to run after setGroupName and before the keys are read; setting the
 * name later leaves stale keys. Equality and hashing look at groupId alone, so instances with the
 * same id but different names or flags count as one group in sets and maps.
 */
package com.fenrovio.jimsdk.db.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.fenrovio.jimsdk.utils.PinYinStringHelper;

import java.util.Objects;

@Keep
public class GroupListEntity {
    public static final String WCDB_TABLE_NAME = "group_list";

    String groupId;
    String groupName;
    String groupAvatar;
    int msgNoPromt;
    int msgTop;

    String pinyin;// 全拼
    String word;// 首字母
    String jianpin;// 简拼

    int leaveGroupStatus;

    int groupStatus;

    /**
     * 如果 other 与当前实例的 groupId 相同，也认为是同一对象。
     */
    @Override
    public boolean equals(Object other) {
        // 1) 先判断地址是否相同
        if (this == other) return true;

        // 2) 若 other 为空或类型不一致，则 false
        if (other == null || getClass() != other.getClass()) return false;

        // 3) 将 other 强制转换成同类型
        GroupListEntity that = (GroupListEntity) other;

        // 4) 根据 groupId 进行最终比较
        return Objects.equals(this.groupId, that.groupId);
    }

    /**
     * Fills pinyin, word and jianpin from groupName, in that order. If a helper throws, keys
     * assigned before the throw keep their new values, and only keys that are still empty get a
     * fallback: "9" for pinyin and jianpin, "#" for word. For example, if getFirstLetter throws,
     * pinyin keeps its computed value, while word and jianpin fall back to "#" and "9" unless an
     * earlier call left them set. Values returned without a throw, even empty ones, are stored as
     * they are.
     */
    public void generatePy() {
        try {
            String name = this.groupName;
            this.pinyin = PinYinStringHelper.toFullPinyin(name);
            this.word = PinYinStringHelper.getFirstLetter(name);
            this.jianpin = PinYinStringHelper.toPinyinInitials(name);
        } catch (Exception e) {
            if (TextUtils.isEmpty(pinyin))
                this.pinyin = "9";
            if (TextUtils.isEmpty(word)) {
                this.word = "#";
            }
            if (TextUtils.isEmpty(jianpin)) {
                this.jianpin = "9";
            }
        }
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public String getJianpin() {
        return jianpin;
    }

    public int getLeaveGroupStatus() {
        return leaveGroupStatus;
    }

    public int getMsgNoPromt() {
        return msgNoPromt;
    }

    public int getMsgTop() {
        return msgTop;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getWord() {
        return word;
    }

    @Override
    public int hashCode() {
        // Two instances whose groupId is null are equal and both hash to 0.
        return groupId != null ? groupId.hashCode() : 0;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public void setLeaveGroupStatus(int leaveGroupStatus) {
        this.leaveGroupStatus = leaveGroupStatus;
    }

    public void setMsgNoPromt(int msgNoPromt) {
        this.msgNoPromt = msgNoPromt;
    }

    public void setMsgTop(int msgTop) {
        this.msgTop = msgTop;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setWord(String word) {
        this.word = word;
    }

}
