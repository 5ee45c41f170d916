/*
 * Keeps a local table of group records in SQLite and translates between GroupEntity objects and
 * table rows. Most setters follow one read-modify-write path: getGroup loads the row into an
 * entity, one field is changed, and saveGroup writes the whole entity back by update or insert
 * inside executeTransaction. A second family of setters skips the entity and writes a single
 * column through updateColumn, including columns that the entity mapping neither writes nor reads.
 * Failures are logged and swallowed, so callers get null or nothing rather than an exception.
 */
package com.owen.im.internal.connect.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.logger.SDKLogger;

/**
 * Builds on DBSql, which supplies the database field and the query, update, delete,
 * insertOrReplace, closeCursor and executeTransaction helpers used throughout.
 */
public class SqlGroup extends DBSql {
    public SqlGroup(SQLiteDatabase sqLiteDatabase, IMCore imCore) {
        super(sqLiteDatabase, imCore);
    }

    /**
     * Returns the entity after the change, or null when no row has this id. It also returns null
     * when any step throws, so a caller cannot tell a missing group from a failed read or write.
     * The same null rules hold for the other update methods that go through getGroup and
     * saveGroup.
     */
    public GroupEntity updateGroupStatus(String groupId, int groupStatus) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setGroupStatus(groupStatus);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateGroupStatus error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The whole row is rewritten from the entity just read, not only the isActiveEnabled column,
     * so every other column is written back with the value loaded a moment earlier.
     */
    public GroupEntity updateActiveEnabled(String groupId, boolean isActiveEnabled) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setActiveEnabled(isActiveEnabled);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateIsShowHistory error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupEntity updateIsGroupChat(String groupId, boolean isGroupChatEnabled) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setIsGroupChat(isGroupChatEnabled);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateIsChat error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupEntity updateIsGroupInformStatus(String groupId, boolean groupInformStatus) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setIsGroupInformStatus(groupInformStatus);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateIsGroupInformStatus error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupEntity updateIsMessageInform(String groupId, boolean isMessageInform) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setMessageInform(isMessageInform);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateIsMessageInform error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupEntity updateIsNetCall(String groupId, boolean isNetCall) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setNetCall(isNetCall);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateIsNetCall error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupEntity updateIsPrivateChat(String groupId, boolean isPrivateChat) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setIsPrivateChat(isPrivateChat);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateIsPrivateChat error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupEntity updateIsShowHistory(String groupId, boolean isShowHistory) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setIsShowHistory(isShowHistory);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateIsShowHistory error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupEntity updateIsShowQrCode(String groupId, boolean isShowQrCode) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setIsShowQrCode(isShowQrCode);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateIsShowQrCode error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Booleans are stored as the integers 1 or 0, and toGroupEntity reads them back with == 1. The
     * two methods must list the same column names and encodings, or a value will not round-trip.
     * For example, isMsgTop() true puts msgTop = 1, which reads back as true. groupId is included
     * too, so an update rewrites the key with its own value.
     */
    public final ContentValues toContentValues(GroupEntity groupEntity) {
        ContentValues cv = new ContentValues();
        cv.put("groupId", groupEntity.getGroupId());
        cv.put("groupAvatar", groupEntity.getGroupAvatar());
        cv.put("groupName", groupEntity.getGroupName());
        cv.put("groupStatus", groupEntity.getGroupStatus());
        cv.put("memberCount", groupEntity.getMemberCount());
        cv.put("nicknameInGroup", groupEntity.getNicknameInGroup());
        cv.put("msgNoPromt", groupEntity.isMsgNoPromt() ? 1 : 0);
        cv.put("msgTop", groupEntity.isMsgTop() ? 1 : 0);
        cv.put("userGroupRole", groupEntity.getUserGroupRole());
        cv.put("userUid", groupEntity.getUserUid());
        cv.put("avatar", groupEntity.getAvatar());
        cv.put("createTime", groupEntity.getCreateTime());
        cv.put("maxMemberCount", groupEntity.getMaxMemberCount());
        cv.put("isGroupChat", groupEntity.isGroupChat() ? 1 : 0);
        cv.put("isNeedVerify", groupEntity.isNeedVerify() ? 1 : 0);
        cv.put("isPrivateChat", groupEntity.isPrivateChat() ? 1 : 0);
        cv.put("isNetCall", groupEntity.isNetCall() ? 1 : 0);
        cv.put("isMessageInform", groupEntity.isMessageInform() ? 1 : 0);
        cv.put("isShowHistory", groupEntity.getIsShowHistory() ? 1 : 0);
        cv.put("isGroupInformStatus", groupEntity.isGroupInformStatus() ? 1 : 0);
        cv.put("localSendTime", groupEntity.getLocalSendTime());
        cv.put("isShowQrCode", groupEntity.isShowQrCode() ? 1 : 0);
        cv.put("isCloseSearchUser", groupEntity.getIsCloseSearchUser() ? 1 : 0);
        cv.put("isActiveEnabled", groupEntity.isActiveEnabled() ? 1 : 0);
        return cv;
    }

