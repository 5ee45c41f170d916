/*
 * Models a user-defined contact group stored in the subset table. Besides its id, name, order,
 * type, update time and delete flag, it carries a contact list, a size and an online count that
 * only callers set. Identity rests on ugUuid alone: equals and hashCode read only that field, so
 * renaming or reordering a group does not change how it is found in sets or maps.
 */
package com.fenrovio.jimsdk.db.entity;

import androidx.annotation.Keep;

import java.util.Objects;

import java.util.List;

/**
 * <b>功能描述：</b>用户自定义子集(分组领域模型)
 */
@Keep
public class SubsetEntity {


    public static final String WCDB_TABLE_NAME = "subset";

    /**
     * 用户标签主键 Id，在自定义时，每个分组都会被指定一个唯一标识。
     */
    String ugUuid;

    /**
     * 用户标签名称，用户自定义标签时所使用的名称。
     */
    String ugName;

    /**
     * 用户标签的展示顺序。不同的顺序代表在用户界面上不同的展示位置。
     */
    long ugOrder;

    /**
     * 用户标签的类型，用以区分不同种类的标签
     * -1表示默认好友
     */
    int ugType;
    String ugUpdateDateTime;

    /**
     * 用户标签删除状态
     */
    int delFlag;
    /**
     * Held by reference: setContactList stores the caller's list and getContactList returns that
     * same object, so changes made on either side show on both.
     */
    private List<ContactEntity> contactList;
    /**
     * size and onlineCount are not derived from contactList; nothing here recalculates them when
     * the list changes.
     */
    private int size;
    private long onlineCount;

    public List<ContactEntity> getContactList() {
        return contactList;
    }

    public int getDelFlag() {
        return delFlag;
    }


    public long getOnlineCount() {
        return onlineCount;
    }

    public int getSize() {
        return size;
    }

    public String getUgName() {
        return ugName;
    }

    public long getUgOrder() {
        return ugOrder;
    }

    public int getUgType() {
        return ugType;
    }

    public String getUgUpdateDateTime() {
        return ugUpdateDateTime;
    }

    public String getUgUuid() {
        return ugUuid;
    }

    /**
     * True only when ugType is -1, the default friends group; ugType 0 or 1 returns false.
     */
    public boolean isDefaultSubset() {
        return this.ugType == -1;
    }

    public void setContactList(List<ContactEntity> contactList) {
        this.contactList = contactList;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setOnlineCount(long onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUgName(String ugName) {
        this.ugName = ugName;
    }

    public void setUgOrder(long ugOrder) {
        this.ugOrder = ugOrder;
    }

    public void setUgType(int ugType) {
        this.ugType = ugType;
    }

    public void setUgUpdateDateTime(String ugUpdateDateTime) {
        this.ugUpdateDateTime = ugUpdateDateTime;
    }

    public void setUgUuid(String ugUuid) {
        this.ugUuid = ugUuid;
    }

    /**
     * 如果 other 与当前实例的 ugUuid 相同，也认为是同一对象。
     */
    @Override
    public boolean equals(Object other) {
        // 1) 先判断地址是否相同
        if (this == other) return true;

        // 2) 若 other 为空或类型不一致，则 false
        if (other == null || getClass() != other.getClass()) return false;

        // 3) 将 other 强制转换成同类型
        SubsetEntity that = (SubsetEntity) other;

        // 4) 根据 ugUuid 进行最终比较
        return Objects.equals(this.ugUuid, that.ugUuid);
    }

    /**
     * Objects.hash wraps ugUuid in an array, so the result is 31 + ugUuid.hashCode(), or 31 when
     * ugUuid is null. It differs from ugUuid.hashCode() but stays consistent with equals.
     */
    @Override
    public int hashCode() {
        // 基于 ugUuid 生成 hashCode
        return Objects.hash(ugUuid);
    }

}
