/*
 * Holds four values with getters and setters and no validation, and WCDB_TABLE_NAME names the
 * table "friend_apply". @Keep stops Android code shrinking from removing or renaming the class.
 */
package com.fenrovio.jimsdk.db.entity;

import androidx.annotation.Keep;

/**
 * 申请好友信息
 */

@Keep
public class FriendApplyEntity {
    public final static String WCDB_TABLE_NAME = "friend_apply";

    /**
     * These members are package-private, so classes in this package can read and write them
     * directly without the setters.
     */
    String hashKey;
    /**
     * Boxed Integer, so beStatus and isRead can be null; the no-argument constructor leaves all
     * four members null.
     */
    Integer beStatus;
    String latestUpdateTime;
    Integer isRead;

    public FriendApplyEntity() {
    }

    public FriendApplyEntity(String hashKey, Integer beStatus, String latestUpdateTime, Integer isRead) {
        this.hashKey = hashKey;
        this.beStatus = beStatus;
        this.latestUpdateTime = latestUpdateTime;
        this.isRead = isRead;
    }

    public Integer getBeStatus() {
        return beStatus;
    }

    public String getHashKey() {
        return hashKey;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public String getLatestUpdateTime() {
        return latestUpdateTime;
    }

    public void setBeStatus(Integer beStatus) {
        this.beStatus = beStatus;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public void setLatestUpdateTime(String latestUpdateTime) {
        this.latestUpdateTime = latestUpdateTime;
    }
}