    /**
     * Reads the row first so it can return the group being deleted. Null means there was no such
     * group or an error occurred, and the count returned by the delete is not checked.
     */
    public GroupEntity deleteGroupByGid(String groupId) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                delete("groupInfo", "groupId=?", new String[]{groupId});
                return groupEntity;
            }
        } catch (Exception e) {
            SDKLogger.e("deleteGroupByGid error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the first matching row is mapped. The cursor is closed in finally on every path,
     * including the early returns. A missing row and a failed query both yield null.
     */
    public GroupEntity getGroup(String id) {
        String selection = "groupId = ?";
        String[] params = { id };
        Cursor cursor = null;
        try {
            cursor = queryWithOrder("groupInfo", selection, params, null);
            if (cursor == null) {
                return null;
            }
            // moveToFirst is false for an empty result, which is how a missing group becomes null.
            // toGroupEntity reads whatever row the cursor points at, so the cursor must be
            // positioned first.
            return cursor.moveToFirst() ? toGroupEntity(cursor) : null;
        } catch (Exception e) {
            SDKLogger.e("getGroup error, e= " + e);
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * The update of an existing row, or the insert of a new one, runs inside executeTransaction.
     */
    public void saveGroup(final GroupEntity groupEntity) {
        // With no database handle the save is skipped without any log. The update methods above
        // still return their modified entity, so the change they report was never stored.
        if (database == null) return;
        executeTransaction(database, () -> {
            ContentValues values = toContentValues(groupEntity);
            // Checking for an existing row inside the transaction decides between a column update
            // and an insert. For the update methods above the row was just read, so the update
            // branch is the usual one. The lambda's null return carries no result.
            if (getGroup(groupEntity.getGroupId()) != null) {
                update("groupInfo", values, "groupId=?", new String[]{groupEntity.getGroupId()});
            } else {
                insertOrReplace("groupInfo", values);
            }
            return null;
        });
    }

    /**
     * Expects the cursor to be already positioned on a row, as getGroup does with moveToFirst; a
     * null or closed cursor gives null. Integer flags map to true only when the value is exactly
     * 1, so a stored 2 reads as false.
     */
    public final GroupEntity toGroupEntity(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        GroupEntity groupEntity = new GroupEntity();
        groupEntity.setGroupId(DBCursor.getString(cursor, "groupId"));
        groupEntity.setGroupAvatar(DBCursor.getString(cursor, "groupAvatar"));
        groupEntity.setGroupName(DBCursor.getString(cursor, "groupName"));
        groupEntity.setGroupStatus(DBCursor.getInt(cursor, "groupStatus"));
        groupEntity.setMemberCount(DBCursor.getInt(cursor, "memberCount"));
        groupEntity.setNicknameInGroup(DBCursor.getString(cursor, "nicknameInGroup"));
        groupEntity.setMsgNoPromt(DBCursor.getInt(cursor, "msgNoPromt") == 1);
        groupEntity.setMsgTop(DBCursor.getInt(cursor, "msgTop") == 1);
        groupEntity.setUserGroupRole(DBCursor.getInt(cursor, "userGroupRole"));
        groupEntity.setUserUid(DBCursor.getString(cursor, "userUid"));
        groupEntity.setAvatar(DBCursor.getString(cursor, "avatar"));
        groupEntity.setCreateTime(DBCursor.getLong(cursor, "createTime"));
        groupEntity.setMaxMemberCount(DBCursor.getInt(cursor, "maxMemberCount"));
        groupEntity.setIsGroupChat(DBCursor.getInt(cursor, "isGroupChat") == 1);
        groupEntity.setIsNeedVerify(DBCursor.getInt(cursor, "isNeedVerify") == 1);
        groupEntity.setPrivateChat(DBCursor.getInt(cursor, "isPrivateChat") == 1);
        groupEntity.setNetCall(DBCursor.getInt(cursor, "isNetCall") == 1);
        groupEntity.setMessageInform(DBCursor.getInt(cursor, "isMessageInform") == 1);
        groupEntity.setIsShowHistory(DBCursor.getInt(cursor, "isShowHistory") == 1);
        groupEntity.setIsGroupInformStatus(DBCursor.getInt(cursor, "isGroupInformStatus") == 1);
        groupEntity.setLocalSendTime(DBCursor.getLong(cursor, "localSendTime"));
        groupEntity.setIsShowQrCode(DBCursor.getInt(cursor, "isShowQrCode") == 1);
        groupEntity.setIsCloseSearchUser(DBCursor.getInt(cursor, "isCloseSearchUser") == 1);
        groupEntity.setActiveEnabled(DBCursor.getInt(cursor, "isActiveEnabled") == 1);
        return groupEntity;
    }

    /**
     * The value of the parameter named isShow is stored as isCloseSearchUser exactly as given,
     * with no inversion.
     */
    public GroupEntity updateGroupCloseSearchUser(String groupId, boolean isShow) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setIsCloseSearchUser(isShow);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateGroupCloseSearchUser error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupEntity updateGroupHeadImage(String groupId, String groupAvatar) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            // An empty or null avatar leaves the row unwritten but still returns the current
            // entity. A non-null result therefore does not prove that the avatar changed.
            if (groupEntity != null && !TextUtils.isEmpty(groupAvatar)) {
                groupEntity.setGroupAvatar(groupAvatar);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateGroupHeadImage error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupEntity updateGroupLocalSendTime(String groupId, long localSendTime) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setLocalSendTime(localSendTime);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateGroupLocalSendTime error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupEntity updateGroupName(String groupId, String groupName) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            // The same empty-or-null rule as the avatar applies: the name is not written, but the
            // entity is still returned.
            if (groupEntity != null && !TextUtils.isEmpty(groupName)) {
                groupEntity.setGroupName(groupName);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateGroupName error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    public GroupEntity updateGroupNickName(String groupId, String nicknameInGroup) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            // Unlike name and avatar, a null or empty nickname is written exactly as given.
            if (groupEntity != null) {
                groupEntity.setNicknameInGroup(nicknameInGroup);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateGroupNickName error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The role is stored as given, with no range check.
     */
    public GroupEntity updateGroupRole(String groupId, int role) {
        try {
            final GroupEntity groupEntity = getGroup(groupId);
            if (groupEntity != null) {
                groupEntity.setUserGroupRole(role);
                saveGroup(groupEntity);
            }
            return groupEntity;
        } catch (Exception e) {
            SDKLogger.e("updateGroupRole error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Thin wrappers that map a boolean to 1 or 0 and write one column directly, without loading
     * the entity or opening a transaction. For example, updateTop(id, true) passes Integer 1,
     * which updateColumn stores as long 1 in msgTop.
     */
    public void updateTop(String groupId, boolean isTop) {
        updateColumn(groupId, "msgTop", isTop ? 1 : 0);
    }

    public void updateDnd(String groupId, boolean dnd) {
        updateColumn(groupId, "msgNoPromt", dnd ? 1 : 0);
    }

    public void updateMemberCount(String groupId, int memberCount) {
        updateColumn(groupId, "memberCount", memberCount);
    }

    public void updateMaxUserCount(String groupId, int maxUserCount) {
        updateColumn(groupId, "maxMemberCount", maxUserCount);
    }

    /**
     * updateAt, archive, muteVisible, defaultMute, openFreeContent, openVoice, bulletinMsg and
     * characterOwner are not in toContentValues or toGroupEntity. These columns are written only
     * through these wrappers and never appear on a GroupEntity loaded by getGroup.
     */
    public void updateUpdateAt(String groupId, long updateAt) {
        updateColumn(groupId, "updateAt", updateAt);
    }

    public void updateArchive(String groupId, boolean isArchive) {
        updateColumn(groupId, "archive", isArchive ? 1 : 0);
    }

    public void updateMuteVisible(String groupId, boolean isMuteVisible) {
        updateColumn(groupId, "muteVisible", isMuteVisible ? 1 : 0);
    }

    public void updateDefaultMute(String groupId, boolean isDefaultMute) {
        updateColumn(groupId, "defaultMute", isDefaultMute ? 1 : 0);
    }

    public void updateOpenFreeContent(String groupId, boolean isOpenFreeContent) {
        updateColumn(groupId, "openFreeContent", isOpenFreeContent ? 1 : 0);
    }

    public void updateOpenVoice(String groupId, boolean isOpenVoice) {
        updateColumn(groupId, "openVoice", isOpenVoice ? 1 : 0);
    }

    /**
     * A null bulletinMsg is cast to String and put as null, which sets the column to SQL NULL.
     */
    public void updateBulletinMsg(String groupId, String bulletinMsg) {
        updateColumn(groupId, "bulletinMsg", bulletinMsg);
    }

    public void updateCharacterOwner(String groupId, String characterOwner) {
        updateColumn(groupId, "characterOwner", characterOwner);
    }

    /**
     * 更新一列；群不存在时不写入
     */
    private void updateColumn(String groupId, String column, Object value) {
        try {
            ContentValues values = new ContentValues();
            // Every Number is widened to long before it is stored, whether it is an Integer from
            // the boolean wrappers or a Long from updateUpdateAt. Any other value is cast to
            // String. A value that is neither a Number nor a String would throw
            // ClassCastException, which the catch below logs.
            if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, (String) value);
            }
            // The row count is not returned to the caller, and a failed update raises no error.
            update("groupInfo", values, "groupId=?", new String[]{groupId});
        } catch (Exception e) {
            // Only the message is logged, with no stack trace. Because the method returns void,
            // the caller cannot learn of the failure.
            SDKLogger.e("update " + column + " error, e= " + e);
        }
    }
}
