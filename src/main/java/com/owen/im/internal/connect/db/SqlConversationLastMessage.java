/*
 * Stores, looks up and updates conversation last-message rows in the "conversationLastMsg" table,
 * keyed by peerUid and narrowed by clientSeq when a specific message is meant. Reads go through
 * queryWithOrder and readEntity, which maps the cursor's current row into a
 * ConversationLastMsgEntity. Writes go through toContentValues and insertOrReplace inside
 * executeTransaction. The update methods read the row, change one or two fields and write the
 * whole entity back through save. getLastMsgBean turns a stored row into a MsgBean for callers
 * that work with message beans.
 */
package com.owen.im.internal.connect.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationLastMsgEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.logger.SDKLogger;

import java.util.List;

/**
 * Uses the database field, imCore and the query, delete, insertOrReplace, executeTransaction and
 * closeCursor helpers it inherits from DBSql.
 */
public class SqlConversationLastMessage extends DBSql {

    /**
     * save and saveAll check the database passed here and silently skip writing when it is null.
     */
    public SqlConversationLastMessage(SQLiteDatabase db, IMCore imCore) {
        super(db, imCore);
    }

    /**
     * Reads the row before deleting it so the removed entity can be returned; if no row matches,
     * no delete is issued and null comes back, and an exception from either step is logged and
     * also gives null.
     */
    public ConversationLastMsgEntity deleteByPeerUid(final String peerUid) {
        try {
            final ConversationLastMsgEntity entity = getLastMessageByConvId(peerUid);
            if (entity != null) {
                // The where clause matches on peerUid alone, so every row for that peer is
                // removed, not only the first one that was read.
                delete("conversationLastMsg", "peerUid = ?", new String[]{peerUid});
                return entity;
            }
        } catch (Exception e) {
            SDKLogger.e("deleteByUId error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }
    //region 会话Last
    //----------------------------------------------会话列表Last相关接口-------------------------------------------------

    /**
     * 根据peerUid 获取会话Last消息
     */
    public MsgBean getLastMsgBean(final String peerUid) {
        // A row whose sMsgId is null or empty counts as no last message, so callers get null as if
        // the conversation had no row.
        ConversationLastMsgEntity item = this.getLastMessageByConvId(peerUid);
        if (item == null || TextUtils.isEmpty(item.getsMsgId())) {
            return null;
        }
        // Only the listed fields are copied across; gId, gName, ext, result, type, haveReadType
        // and contentTranslate stay on the entity and never reach the bean.
        MsgBean msgBean = new MsgBean(item.getDisplayType());
        msgBean.setClientSeq(item.getClientSeq());
        msgBean.setsMsgId(item.getsMsgId());
        msgBean.setMeSend(item.isMeSend());
        msgBean.setLocalSendTime(item.getLocalSendTime());
        msgBean.setSendStatus(item.getSendStatus());
        msgBean.setContent(item.getContent());
        msgBean.setMessageType(item.getMessageType());
        msgBean.setMessage_mode(item.getMessage_mode());
        msgBean.setUploadFileStatus(item.getUploadFileStatus());
        msgBean.setUpload(item.isUpload());
        msgBean.setFilePath(item.getFilePath());
        msgBean.setLocalFilePath(item.getLocalFilePath());
        msgBean.setFileName(item.getFileName());
        msgBean.setThumbPath(item.getThumbPath());
        msgBean.setLocalFileThumbPath(item.getLocalFileThumbPath());
        msgBean.setFileThumbName(item.getFileThumbName());
        msgBean.setIsRead(item.getIsRead());
        msgBean.setMsgStatus(item.getMsgStatus());
        msgBean.setFromNickName(item.getFromNickName());
        msgBean.setFromDisableStatus(item.getFromDisableStatus());
        msgBean.setFromRealName(item.getFromRealName());
        msgBean.setFromAvatar(item.getFromAvatar());
        msgBean.setFromUid(item.getFromUid());
        msgBean.setExpireTime(item.getExpireTime());
        msgBean.setQuoteID(item.getQuoteID());
        msgBean.setNoticeID(item.getNoticeID());
        msgBean.setFromRealUid(item.getFromRealUid());
        msgBean.setSendReadCount(item.getSendReadCount());
        msgBean.setSendTotalCount(item.getSendTotalCount());
        msgBean.setTranslateStatus(item.getTranslateStatus());
        // Uses the argument rather than the stored peerUid; they are equal because the row was
        // selected by that value.
        msgBean.setTargetId(peerUid);
        // A content string TextMsgContent cannot parse is only logged, and the bean is still
        // returned without text content, so the parse step below always runs.
        try {
            msgBean.setTextMsgContent(TextMsgContent.from(item.getContent()));
        } catch (Exception e) {
            SDKLogger.e("getConversationLastMsgBean error, e= " + e + ", content= " + item.getContent());
        }
        // The typed content of the message's type (a group event's system content, an image's…),
        // as a history row gets it.
        imCore.getDbManager().getSqlMessage().parseMsgContent(msgBean);
        return msgBean;
    }

    /**
     * 根据uid 查询会话Last
     */
    public ConversationLastMsgEntity getLastMessageByConvId(final String peerUid) {
        Cursor cursor = null;
        try {
            String selection = "peerUid = ?";
            final String[] selectionArgs = new String[]{peerUid};

            // The last argument is passed as null to queryWithOrder, so which row comes first when
            // several share the peerUid is not set here.
            cursor = queryWithOrder("conversationLastMsg", selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            // moveToFirst is false for an empty result, and it also positions the cursor so
            // readEntity reads a real row.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return readEntity(cursor);
        } catch (Exception e1) {
            SDKLogger.e("getLastMessageByConvId error, e= " + e1);
            e1.printStackTrace();
        } finally {
            // Runs on every path, including both early returns and the exception path, and may
            // receive a null cursor if the query itself threw.
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * 根据uid和clientSeq 查询会话Last
     */
    public ConversationLastMsgEntity getLastMessageByConvIdAndClientSeq(final String peerUid, String clientSeq) {
        Cursor cursor = null;
        try {
            String selection = "peerUid = ? AND clientSeq = ?";
            final String[] selectionArgs = new String[]{peerUid, clientSeq};

            cursor = queryWithOrder("conversationLastMsg", selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            return readEntity(cursor);
        } catch (Exception e1) {
            SDKLogger.e("getLastMessageByConvIdAndClientSeq error, e= " + e1);
            e1.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * 保存会话Last
     */
    public void save(final ConversationLastMsgEntity entity) {
        if (this.database == null) {
            return;
        }
        executeTransaction(this.database, () -> {
            insertOrReplace("conversationLastMsg", toContentValues(entity));
            return null;
        });
    }

    /**
     * 保存多条会话Last
     *
     * @param lastMsgEntityList List<ConversationLastMsgEntity>
     */
    public void saveAll(final List lastMsgEntityList) {
        if (this.database == null) {
            return;
        }
        executeTransaction(this.database, () -> {
            // All entities are written within the single transaction opened above instead of one
            // transaction per row.
            for (ConversationLastMsgEntity lastMsgEntity : (List<ConversationLastMsgEntity>) lastMsgEntityList) {
                insertOrReplace("conversationLastMsg", toContentValues(lastMsgEntity));
            }
            return null;
        });
    }

    /**
     * 根据uid更新消息状态
     *
     * @return ConversationLastMsgEntity
     */
    public ConversationLastMsgEntity updateMsgSendStatus(final String peer_uid,
                                                         final String clientSeq,
                                                         final int sendStatus) {
        try {
            final ConversationLastMsgEntity lastMsg = getLastMessageByConvIdAndClientSeq(peer_uid, clientSeq);
            if (lastMsg != null) {
                lastMsg.setSendStatus(sendStatus);
                // Because save writes every column, the fields read a moment ago are written back
                // unchanged next to the new status.
                save(lastMsg);
                return lastMsg;
            }
        } catch (Exception e) {
            SDKLogger.e("updateMsgSendStatus error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据uid更新消息翻译
     */
    public void updateMsgTranslate(final String peer_uid,
                                   final String clientSeq,
                                   final String content,
                                   final int translateStatus) {
        try {
            final ConversationLastMsgEntity lastMsg = getLastMessageByConvIdAndClientSeq(peer_uid, clientSeq);
            if (lastMsg != null) {
                lastMsg.setTranslateStatus(translateStatus);
                if (!TextUtils.isEmpty(content)) {
                    // The text goes into the content column; the contentTranslate column is left
                    // as it was read.
                    lastMsg.setContent(content);
                }
                save(lastMsg);
            }
            return;
        } catch (Exception e) {
            SDKLogger.e("updateMsgTranslate error, e= " + e);
            e.printStackTrace();
        }
        return;
    }
    //----------------------------------------------会话列表Last相关接口-------------------------------------------------
    //endregion

    //region db ConversationLastMsgEntity > ContentValues
    //---------------------------------------------- db ConversationLastMsgEntity > ContentValues-------------------------------------------------

    public final ContentValues toContentValues(final ConversationLastMsgEntity entity) {
        ContentValues result = new ContentValues();
        result.put("sMsgId", entity.getsMsgId());
        result.put("peerUid", entity.getPeerUid());
        result.put("displayType", entity.getDisplayType());
        // Booleans are stored as 1 and 0, matching the "== 1" checks in readEntity.
        result.put("isMeSend", entity.isMeSend() ? 1 : 0);
        result.put("clientSeq", entity.getClientSeq());
        result.put("localSendTime", entity.getLocalSendTime());
        result.put("isRead", entity.getIsRead());
        result.put("fromNickName", entity.getFromNickName());
        result.put("fromRealName", entity.getFromRealName());
        result.put("fromAvatar", entity.getFromAvatar());
        result.put("fromUid", entity.getFromUid());
        result.put("fromRealUid", entity.getFromRealUid());
        result.put("gId", entity.getGid());
        result.put("gName", entity.getGName());
        result.put("expireTime", entity.getExpireTime());
        result.put("noticeId", entity.getNoticeID());
        result.put("quoteId", entity.getQuoteID());
        result.put("sendReadCount", entity.getSendReadCount());
        result.put("sendTotalCount", entity.getSendTotalCount());
        result.put("sendStatus", entity.getSendStatus());
        result.put("content", entity.getContent());
        result.put("contentTranslate", entity.getContentTranslate());
        result.put("messageType", entity.getMessageType());
        result.put("haveReadType", entity.getHaveReadType());
        result.put("type", entity.getType());
        result.put("result", entity.getResult());
        result.put("ext", entity.getExt());
        result.put("messageMode", entity.getMessage_mode());
        result.put("uploadFileStatus", entity.getUploadFileStatus());
        result.put("isUpload", entity.isUpload() ? 1 : 0);
        result.put("msgStatus", entity.getMsgStatus());
        result.put("filePath", entity.getFilePath());
        result.put("localFilePath", entity.getLocalFilePath());
        result.put("thumbPath", entity.getThumbPath());
        result.put("localFileThumbPath", entity.getLocalFileThumbPath());
        result.put("fileName", entity.getFileName());
        result.put("fileThumbName", entity.getFileThumbName());
        result.put("fromDisableStatus", entity.getFromDisableStatus());
        result.put("translateStatus", entity.getTranslateStatus());
        return result;
    }


    /**
     * 从游标当前行读取会话Last
     */
    public final ConversationLastMsgEntity readEntity(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        ConversationLastMsgEntity entity = new ConversationLastMsgEntity();
        entity.setId(DBCursor.getLong(cursor, "id"));
        entity.setsMsgId(DBCursor.getString(cursor, "sMsgId"));
        entity.setPeerUid(DBCursor.getString(cursor, "peerUid"));
        entity.setDisplayType(DBCursor.getInt(cursor, "displayType"));
        // Any stored value other than 1, including 0 and a missing value read as 0, becomes false.
        entity.setMeSend(DBCursor.getInt(cursor, "isMeSend") == 1);
        entity.setClientSeq(DBCursor.getString(cursor, "clientSeq"));
        entity.setLocalSendTime(DBCursor.getLong(cursor, "localSendTime"));
        entity.setIsRead(DBCursor.getInt(cursor, "isRead"));
        entity.setFromNickName(DBCursor.getString(cursor, "fromNickName"));
        entity.setFromRealName(DBCursor.getString(cursor, "fromRealName"));
        entity.setFromAvatar(DBCursor.getString(cursor, "fromAvatar"));
        entity.setFromUid(DBCursor.getString(cursor, "fromUid"));
        entity.setFromRealUid(DBCursor.getString(cursor, "fromRealUid"));
        entity.setGid(DBCursor.getString(cursor, "gId"));
        entity.setGName(DBCursor.getString(cursor, "gName"));
        entity.setExpireTime(DBCursor.getLong(cursor, "expireTime"));
        entity.setNoticeID(DBCursor.getString(cursor, "noticeId"));
        entity.setQuoteID(DBCursor.getString(cursor, "quoteId"));
        entity.setSendReadCount(DBCursor.getLong(cursor, "sendReadCount"));
        entity.setSendTotalCount(DBCursor.getLong(cursor, "sendTotalCount"));
        // sendStatus and translateStatus are the two columns the update methods change.
        entity.setSendStatus(DBCursor.getInt(cursor, "sendStatus"));
        entity.setContent(DBCursor.getString(cursor, "content"));
        entity.setContentTranslate(DBCursor.getString(cursor, "contentTranslate"));
        entity.setMessageType(DBCursor.getInt(cursor, "messageType"));
        entity.setHaveReadType(DBCursor.getString(cursor, "haveReadType"));
        entity.setType(DBCursor.getInt(cursor, "type"));
        entity.setResult(DBCursor.getString(cursor, "result"));
        entity.setExt(DBCursor.getString(cursor, "ext"));
        entity.setMessage_mode(DBCursor.getInt(cursor, "messageMode"));
        entity.setUploadFileStatus(DBCursor.getInt(cursor, "uploadFileStatus"));
        entity.setUpload(DBCursor.getInt(cursor, "isUpload") == 1 ? true : false);
        entity.setMsgStatus(DBCursor.getInt(cursor, "msgStatus"));
        entity.setFilePath(DBCursor.getString(cursor, "filePath"));
        entity.setLocalFilePath(DBCursor.getString(cursor, "localFilePath"));
        entity.setThumbPath(DBCursor.getString(cursor, "thumbPath"));
        entity.setLocalFileThumbPath(DBCursor.getString(cursor, "localFileThumbPath"));
        entity.setFileName(DBCursor.getString(cursor, "fileName"));
        entity.setFileThumbName(DBCursor.getString(cursor, "fileThumbName"));
        entity.setFromDisableStatus(DBCursor.getInt(cursor, "fromDisableStatus"));
        entity.setTranslateStatus(DBCursor.getInt(cursor, "translateStatus"));
        return entity;
    }
    //----------------------------------------------  db ConversationLastMsgEntity > ContentValues -------------------------------------------------
    //endregion
}
