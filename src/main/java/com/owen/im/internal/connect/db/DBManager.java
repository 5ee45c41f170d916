/*
 * Owns one user's SQLite database and the table helpers built on it, and offers the message and
 * conversation operations the IM core calls. open must run first: it closes any earlier database,
 * creates <files>/owen_im/<userId>/imdb, applies pending asset scripts and only then builds every
 * Sql* helper on that handle. Most operations combine helpers. For example, they look up a chat's
 * member table before querying messages, or write a message row together with the conversation's
 * last-message copy. close flushes helper caches and drops the handle, after which isOpen reports
 * false.
 */
package com.owen.im.internal.connect.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hjq.gson.factory.GsonFactory;
import com.drasano.Logger;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.ConversationLastMsgEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.db.transaction.DBTransaction;
import com.owen.im.logger.SDKLogger;

import java.io.File;
import java.util.List;
import java.util.Set;

public class DBManager extends DBTransaction {
    /**
     * These fields are replaced on every open; the helpers below are only non-null after open has
     * built them.
     */
    public DBHelper dbHelper;
    public SQLiteDatabase database;
    public IMCore imCore;
    public SqlConversation sqlConversation;
    public SqlConversationLastMessage sqlConversationLastMessage;
    public SqlGroup sqlGroup;
    public SqlGroupMember sqlGroupMember;
    public SqlMessage sqlMessage;
    public SqlRoleConfig sqlRoleConfig;

    public DBManager(IMCore imCore) {
        this.imCore = imCore;
    }

    public synchronized boolean open(Context context, String userId) {
        String dbName = getDbPath(context, userId);

        // Closing first lets one instance switch users: the previous user's caches are flushed and
        // its helper released before the new path is opened.
        this.close();
        if (!TextUtils.isEmpty(dbName)) {
            dbHelper = new DBHelper(context, dbName);
            database = dbHelper.getWritableDatabase();
            // Upgrades run before any helper is built, so the helpers see the current schema; the
            // index is stored under the user id, not the full path.
            dbHelper.runUpgrades(context, database, userId);
            sqlMessage = new SqlMessage(database, imCore);
            sqlConversation = new SqlConversation(database, imCore);
            sqlConversationLastMessage = new SqlConversationLastMessage(database, imCore);
            sqlGroup = new SqlGroup(database, imCore);
            sqlGroupMember = new SqlGroupMember(database, imCore);
            sqlRoleConfig = new SqlRoleConfig(database, imCore);
        }
        SDKLogger.i("open db, path is " + dbName + ", result is " + isOpen());
        return true;
    }

    public synchronized void refreshLastMessageFromDb(ConversationEntity conversationEntity) {
        if (conversationEntity == null || TextUtils.isEmpty(conversationEntity.getPeerUid())) {
            return;
        }
        // Reloads the stored last-message row for this peer and applies it through
        // updateConversationLastMessage, which also writes it back.
        updateConversationLastMessage(conversationEntity, getSqlConversationLastMessage().getLastMsgBean(conversationEntity.getPeerUid()));
    }

    public synchronized void flush() {
        // Drops the in-memory caches of the message, member and role helpers; close calls this
        // before releasing the database.
        sqlMessage.clearTableCache();
        sqlGroupMember.clearTableCache();
        sqlRoleConfig.clearCache();
    }

    public void refreshLastMessageFromCache(ConversationEntity conv) {
        if (conv == null || TextUtils.isEmpty(conv.getPeerUid())) {
            return;
        }

        // Unlike refreshLastMessageFromDb, this recomputes the last message from the message table
        // through queryLastMessage.
        updateConversationLastMessage(conv, queryLastMessage(conv.getPeerUid()));
    }

    public int markTranslatedMessage(String convId, String clientSeq) {
        executeTransaction(database, () -> {
            MsgBean curBean = sqlMessage.getMsgByClientSeq(convId, clientSeq);
            // own text (0) or reply text (10) messages that are waiting for translation (1)
            if (curBean != null && curBean.isMeSend() && (curBean.getMessageType() == 0 || curBean.getMessageType() == 10)) {
                // Moves status 1 to 3 and leaves every other status unchanged, so repeating the
                // call changes nothing.
                if (curBean.getTranslateStatus() == 1) {
                    sqlMessage.updateMsgTranslateStatus(convId, clientSeq, 3);
                }
            }
            return null;
        });

        return 0;
    }

    public synchronized List queryMessages(String userId, String firstMsgId, int acquireCount, int nextCount, Set msgType) {
        // Passes whether the chat has a member table, along with that table's name, so the search
        // can include member data when the table is present.
        boolean isExistTable = sqlGroupMember.isTableExist(userId);
        String tableName = sqlGroupMember.getTableName(userId);

        return sqlMessage.searchChatTextByKey(isExistTable, userId, firstMsgId, tableName, acquireCount, nextCount, msgType);
    }

