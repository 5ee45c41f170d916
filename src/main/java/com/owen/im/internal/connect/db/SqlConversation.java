package com.owen.im.internal.connect.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.logger.SDKLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话表 conversation，主键 peerUid。读出的会话附带 conversationLastMsg 中的最后一条消息。
 * 列表按置顶时间、会话时间倒序。
 */
public class SqlConversation extends DBSql {

    private static final String TABLE = "conversation";
    private static final String ORDER = "pinnedTime DESC, dialogTime DESC";

    public SqlConversation(SQLiteDatabase database, IMCore imCore) {
        super(database, imCore);
    }

    public ConversationEntity getConversation(String peerUid) {
        if (TextUtils.isEmpty(peerUid)) {
            return null;
        }
        List<ConversationEntity> list = query("peerUid = ?", new String[]{peerUid}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 最近一次有消息往来的会话
     */
    public ConversationEntity getCurrentConversation() {
        List<ConversationEntity> list = query(null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<ConversationEntity> queryAll() {
        return query(null, null, null);
    }

    /**
     * 最多 count 个会话（count &lt;= 0 不限）
     */
    public List<ConversationEntity> queryConversations(int count) {
        return query(null, null, count > 0 ? String.valueOf(count) : null);
    }

    /**
     * 有聊天消息的会话
     */
    public List<ConversationEntity> queryChatConversations(int count) {
        return query("lastMsgId IS NOT NULL AND lastMsgId != ''", null, count > 0 ? String.valueOf(count) : null);
    }

    public List<ConversationEntity> getAllUnReadList() {
        return query("unReadCount > 0", null, null);
    }

    public void saveConversation(ConversationEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getPeerUid())) {
            return;
        }
        insertOrReplace(TABLE, toContentValues(entity));
    }

    /**
     * Synchronized: ConversationCreateTask makes a missing row under the same lock
     */
    public synchronized void insertConversations(List<ConversationEntity> list) {
        executeTransaction(database, () -> {
            for (ConversationEntity entity : list) {
                saveConversation(entity);
            }
            return null;
        });
    }

    public void deleteConversations(List<ConversationEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        executeTransaction(database, () -> {
            for (ConversationEntity entity : list) {
                delete(TABLE, "peerUid = ?", new String[]{entity.getPeerUid()});
                imCore.getDbManager().getSqlConversationLastMessage().deleteByPeerUid(entity.getPeerUid());
            }
            return null;
        });
    }

    /**
     * 设置未读数，返回更新后的会话；会话不存在时为 null
     */
    public ConversationEntity resetUnReadMsgNum(String peerUid, int unReadCount) {
        ContentValues values = new ContentValues();
        values.put("unReadCount", unReadCount);
        return updateAndGet(peerUid, values);
    }

    public ConversationEntity updateDnd(String peerUid, boolean dnd) {
        ContentValues values = new ContentValues();
        values.put("dnd", dnd ? 1 : 0);
        return updateAndGet(peerUid, values);
    }

    public ConversationEntity updatePinnedTime(String peerUid, long pinnedTime) {
        ContentValues values = new ContentValues();
        values.put("pinnedTime", pinnedTime);
        return updateAndGet(peerUid, values);
    }

    public ConversationEntity updateRemark(String peerUid, String remark, String remarkExt) {
        ContentValues values = new ContentValues();
        values.put("remark", remark);
        values.put("remarkExt", remarkExt);
        return updateAndGet(peerUid, values);
    }

    public ConversationEntity updateDraft(String peerUid, String draft) {
        ContentValues values = new ContentValues();
        values.put("draft", draft);
        return updateAndGet(peerUid, values);
    }

    public String getDraft(String peerUid) {
        ConversationEntity entity = getConversation(peerUid);
        return entity == null ? "" : entity.getDraft();
    }

    /**
     * 以本地最新消息刷新会话的最后一条消息
     */
    public ConversationEntity refreshConversation(String peerUid) {
        ConversationEntity entity = getConversation(peerUid);
        if (entity != null) {
            imCore.getDbManager().refreshLastMessageFromCache(entity);
        }
        return entity;
    }

    /**
     * 新消息写入会话：会话时间取消息时间，unreadAdd 时未读数加一；会话不存在时新建。
     * name、avatar 非空时写入备注。
     */
    public ConversationEntity updateConversationByMsg(MsgBean msg, String peerUid, String name, String avatar, boolean unreadAdd) {
        ConversationEntity entity = getConversation(peerUid);
        if (entity == null) {
            entity = new ConversationEntity();
            entity.setPeerUid(peerUid);
            entity.setDialogType(msg.getMessage_mode() == 1 ? 1 : 0);
        }
        if (msg.getLocalSendTime() >= entity.getDialogTime()) {
            entity.setDialogTime(msg.getLocalSendTime());
            entity.setLastMsgId(msg.getsMsgId());
            entity.setLastMessage(msg);
        }
        if (unreadAdd) {
            entity.setUnReadCount(entity.getUnReadCount() + 1);
        }
        if (!TextUtils.isEmpty(name)) {
            entity.setRemark(name);
        }
        if (!TextUtils.isEmpty(avatar)) {
            entity.setRemarkExt(avatar);
        }
        saveConversation(entity);
        return entity;
    }

    private ConversationEntity updateAndGet(String peerUid, ContentValues values) {
        if (TextUtils.isEmpty(peerUid)) {
            return null;
        }
        if (update(TABLE, values, "peerUid = ?", new String[]{peerUid}) <= 0) {
            return null;
        }
        return getConversation(peerUid);
    }

    private List<ConversationEntity> query(String selection, String[] args, String limit) {
        List<ConversationEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryWithGroupAndLimit(TABLE, null, selection, args, null, null, ORDER, limit);
            while (cursor != null && cursor.moveToNext()) {
                list.add(readEntity(cursor));
            }
        } catch (Exception e) {
            SDKLogger.e("query conversation error, e= " + e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    private ConversationEntity readEntity(Cursor cursor) {
        ConversationEntity entity = new ConversationEntity();
        entity.setPeerUid(DBCursor.getString(cursor, "peerUid"));
        entity.setDialogType(DBCursor.getInt(cursor, "dialogType"));
        entity.setDialogTime(DBCursor.getLong(cursor, "dialogTime"));
        entity.setUnReadCount(DBCursor.getInt(cursor, "unReadCount"));
        entity.setReadTag(DBCursor.getInt(cursor, "readTag"));
        entity.setDnd(DBCursor.getInt(cursor, "dnd") == 1);
        entity.setPinnedTime(DBCursor.getLong(cursor, "pinnedTime"));
        entity.setLastMsgId(DBCursor.getString(cursor, "lastMsgId"));
        entity.setDraft(DBCursor.getString(cursor, "draft"));
        entity.setRemark(DBCursor.getString(cursor, "remark"));
        entity.setRemarkExt(DBCursor.getString(cursor, "remarkExt"));
        entity.setDelFlag(DBCursor.getInt(cursor, "delFlag"));
        entity.setLastMessage(imCore.getDbManager().getSqlConversationLastMessage().getLastMsgBean(entity.getPeerUid()));
        return entity;
    }

    private ContentValues toContentValues(ConversationEntity entity) {
        ContentValues values = new ContentValues();
        values.put("peerUid", entity.getPeerUid());
        values.put("dialogType", entity.getDialogType());
        values.put("dialogTime", entity.getDialogTime());
        values.put("unReadCount", entity.getUnReadCount());
        values.put("readTag", entity.getReadTag());
        values.put("dnd", entity.isDnd() ? 1 : 0);
        values.put("pinnedTime", entity.getPinnedTime());
        values.put("lastMsgId", entity.getLastMsgId());
        values.put("draft", entity.getDraft());
        values.put("remark", entity.getRemark());
        values.put("remarkExt", entity.getRemarkExt());
        values.put("delFlag", entity.getDelFlag());
        return values;
    }
}