    public synchronized List queryMessagesFiltered(String userId, String firstMsgId, int acquireCount, int nextCount, Set msgType) {
        // Same member-table lookup as queryMessages, routed to the file search instead of the text
        // search.
        boolean isExistTable = sqlGroupMember.isTableExist(userId);
        String tableName = sqlGroupMember.getTableName(userId);

        return sqlMessage.searchChatFileByKey(isExistTable, userId, firstMsgId, tableName, acquireCount, nextCount, msgType);
    }


    public void updateConversationLastMessage(ConversationEntity conversationEntity, MsgBean messageBean) {
        if (conversationEntity == null || TextUtils.isEmpty(conversationEntity.getPeerUid())) {
            return;
        }

        // A null message clears the conversation's last-message fields and, through
        // saveConversationLastMessage, deletes its stored last-message row.
        if (messageBean == null) {
            conversationEntity.setLastMsgId(null);
            conversationEntity.setLastMessage(null);
            saveConversationLastMessage(conversationEntity, null);
            return;
        }

        conversationEntity.setLastMessage(messageBean);
        conversationEntity.setLastMsgId(messageBean.getsMsgId());
        // The conversation's dialog time follows the message's local send time.
        conversationEntity.setDialogTime(messageBean.getLocalSendTime());
        // The Gson round trip copies MsgBean into ConversationLastMsgEntity by matching JSON field
        // names; fields the entity lacks are dropped.
        saveConversationLastMessage(conversationEntity, GsonFactory.getSingletonGson().fromJson(GsonFactory.getSingletonGson().toJson(messageBean), ConversationLastMsgEntity.class));
    }

    public int updateMessageStatus(String convId, String clientSeq, int sendStatus) {
        // Both updates go through one executeTransactionForResult call; the returned count is the
        // message table's, unboxed from the callback's result.
        return (Integer) executeTransactionForResult(database, () -> {
            sqlConversationLastMessage.updateMsgSendStatus(convId, clientSeq, sendStatus);
            return sqlMessage.updateMsgSendStatus(convId, clientSeq, sendStatus);
        });
    }

    public int updateMessageContent(String targetId, String clientSeq, long loginClientSeq, String content, String tsContent, int translateStatus) {
        return (Integer) executeTransactionForResult(database, () -> {
            sqlConversationLastMessage.updateMsgSendStatus(targetId, clientSeq, translateStatus);
            return sqlMessage.updateMsgLocalSendTime(targetId, clientSeq, loginClientSeq, content, tsContent, translateStatus);
        });
    }

    public void updateMessageContentAndStatus(MsgBean bean) {
        // These two writes run without a transaction wrapper: the message row first, then the
        // conversation's last-message copy.
        sqlMessage.updateMsgTranslate(bean.getTargetId(), bean.getClientSeq(), bean.getContent(), bean.getTranslateStatus());
        sqlConversationLastMessage.updateMsgTranslate(bean.getTargetId(), bean.getClientSeq(), bean.getContent(), bean.getTranslateStatus());
    }

    public void updateTranslateStatus(MsgBean bean) {
        sqlMessage.updateMsgTranslateStatus(bean.getTargetId(), bean.getClientSeq(), bean.getTranslateStatus());
        sqlConversationLastMessage.updateMsgTranslate(bean.getTargetId(), bean.getClientSeq(), null, bean.getTranslateStatus());
    }

    public synchronized void close() {
        if (dbHelper != null) {
            flush();
            // The handle is dropped before dbHelper.close, so isOpen turns false even if closing
            // throws.
            database = null;
            try {
                dbHelper.close();
            } catch (Exception e) {
                Logger.logImWarn("关闭数据库时发生异常：" + e);
            } finally {
                // Clearing dbHelper makes a second close skip the flush branch.
                dbHelper = null;
            }
        }
        SDKLogger.i("closeDB, result is " + isOpen());
    }

    public final synchronized void saveConversationLastMessage(ConversationEntity conversationEntity, ConversationLastMsgEntity lastMsgEntity) {
        if (conversationEntity == null || TextUtils.isEmpty(conversationEntity.getPeerUid())) {
            return;
        }
        // The conversation row is saved first, whether or not a last message exists.
        getSqlConversation().saveConversation(conversationEntity);
        if (lastMsgEntity == null) {
            executeTransaction(database, () -> {
                getSqlConversationLastMessage().deleteByPeerUid(conversationEntity.getPeerUid());
                return null;
            });
        } else {
            // The entity is keyed to this conversation's peer uid before it is saved.
            lastMsgEntity.setPeerUid(conversationEntity.getPeerUid());
            getSqlConversationLastMessage().save(lastMsgEntity);
        }
    }

    public synchronized List queryHistory(long messageId, String tableName) {
        return (List) executeTransactionForResult(database, () -> {
            // tableName both selects the messages and is used to derive the member table name.
            String message_table = sqlGroupMember.getTableName(tableName);
            return sqlMessage.getGroupChatHistoryAfter(messageId, tableName, message_table);
        });
    }

    public synchronized List queryMessagesInRange(long start, long end, String targetId, int limit) {
        return (List) executeTransactionForResult(database, () -> {
            String message_table = sqlGroupMember.getTableName(targetId);
            // Example: a limit of -5 or 0 reaches the query as 0; positive limits pass through
            // unchanged.
            if (limit > 0) {
                return sqlMessage.getGroupChatHistory(start, end, targetId, message_table, limit);
            } else {
                return sqlMessage.getGroupChatHistory(start, end, targetId, message_table, 0);
            }
        });
    }

    public synchronized List queryMessagesBy(boolean isNext, long cursor, String targetId) {
        // the page joins the member table, which a chat's first open reads while its member sync is still making it
        sqlGroupMember.ensureTable(targetId);
        return (List) executeTransactionForResult(database, () -> {
            String message_table = sqlGroupMember.getTableName(targetId);
            return sqlMessage.getGroupChatHistoryBefore(isNext, cursor, targetId, message_table);
        });
    }

    public synchronized MsgBean queryLastMessage(String targetId) {
        // Returns the newest stored message for the chat, the source that
        // refreshLastMessageFromCache uses.
        boolean isExistTable = sqlGroupMember.isTableExist(targetId);
        String tableName = sqlGroupMember.getTableName(targetId);

        return sqlMessage.getLocalLatestMsg(targetId, isExistTable, tableName);
    }

    public synchronized MsgBean queryMessage(String targetId, String clientSeq) {
        boolean isGroupUser = sqlGroupMember.isTableExist(targetId);
        String tableName = sqlGroupMember.getTableName(targetId);

        return sqlMessage.getMsgByClientSeqWithMemberInfo(targetId, clientSeq, isGroupUser, tableName);
    }

    public synchronized MsgBean queryMessageByClientSeq(String targetId, String clientSeq) {
        // Issues the same lookup as queryMessage.
        boolean isGroupUser = sqlGroupMember.isTableExist(targetId);
        String tableName = sqlGroupMember.getTableName(targetId);

        return sqlMessage.getMsgByClientSeqWithMemberInfo(targetId, clientSeq, isGroupUser, tableName);
    }

    public void clearConversationUnread(ConversationEntity conversationEntity) {
        // Updates the in-memory count and the stored count together, so both read 0.
        conversationEntity.setUnReadCount(0);
        sqlConversation.resetUnReadMsgNum(conversationEntity.getPeerUid(), 0);
    }

    /**
     * 一条未读消息已在其他端读过：未读数减一
     */
    public void updateUnread(ConversationEntity conversationEntity) {
        // Example: 3 becomes 2, while 0 stays 0 instead of going negative.
        conversationEntity.setUnReadCount(Math.max(0, conversationEntity.getUnReadCount() - 1));
        sqlConversation.resetUnReadMsgNum(conversationEntity.getPeerUid(), conversationEntity.getUnReadCount());
    }

    public boolean isOpen() {
        // Depends only on the database field, which open sets and close clears.
        return database != null;
    }

    public final synchronized String getDbPath(Context context, String userId) {
        // Example: user 42 yields <filesDir>/owen_im/42/imdb; the per-user folder is created if
        // missing, and a mkdirs failure is only logged, with the path still returned.
        String filePath = String.format("%s/%s/%s", context.getFilesDir().getAbsolutePath(), "owen_im", userId);
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                SDKLogger.e("create db path fail");
            }
        }
        return String.format("%s/%s", filePath, "imdb");
    }

    public synchronized List queryNewMessages(long startTime, long endTime, String targetId, int limit) {
        // Same limit handling as queryMessagesInRange, but it uses the single-chat time query and
        // no transaction call.
        if (limit > 0) {
            return sqlMessage.getSingleChatByUidAndTime(startTime, endTime, targetId, limit);
        } else {
            return sqlMessage.getSingleChatByUidAndTime(startTime, endTime, targetId, 0);
        }
    }

    /**
     * Getters return whatever the last open built, or null before any open.
     */
    public SqlConversation getSqlConversation() {
        return sqlConversation;
    }

    public SqlConversationLastMessage getSqlConversationLastMessage() {
        return sqlConversationLastMessage;
    }

    public synchronized SqlGroup getSqlGroup() {
        return sqlGroup;
    }

    public synchronized SqlGroupMember getSqlGroupMember() {
        return sqlGroupMember;
    }

    public synchronized SqlMessage getSqlMessage() {
        return sqlMessage;
    }

    public SqlRoleConfig getSqlRoleConfig() {
        return sqlRoleConfig;
    }
}
