/*
 * Stores and reads chat messages in one SQLite table per conversation, named msg_ plus the
 * conversation id, using the DBSql helpers for SQL, update, insert, delete and queries. Most
 * writers call ensureMsgTable first, which checks sqlite_master through a per-id cache and creates
 * the table on a miss. saveMsg upserts a row by clientSeq and then asks the database manager to
 * refresh the owning conversation's last message. Readers turn each cursor row into a MsgBean with
 * parseMsg, or with parseMemberMsg when the query left-joins a group member table; both end in
 * parseMsgContent, which decodes the content column by message type and decides whether the row is
 * kept. Deletes mostly set msgStatus to 0, and nearly every query keeps only rows whose msgStatus
 * is 1, while failures are logged and turned into 0, false, null or an empty list.
 */
package com.owen.im.internal.connect.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;
import com.owen.im.internal.connect.db.model.SearchMsgModel;
import com.owen.im.internal.model.message.BackMsgContent;
import com.owen.im.internal.model.message.CardMsgContent;
import com.owen.im.internal.model.message.FileMsgContent;
import com.owen.im.internal.model.message.GameStickersMsgContent;
import com.owen.im.internal.model.message.GeoMsgContent;
import com.owen.im.internal.model.message.GroupNoticeMsgContent;
import com.owen.im.internal.model.message.ImageMsgContent;
import com.owen.im.internal.model.message.MergeForwardMessage;
import com.owen.im.internal.model.message.StickersMsgContent;
import com.owen.im.internal.model.message.SystemMsgContent;
import com.owen.im.internal.model.message.SystemNoticeMessage;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.VideoMsgContent;
import com.owen.im.internal.model.message.VoiceMsgContent;
import com.owen.im.internal.model.message.call.BizCallEvent;
import com.owen.im.internal.model.message.call.GroupCallNotifyEvent;
import com.owen.im.internal.model.message.call.SingleCallEvent;
import com.owen.im.logger.SDKLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extends DBSql, which supplies the database handle, the imCore reference and the SQL helpers used
 * throughout. insertMsg, saveMsg, updateMsgSendStatusBySMsgId and updateMsgSendInfoBySMsgId are
 * synchronized on this instance, so they cannot run at the same time on one object; the other
 * methods take no lock.
 */
public class SqlMessage extends DBSql {

    /**
     * Maps a conversation id to "1" once its table is seen in sqlite_master, or to "0" after a
     * check finds none. Only "1" lets isMsgTableExist skip the query, so a "0" entry still
     * triggers a fresh check. ConcurrentHashMap lets several threads read and write it without
     * extra locking. createMsgTable does not write here, so the first check after a table is
     * created queries sqlite_master again and only then stores "1".
     */
    public final Map tableExistCache = new ConcurrentHashMap<>();

    /**
     * Hands the open database and core to DBSql; no table is created here, since message tables
     * appear lazily through ensureMsgTable.
     */
    public SqlMessage(SQLiteDatabase db, IMCore imCore) {
        super(db, imCore);
    }

    /**
     * Returns whether the table existed before the call, not whether it exists afterwards: on a
     * miss it creates the table and still returns false. deleteAllMsgByUid relies on that to skip
     * deleting from a table it has just created empty. The other callers ignore the result and use
     * only the side effect.
     */
    private boolean ensureMsgTable(String uid) {
        boolean exist = isMsgTableExist(uid);
        if (!exist) {
            createMsgTable(uid);
        } else {
            onTableReady(uid);
        }
        return exist;
    }

    private void onTableReady(String uid) {
        // 表已存在时无需处理
    }

    /**
     * Builds the CREATE TABLE statement for one conversation, keyed by clientSeq, and runs it; any
     * exception is logged and dropped, so a failed create shows up later as failing queries on
     * that table. Because of IF NOT EXISTS, a table that already exists keeps its columns
     * unchanged, and nothing in this method adds new columns to an older table.
     */
    private void createMsgTable(String uid) {
        try {
            // msgStatus defaults to 1, the value the read filters require, so a row inserted
            // without it is visible; sendReadCount and sendTotalCount default to 1 and
            // translateStatus to 0.
            String sql = "create table IF NOT EXISTS " + quoteIdentifier(msgTableName(uid)) + "(" +
                    "clientSeq VARCHAR (50) primary key," +
                    "sMsgId text," +
                    "displayType integer ," +
                    "is_me_send blob," +
                    "local_send_time integer," +
                    "send_status integer," +
                    "content text," +
                    "message_type integer," +
                    "message_mode integer," +
                    "uploadFileStatus integer," +
                    "isUpload blob," +
                    "filePath text," +
                    "localFilePath text," +
                    "fileName text," +
                    "thumbPath text," +
                    "localVideoPreviewImagePath text," +
                    "videoPreviewImageName text," +
                    "isRead integer," +
                    "msgStatus integer DEFAULT (1)," +
                    "fromNickName text," +
                    "fromAvatar text," +
                    "fromRealName text," +
                    "expire_time integer," +
                    "quote_id text," +
                    "notice_id text," +
                    "fromUid text," +
                    "fromRealUid text," +
                    "sendReadCount integer DEFAULT (1)," +
                    "sendTotalCount integer DEFAULT (1)," +
                    "translateStatus integer DEFAULT (0)" +
                    ")";
            String group_rol1 = "roleName text";
            String group_rol2 = "roleNameEn text";
            String group_rol3 = "headWearUrl text";
            // Cuts the closing parenthesis off the statement and re-appends it after the three
            // role columns, so the column list ends with translateStatus integer DEFAULT
            // (0),roleName text,roleNameEn text,headWearUrl text). These three names must stay in
            // step with getMsgColumns, saveMsg, parseMsg and the select lists of the member-join
            // queries.
            sql = sql.substring(0, sql.length() - 1) + "," + group_rol1 + "," + group_rol2 + "," + group_rol3 + ")";

            execSql(sql);

        } catch (Exception e) {
            SDKLogger.e("createTable error, e= " + e);
            e.printStackTrace();
        }
    }

    /**
     * The name is the literal prefix msg_ followed by the id unchanged, e.g. id 1234 gives
     * msg_1234. searchChatHistory reverses this by stripping msg_, and getAllMsgTables recognises
     * message tables by the same prefix, so a change of prefix has to be made in all three places.
     */
    public final String msgTableName(String uid) {
        return "msg_" + uid;
    }

    // 转义单引号，避免拼接到 SQL 字符串中出错
    private static String escapeSqlLiteral(String value) {
        // Doubling each quote turns it's into it''s, which SQLite reads back as one quote inside
        // the '%...%' LIKE literal that the search methods build around the keyword. A null value
        // passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Wraps a table name in double quotes and doubles any embedded double quote, so msg_a"b
     * becomes "msg_a""b" and is read as one identifier when placed into raw SQL or String.format
     * templates. The join queries quote both the message table and the member table with it.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Produces count question marks separated by commas, e.g. 3 gives ?,?,? and 0 gives an empty
     * string; callers add the IN clause only when the set is non-empty.
     */
    private static String inPlaceholders(int count) {
        return TextUtils.join(",", Collections.nCopies(count, "?"));
    }

    /**
     * Flattens the set's values with String.valueOf and then appends the fixed args, in that
     * order, because every where clause built next to it puts the fromRealUid IN list before the
     * message_type placeholders. Example: set {u1,u2} with args "10","0" gives [u1,u2,10,0] for
     * fromRealUid IN (?,?) and message_type=? or message_type=?. The set's iteration order only
     * decides which IN slot gets which value, which does not change what matches.
     */
    private static String[] withArgs(Set values, String... args) {
        List<String> all = new ArrayList<>();
        for (Object value : values) {
            all.add(String.valueOf(value));
        }
        Collections.addAll(all, args);
        return all.toArray(new String[0]);
    }

    /**
     * Calls parseMemberMsg with containsUnknown set to true, so the row is added even when
     * parseMsgContent rejects its content.
     */
    public final void addMemberMsg(List listMsg, Cursor cursor, String uid) {
        parseMemberMsg(listMsg, cursor, uid, true);
    }

    /**
     * Calls parseMsg with containsUnknown set to true, so the row is added even when
     * parseMsgContent rejects its content.
     */
    public final void addMsg(List listMsg, Cursor cursor, String uid) {
        parseMsg(listMsg, cursor, uid, true);
    }

    /**
     * Maps the current row of a plain message-table cursor to a MsgBean, looking every column up
     * by name, so the cursor's column order does not matter but each name read here must be
     * present in it. The conversation id is not stored in the row; it comes from uid and becomes
     * the bean's target id. is_me_send and isUpload are written as booleans by saveMsg and read
     * back here by comparing with 1. After copying the fields it decodes the content and adds the
     * bean according to containsUnknown.
     */
    public final void parseMsg(List list, Cursor cursor, String uid, boolean containsUnknown) {
        String clientSeq = cursor.getString(cursor.getColumnIndex("clientSeq"));
        String sMsgId = cursor.getString(cursor.getColumnIndex("sMsgId"));
        int displayType = cursor.getInt(cursor.getColumnIndex("displayType"));
        int isMeSend = cursor.getInt(cursor.getColumnIndex("is_me_send"));
        long localSendTime = cursor.getLong(cursor.getColumnIndex("local_send_time"));
        int send_status = cursor.getInt(cursor.getColumnIndex("send_status"));
        String content = cursor.getString(cursor.getColumnIndex("content"));
        int message_type = cursor.getInt(cursor.getColumnIndex("message_type"));
        int message_model = cursor.getInt(cursor.getColumnIndex("message_mode"));
        int uploadFileStatus = cursor.getInt(cursor.getColumnIndex("uploadFileStatus"));
        int isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
        String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
        String localFilePath = cursor.getString(cursor.getColumnIndex("localFilePath"));
        String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
        String thumbPath = cursor.getString(cursor.getColumnIndex("thumbPath"));
        String localVideoPreviewImagePath = cursor.getString(cursor.getColumnIndex("localVideoPreviewImagePath"));
        String videoPreviewImageName = cursor.getString(cursor.getColumnIndex("videoPreviewImageName"));
        int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
        int msgStatus = cursor.getInt(cursor.getColumnIndex("msgStatus"));
        String fromNickName = cursor.getString(cursor.getColumnIndex("fromNickName"));
        String fromRealName = cursor.getString(cursor.getColumnIndex("fromRealName"));
        String fromUid = cursor.getString(cursor.getColumnIndex("fromUid"));
        String fromAvatar = cursor.getString(cursor.getColumnIndex("fromAvatar"));
        long expireTime = cursor.getLong(cursor.getColumnIndex("expire_time"));
        String quoteId = cursor.getString(cursor.getColumnIndex("quote_id"));
        String noticeId = cursor.getString(cursor.getColumnIndex("notice_id"));
        String fromRealUid = cursor.getString(cursor.getColumnIndex("fromRealUid"));
        long sendReadCount = cursor.getLong(cursor.getColumnIndex("sendReadCount"));
        long sendTotalCount = cursor.getLong(cursor.getColumnIndex("sendTotalCount"));
        int translateStatus = cursor.getInt(cursor.getColumnIndex("translateStatus"));

        String roleName = cursor.getString(cursor.getColumnIndex("roleName"));
        String roleNameEn = cursor.getString(cursor.getColumnIndex("roleNameEn"));
        String headWearUrl = cursor.getString(cursor.getColumnIndex("headWearUrl"));

        // displayType goes into the constructor rather than a setter; parseSystemExtra later reads
        // it back to choose how to decode call and notice extras.
        MsgBean msgBean = new MsgBean(displayType);
        msgBean.setClientSeq(clientSeq);
        msgBean.setsMsgId(sMsgId);
        msgBean.setMeSend(isMeSend == 1);
        msgBean.setLocalSendTime(localSendTime);
        msgBean.setSendStatus(send_status);
        msgBean.setContent(content);
        msgBean.setMessageType(message_type);
        msgBean.setMessage_mode(message_model);
        msgBean.setUploadFileStatus(uploadFileStatus);
        msgBean.setUpload(isUpload == 1);
        msgBean.setFilePath(filePath);
        msgBean.setLocalFilePath(localFilePath);
        msgBean.setFileName(fileName);
        msgBean.setThumbPath(thumbPath);
        msgBean.setLocalFileThumbPath(localVideoPreviewImagePath);
        msgBean.setFileThumbName(videoPreviewImageName);
        msgBean.setIsRead(isRead);
        msgBean.setMsgStatus(msgStatus);
        msgBean.setFromNickName(fromNickName);
        msgBean.setFromRealName(fromRealName);
        msgBean.setFromAvatar(fromAvatar);
        msgBean.setFromUid(fromUid);
        msgBean.setExpireTime(expireTime);
        msgBean.setQuoteID(quoteId);
        msgBean.setNoticeID(noticeId);
        msgBean.setFromRealUid(fromRealUid);
        msgBean.setSendReadCount(sendReadCount);
        msgBean.setSendTotalCount(sendTotalCount);
        msgBean.setTranslateStatus(translateStatus);
        msgBean.setTargetId(uid);
        msgBean.setRoleName(roleName);
        msgBean.setRoleNameEn(roleNameEn);
        msgBean.setHeadWearUrl(headWearUrl);
        // valid is false only for the types parseMsgContent rejects (9, 15, and 8 when the recall
        // content is not to be shown). With containsUnknown true those rows are still returned;
        // with false they are dropped from the list.
        boolean valid = parseMsgContent(msgBean);
        if (containsUnknown) {
            list.add(msgBean);
        } else {
            if (valid) {
                list.add(msgBean);
            }
        }
    }

    /**
     * Builds a MsgBean from a row of the message/group-member left join, which adds member columns
     * (userNickname, userAvatar, remarks, nicknameInGroup, roleId, dailyScore, activityScore,
     * disableStatus, role) to the message columns. Sender name and avatar come from the joined
     * columns instead of the stored fromNickName and fromAvatar. The row's stored roleName and
     * roleNameEn are not read: role labels are looked up again from roleId in the role config, and
     * system messages about other members get those members' current names.
     */
    public final void parseMemberMsg(List list, Cursor cursor, String uid, boolean containsUnknown) {
        String clientSeq = cursor.getString(cursor.getColumnIndex("clientSeq"));
        String sMsgId = cursor.getString(cursor.getColumnIndex("sMsgId"));
        int displayType = cursor.getInt(cursor.getColumnIndex("displayType"));
        int isMeSend = cursor.getInt(cursor.getColumnIndex("is_me_send"));
        long localSendTime = cursor.getLong(cursor.getColumnIndex("local_send_time"));
        int send_status = cursor.getInt(cursor.getColumnIndex("send_status"));
        String content = cursor.getString(cursor.getColumnIndex("content"));
        int message_type = cursor.getInt(cursor.getColumnIndex("message_type"));
        int message_model = cursor.getInt(cursor.getColumnIndex("message_mode"));
        int uploadFileStatus = cursor.getInt(cursor.getColumnIndex("uploadFileStatus"));
        int isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
        String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
        String localFilePath = cursor.getString(cursor.getColumnIndex("localFilePath"));
        String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
        String thumbPath = cursor.getString(cursor.getColumnIndex("thumbPath"));
        String localVideoPreviewImagePath = cursor.getString(cursor.getColumnIndex("localVideoPreviewImagePath"));
        String videoPreviewImageName = cursor.getString(cursor.getColumnIndex("videoPreviewImageName"));
        int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
        int msgStatus = cursor.getInt(cursor.getColumnIndex("msgStatus"));
        // userNickname is the join's ifnull(member.userNickname, msg.fromNickName), so a sender no
        // longer in the member table still shows the nickname saved with the message.
        String fromNickName = cursor.getString(cursor.getColumnIndex("userNickname"));
        String fromRealName = cursor.getString(cursor.getColumnIndex("fromRealName"));
        // userAvatar has no ifnull fallback in the join, so a sender missing from the member table
        // gets the member column's null value here even when a fromAvatar was saved with the
        // message.
        String fromAvatar = cursor.getString(cursor.getColumnIndex("userAvatar"));
        String fromRemarks = cursor.getString(cursor.getColumnIndex("remarks"));
        String fromNickInGroup = cursor.getString(cursor.getColumnIndex("nicknameInGroup"));

        int roleId = cursor.getInt(cursor.getColumnIndex("roleId"));
        int dailyScore = cursor.getInt(cursor.getColumnIndex("dailyScore"));
        int activityScore = cursor.getInt(cursor.getColumnIndex("activityScore"));
        String headWearUrl = cursor.getString(cursor.getColumnIndex("headWearUrl"));

        int disableStatus = cursor.getInt(cursor.getColumnIndex("disableStatus"));
        int role = cursor.getInt(cursor.getColumnIndex("role"));
        long expireTime = cursor.getLong(cursor.getColumnIndex("expire_time"));
        String quoteId = cursor.getString(cursor.getColumnIndex("quote_id"));
        String noticeId = cursor.getString(cursor.getColumnIndex("notice_id"));
        String fromUid = cursor.getString(cursor.getColumnIndex("fromUid"));
        String fromRealUid = cursor.getString(cursor.getColumnIndex("fromRealUid"));
        long sendReadCount = cursor.getLong(cursor.getColumnIndex("sendReadCount"));
        long sendTotalCount = cursor.getLong(cursor.getColumnIndex("sendTotalCount"));
        int translateStatus = cursor.getInt(cursor.getColumnIndex("translateStatus"));

        MsgBean msgBean = new MsgBean(displayType);
        msgBean.setClientSeq(clientSeq);
        msgBean.setsMsgId(sMsgId);
        msgBean.setMeSend(isMeSend == 1);
        msgBean.setLocalSendTime(localSendTime);
        msgBean.setSendStatus(send_status);

        // Role labels come from the role config entry for the member's roleId; when that entry is
        // missing or its show flag is off, both labels are set to empty strings rather than left
        // null.
        RoleConfigEntity data = imCore.getDbManager().getSqlRoleConfig().getRoleInfo(roleId);
        if (data != null && data.getShowRoleName()) {
            msgBean.setRoleName(data.getRoleName());
            msgBean.setRoleNameEn(data.getEnName());
        } else {
            msgBean.setRoleName("");
            msgBean.setRoleNameEn("");
        }
        msgBean.setHeadWearUrl(headWearUrl);

        // For the display types accepted by isOperatedUsersType the content is parsed as system
        // JSON naming operated users. Each user's name is replaced with the display name of the
        // member returned by getMemberInfo(fromUid, that user's uid), and the JSON is serialised
        // again before it is stored on the bean. An empty resolved name leaves the original name
        // in place. The rewritten content is what parseMsgContent decodes below, so the typed
        // system content carries the new names.
        if (isOperatedUsersType(displayType)) {
            SystemMsgContent systemMsgContent = SystemMsgContent.fromJson(content);
            for (SystemMsgContent.UserInfo u : systemMsgContent.getOperatedUsers()) {
                GroupMember operatedMember = imCore.getDbManager().getSqlGroupMember().getMemberInfo(fromUid, u.getUid());
                String contact = resolveDisplayName(operatedMember.getUserNickname(), operatedMember.getRemarks(), operatedMember.getNicknameInGroup());
                if (!TextUtils.isEmpty(contact)) {
                    u.setName(contact);
                }
            }
            content = SystemMsgContent.toJson(systemMsgContent);
        }
        msgBean.setContent(content);
        msgBean.setMessageType(message_type);
        msgBean.setMessage_mode(message_model);
        msgBean.setUploadFileStatus(uploadFileStatus);
        msgBean.setUpload(isUpload == 1);
        msgBean.setFilePath(filePath);
        msgBean.setLocalFilePath(localFilePath);
        msgBean.setFileName(fileName);
        msgBean.setThumbPath(thumbPath);
        msgBean.setLocalFileThumbPath(localVideoPreviewImagePath);
        msgBean.setFileThumbName(videoPreviewImageName);
        msgBean.setIsRead(isRead);
        msgBean.setMsgStatus(msgStatus);
        // The shown sender name prefers the in-group nickname and otherwise falls back to the
        // joined nickname, as resolveDisplayName decides.
        String nickName = resolveDisplayName(fromNickName, fromRemarks, fromNickInGroup);
        msgBean.setFromNickName(nickName);
        msgBean.setFromDisableStatus(disableStatus);
        msgBean.setGroupMemberRole(role);
        msgBean.setActivityScore(activityScore);
        msgBean.setDailyScore(dailyScore);
        msgBean.setFromRealName(fromRealName);
        msgBean.setFromAvatar(fromAvatar);
        msgBean.setFromUid(fromUid);
        msgBean.setExpireTime(expireTime);
        msgBean.setQuoteID(quoteId);
        msgBean.setNoticeID(noticeId);
        msgBean.setFromRealUid(fromRealUid);
        msgBean.setSendReadCount(sendReadCount);
        msgBean.setSendTotalCount(sendTotalCount);
        msgBean.setTranslateStatus(translateStatus);
        msgBean.setTargetId(uid);


        // Same keep-or-drop rule as in parseMsg: rejected rows survive only when containsUnknown
        // is true.
        boolean valid = parseMsgContent(msgBean);
        if (containsUnknown) {
            list.add(msgBean);
        } else {
            if (valid) {
                list.add(msgBean);
            }
        }
    }

    /**
     * True for a fixed set of fifteen display type codes; only these make parseMemberMsg rewrite
     * operated-user names. The codes are matched exactly, so a new code gets name rewriting only
     * once it is added to this list.
     */
    public final boolean isOperatedUsersType(int type) {
        return type == 2111 ||
                type == 211 ||
                type == 200 ||
                type == 2001 ||
                type == 2212 ||
                type == 2213 ||
                type == 215 ||
                type == 2151 ||
                type == 2152 ||
                type == 2153 ||
                type == 2154 ||
                type == 230 ||
                type == 204 ||
                type == 2044 ||
                type == 206;

    }

    /**
     * Returns groupNick when it is non-empty and nickname otherwise. Examples: ("Tom", null, "")
     * gives "Tom", ("Tom", null, "T") gives "T", and (null, null, null) gives null.
     */
    public final String resolveDisplayName(String nickname, String remarks, String groupNick) {
        if (TextUtils.isEmpty(groupNick)) {
            return nickname;
        } else {
            return groupNick;
        }
    }

    /**
     * Decodes the system message's extra JSON string into a typed object chosen by display type:
     * 5041 becomes a single-call event when message_mode is 0 and a group-call notice otherwise;
     * 504, 5042 and 5043 always become group-call notices; 208 becomes a group notice. Other
     * display types leave the extra undecoded. Any parse failure is printed and swallowed, so the
     * bean keeps its system content without the typed extra.
     */
    private void parseSystemExtra(SystemMsgContent content, MsgBean msg) {
        try {
            int displayType = msg.getDisplayType();
            switch (displayType) {
                case 5041:
                    if (msg.getMessage_mode() == 0) {
                        content.setExtraSingleCall(new Gson().fromJson(content.getExtra(), SingleCallEvent.class));
                    } else {
                        content.setExtraGroupCall(new Gson().fromJson(content.getExtra(), GroupCallNotifyEvent.class));
                    }
                    break;
                case 504:
                    content.setExtraGroupCall(new Gson().fromJson(content.getExtra(), GroupCallNotifyEvent.class));
                    break;
                case 5042:
                case 5043:
                    content.setExtraGroupCall(new Gson().fromJson(content.getExtra(), GroupCallNotifyEvent.class));
                    break;
                case 208:
                    content.setExtraGroupNotice(new Gson().fromJson(content.getExtra(), GroupEntity.GroupNoticeDTO.class));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of the row with this clientSeq. When content is null or empty no column
     * is put into the values. Returns the update helper's row count, or 0 after an exception.
     */
    public int updateGameMsgStatus(String uid, String clientSeq, String content) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(content)) {
                values.put("content", content);
            }
            return update(msgTableName(uid), values, "clientSeq=?", new String[]{clientSeq});
        } catch (Exception e) {
            SDKLogger.e("updateGameMsgStatus error, e= " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Records where the attachment of the row with this clientSeq lives on the device; the value
     * is written as given, null included. parseMsgContent copies it into image content as the
     * local path when image messages are read back.
     */
    public int updateMsgLocalFilePath(String uid, String clientSeq, String localFilePath) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("localFilePath", localFilePath);
            return update(msgTableName(uid), values, "clientSeq=?", new String[]{clientSeq});
        } catch (Exception e) {
            SDKLogger.e("updateMsgLocalFilePath error, e= " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same as updateMsgLocalFilePath but for localVideoPreviewImagePath, which parseMsg reads back
     * as the bean's local thumbnail path.
     */
    public int updateMsgLocalThumbFilePath(String uid, String clientSeq, String localFilePath) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("localVideoPreviewImagePath", localFilePath);
            return update(msgTableName(uid), values, "clientSeq=?", new String[]{clientSeq});
        } catch (Exception e) {
            SDKLogger.e("updateMsgLocalThumbFilePath error, e= " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Matches rows by the server id sMsgId rather than clientSeq. Setting status 0 hides the rows
     * from every query that filters on msgStatus = 1. Content is overwritten only when non-empty,
     * so passing null or an empty string keeps the stored content.
     */
    public int updateMsgStatus(String uid, String sMsgId, String content, int status) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("msgStatus", status);
            if (!TextUtils.isEmpty(content)) {
                values.put("content", content);
            }
            return update(msgTableName(uid), values, "sMsgId=?", new String[]{sMsgId});
        } catch (Exception e) {
            SDKLogger.e("updateMsgStatus error, e= " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The where clause matches the clientSeq column, so the second argument has to be the client
     * sequence of the row to change.
     */
    public int updateMsgSendStatus(String uid, String sMsgId, int send_status) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("send_status", send_status);
            return update(msgTableName(uid), values, "clientSeq=?", new String[]{sMsgId});
        } catch (Exception e) {
            SDKLogger.e("updateMsgSendStatus error, e= " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Matches every row with this server id. Being synchronized on this instance, it cannot
     * interleave with insertMsg or saveMsg running through the same object.
     */
    public synchronized int updateMsgSendStatusBySMsgId(String uid, String sMsgId, int send_status) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("send_status", send_status);
            return update(msgTableName(uid), values, "sMsgId=?", new String[]{sMsgId});
        } catch (Exception e) {
            SDKLogger.e("updateMsgSendStatusBySMsgId error, e= " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Read-modify-write: loads the live row by sMsgId through getMsgBySMsgId, sets the send status
     * and the read and total counters on the bean, and writes the whole bean back with insertMsg,
     * which updates by clientSeq and refreshes the conversation's last message. The synchronized
     * lock covers both the read and the write, and insertMsg re-enters it. Returns the updated
     * bean, or null when no live row has this sMsgId or an exception occurs.
     */
    public synchronized MsgBean updateMsgSendInfoBySMsgId(String uid, String sMsgId, int send_status, long sendReadCount, long sendTotalCount) {
        ensureMsgTable(uid);
        try {
            MsgBean msgBean = getMsgBySMsgId(uid, sMsgId);
            if (msgBean != null) {
                msgBean.setSendStatus(send_status);
                msgBean.setSendReadCount(sendReadCount);
                msgBean.setSendTotalCount(sendTotalCount);
                insertMsg(msgBean, uid);
            }
            return msgBean;
        } catch (Exception e) {
            SDKLogger.e("updateMsgSendStatusBySMsgId error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Changes message_type of the row with this clientSeq. The next read decodes the stored
     * content through the parseMsgContent branch of the new type, so that content has to suit it.
     */
    public int updateMessageType(String uid, String clientSeq, int messageType) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("message_type", messageType);
            return update(msgTableName(uid), values, "clientSeq=?", new String[]{clientSeq});
        } catch (Exception e) {
            SDKLogger.e("updateMessageType error, e= " + e);
        }
        return 0;
    }

    /**
     * Sets isRead for one row by clientSeq; parseMsg reads the value back unchanged as an int.
     */
    public int updateMsgIsRead(String uid, String clientSeq, int isRead) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("isRead", isRead);
            return update(msgTableName(uid), values, "clientSeq=?", new String[]{clientSeq});
        } catch (Exception e) {
            SDKLogger.e("updateMsgIsRead error, e= " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Updates one row found by clientSeq with a new local_send_time, send status and sMsgId in a
     * single statement, and overwrites content only when the new content is non-empty. Because the
     * list queries order by local_send_time and then sMsgId, this can move the message to a
     * different place in history pages.
     */
    public int updateMsgLocalSendTime(String uid, String clientSeq, long localSendTime, String sMsgId, String content, int send_status) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("local_send_time", localSendTime);
            values.put("send_status", send_status);
            values.put("sMsgId", sMsgId);

            if (!TextUtils.isEmpty(content)) {
                values.put("content", content);
            }
            return update(msgTableName(uid), values, "clientSeq=?", new String[]{clientSeq});
        } catch (Exception e) {
            SDKLogger.e("updateMsgLocalSendTime error, e= " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Overwrites content with the given text unconditionally, null or empty included, and sets
     * translateStatus in the same update, matched by clientSeq.
     */
    public int updateMsgTranslate(String uid, String clientSeq, String translateContent, int showTranslate) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("content", translateContent);
            values.put("translateStatus", showTranslate);
            return update(msgTableName(uid), values, "clientSeq=?", new String[]{clientSeq});
        } catch (Exception e) {
            SDKLogger.e("updateMsgTranslate error, e= " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Changes only translateStatus of the row with this clientSeq, leaving content as stored.
     */
    public int updateMsgTranslateStatus(String uid, String clientSeq, int status) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("translateStatus", status);
            return update(msgTableName(uid), values, "clientSeq=?", new String[]{clientSeq});
        } catch (Exception e) {
            SDKLogger.e("updateMsgTranslateStatus error, e= " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the newest live message: the row with the largest local_send_time, ties ordered by
     * sMsgId descending, limited to one. With needMemberInfo the same ordering runs over a left
     * join with the table named groupId, so groupId must be the member table's full name, and the
     * row is parsed with member data; otherwise the plain table is read. The table is created
     * first if missing, and an empty table, a failed query or a parse error all yield null.
     */
    public MsgBean getLocalLatestMsg(String uid, boolean needMemberInfo, String groupId) {
        List list = new ArrayList<>();
        ensureMsgTable(uid);
        try {
            String sql = "select * from " + msgTableName(uid) + " where msgStatus =1 order by local_send_time desc, sMsgId desc limit 1";
            if (needMemberInfo) {
                sql = String.format("select msg.clientSeq,msg.sMsgId,msg.displayType,msg.is_me_send,msg.local_send_time," +
                        "msg.send_status,msg.content,msg.message_type,msg.message_mode,msg.uploadFileStatus,msg.isUpload," +
                        "msg.filePath,msg.localFilePath,msg.fileName,msg.thumbPath,msg.localVideoPreviewImagePath," +
                        "msg.videoPreviewImageName,msg.isRead,msg.msgStatus,ifnull (member.userNickname," +
                        "msg.fromNickName) as userNickname,msg.fromRealName,member.userAvatar,member.remarks," +
                        "member.nicknameInGroup,member.disableStatus,member.role,msg.roleName,msg.roleNameEn,msg.headWearUrl,member.roleId,member.dailyScore,member.activityScore," +
                        "msg.expire_time,msg.quote_id,msg.notice_id,msg.fromUid,msg.fromRealUid,msg.sendReadCount," +
                        "msg.sendTotalCount,msg.translateStatus from %s as msg left join %s as member on " +
                        "msg.fromRealUid = member.userUid where msg.msgStatus =1 ORDER BY msg.local_send_time DESC, msg.sMsgId DESC limit %s", quoteIdentifier(msgTableName(uid)), quoteIdentifier(groupId), 1);
            }
            Cursor cursor = null;
            try {
                cursor = rawQueryWithArgs(sql, null);
            } catch (Exception e) {
                SDKLogger.e("getLocalLatestNews error, e= " + e);
                e.printStackTrace();
            }
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The loop parses the first row; moveToPrevious from the first row returns
                    // false, so with limit 1 exactly one bean is built and returned as element 0.
                    do {
                        if (needMemberInfo) {
                            addMemberMsg(list, cursor, uid);
                        } else {
                            addMsg(list, cursor, uid);
                        }
                    } while (cursor.moveToPrevious());
                    if (list.size() > 0) {
                        return (MsgBean) list.get(0);
                    }
                }
            } catch (Exception e) {
                SDKLogger.e("getLocalLatestNews error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getLocalLatestNews error, e= " + e);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Looks up the live row with this clientSeq over the columns from getMsgColumns and returns
     * its bean, or null when the row is absent, marked deleted, or an error occurs. No
     * ensureMsgTable call is made, so a missing table is not created here. Since clientSeq is the
     * primary key there is at most one row, and addMsg keeps it even when parseMsgContent rejects
     * its content.
     */
    public MsgBean getMsgByClientSeq(String uid, String clientSeq) {
        List list = new ArrayList<>();
        try {
            Cursor cursor = queryWithColumns(msgTableName(uid), getMsgColumns(), "clientSeq=? and msgStatus = 1", new String[]{clientSeq}, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        addMsg(list, cursor, uid);
                    } while (cursor.moveToNext());
                    return (MsgBean) list.get(0);
                }
            } catch (Exception e) {
                SDKLogger.e("getMsgByClientSeq error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getMsgByClientSeq error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The plain lookup runs first; when needMemberInfo is set the join against the table named
     * groupId runs next, and on success the plain cursor is closed and the join cursor takes its
     * place. If the join throws, the plain cursor stays in use. Both queries keep only live rows
     * with the given clientSeq, and the result is the first parsed bean or null.
     */
    public MsgBean getMsgByClientSeqWithMemberInfo(String uid, String clientSeq, boolean needMemberInfo, String groupId) {
        List list = new ArrayList<>();
        try {
            String sql = null;
            Cursor cursor = null;
            try {
                cursor = queryWithColumns(msgTableName(uid), getMsgColumns(), "clientSeq=? and msgStatus = 1", new String[]{clientSeq}, null, null, null);
            } catch (Exception e) {
                SDKLogger.e("getMsgByClientSeqWithMemberInfo error, e= " + e);
                e.printStackTrace();
            }
            try {
                if (needMemberInfo) {
                    sql = "select msg.clientSeq,msg.sMsgId,msg.displayType,msg.is_me_send,msg.local_send_time," +
                            "msg.send_status,msg.content,msg.message_type,msg.message_mode,msg.uploadFileStatus,msg.isUpload," +
                            "msg.filePath,msg.localFilePath,msg.fileName,msg.thumbPath,msg.localVideoPreviewImagePath," +
                            "msg.videoPreviewImageName,msg.isRead,msg.msgStatus,ifnull (member.userNickname," +
                            "msg.fromNickName) as userNickname,msg.fromRealName,member.userAvatar,member.remarks," +
                            "member.nicknameInGroup,member.disableStatus,member.role,msg.roleName,msg.roleNameEn,msg.headWearUrl,member.roleId,member.dailyScore,member.activityScore," +
                            "msg.expire_time,msg.quote_id,msg.notice_id,msg.fromUid,msg.fromRealUid,msg.sendReadCount," +
                            "msg.sendTotalCount,msg.translateStatus" +
                            " from " + quoteIdentifier(msgTableName(uid)) + " as msg left join " + quoteIdentifier(groupId) + " as member on " +
                            "msg.fromRealUid = member.userUid where msg.msgStatus  = 1 and msg.msgStatus =1 and msg.clientSeq = ?";

                    try {
                        Cursor joinCursor = rawQueryWithArgs(sql, new String[]{clientSeq});
                        closeCursor(cursor);
                        cursor = joinCursor;
                    } catch (Exception e) {
                        SDKLogger.e("getMsgByClientSeqWithMemberInfo error, e= " + e);
                        e.printStackTrace();
                    }
                }
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        if (needMemberInfo) {
                            addMemberMsg(list, cursor, uid);
                        } else {
                            addMsg(list, cursor, uid);
                        }
                    } while (cursor.moveToNext());
                    return (MsgBean) list.get(0);
                }
            } catch (Exception e) {
                SDKLogger.e("getMsgByClientSeqWithMemberInfo error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }

        } catch (Exception e) {
            SDKLogger.e("getMsgByClientSeqWithMemberInfo error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the live row with this server id, or null. sMsgId is not a key, so several rows may
     * match; the loop parses them all, but only the first, in SQLite's unspecified order since no
     * ordering is given, is returned. No ensureMsgTable call is made.
     */
    public MsgBean getMsgBySMsgId(String uid, String smsgId) {
        List list = new ArrayList<>();
        try {
            Cursor cursor = queryWithColumns(msgTableName(uid), getMsgColumns(), "sMsgId=? and msgStatus  = 1", new String[]{smsgId}, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        addMsg(list, cursor, uid);
                    } while (cursor.moveToNext());
                    return (MsgBean) list.get(0);
                }
            } catch (Exception e) {
                SDKLogger.e("getMsgBySmsgId error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }

        } catch (Exception e) {
            SDKLogger.e("getMsgBySmsgId error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getMsgBySMsgId, but neither the plain query nor the join filters on msgStatus, so a row
     * marked deleted with msgStatus 0 is still found and returned. With needMemberInfo the join
     * cursor replaces the plain one in the same way as in getMsgByClientSeqWithMemberInfo.
     */
    public MsgBean getMsgBySMsgIdWithMemberInfo(String uid, String smsgId, boolean needMemberInfo, String groupId) {
        List list = new ArrayList<>();
        try {
            String sql = null;
            Cursor cursor = null;
            try {
                cursor = queryWithColumns(msgTableName(uid), getMsgColumns(), "sMsgId=?", new String[]{smsgId}, null, null, null);
            } catch (Exception e) {
                SDKLogger.e("getMsgBySmsgIdWithHide error, e= " + e);
                e.printStackTrace();
            }
            try {
                if (needMemberInfo) {
                    sql = String.format("select msg.clientSeq,msg.sMsgId,msg.displayType,msg.is_me_send,msg.local_send_time," +
                            "msg.send_status,msg.content,msg.message_type,msg.message_mode,msg.uploadFileStatus,msg.isUpload," +
                            "msg.filePath,msg.localFilePath,msg.fileName,msg.thumbPath,msg.localVideoPreviewImagePath," +
                            "msg.videoPreviewImageName,msg.isRead,msg.msgStatus,ifnull (member.userNickname," +
                            "msg.fromNickName) as userNickname,msg.fromRealName,member.userAvatar,member.remarks," +
                            "member.nicknameInGroup,member.disableStatus,member.role,msg.roleName,msg.roleNameEn,msg.headWearUrl,member.roleId,member.dailyScore,member.activityScore," +
                            "msg.expire_time,msg.quote_id,msg.notice_id,msg.fromUid,msg.fromRealUid,msg.sendReadCount," +
                            "msg.sendTotalCount,msg.translateStatus" +
                            " from %s as msg left join %s as member on " +
                            "msg.fromRealUid = member.userUid where msg.sMsgId = ?", quoteIdentifier(msgTableName(uid)), quoteIdentifier(groupId));
                    try {
                        Cursor joinCursor = rawQueryWithArgs(sql, new String[]{smsgId});
                        closeCursor(cursor);
                        cursor = joinCursor;
                    } catch (Exception e) {
                        SDKLogger.e("getMsgBySmsgIdWithHide error, e= " + e);
                        e.printStackTrace();
                    }
                }
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        if (needMemberInfo) {
                            addMemberMsg(list, cursor, uid);
                        } else {
                            addMsg(list, cursor, uid);
                        }
                    } while (cursor.moveToNext());
                    return (MsgBean) list.get(0);
                }
            } catch (Exception e) {
                SDKLogger.e("getMsgBySmsgIdWithHide error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }

        } catch (Exception e) {
            SDKLogger.e("getMsgBySmsgIdWithHide error, e= " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when a live row with msgStatus 1 has this clientSeq. A soft-deleted row counts as
     * absent here, while saveMsg would still treat it as present and update it rather than insert
     * a new one.
     */
    public boolean checkMsgExist(String uid, String clientSeq) {
        ensureMsgTable(uid);
        try {
            Cursor cursor = queryWithColumns(msgTableName(uid), new String[]{"clientSeq"}, "msgStatus =1 and clientSeq=?", new String[]{clientSeq}, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                SDKLogger.e("checkMsgExist error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("checkMsgExist error, e= " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Upserts through saveMsg with the conversation refresh enabled.
     */
    public synchronized boolean insertMsg(MsgBean msg, String uid) {
        return saveMsg(msg, uid, false);
    }

    /**
     * Writes every column of the bean; null file and path fields are stored as empty strings while
     * other null strings stay null. The existence check looks at clientSeq regardless of
     * msgStatus, so a soft-deleted row with the same clientSeq is overwritten and the bean's
     * msgStatus then decides whether it shows again. Returns true when the update changed at least
     * one row or the insert returned a positive value. Unless skipConversationUpdate is set, the
     * conversation refresh runs afterwards whether or not the write succeeded.
     */
    public synchronized boolean saveMsg(MsgBean msg, String uid, boolean skipConversationUpdate) {
        ensureMsgTable(uid);
        ContentValues values = new ContentValues();
        values.put("clientSeq", msg.getClientSeq());
        values.put("sMsgId", msg.getsMsgId());
        values.put("content", msg.getContent());
        // Booleans go in through ContentValues and are read back by parseMsg by comparing the
        // stored value with 1.
        values.put("is_me_send", msg.isMeSend());
        values.put("local_send_time", msg.getLocalSendTime());
        values.put("message_mode", msg.getMessage_mode());
        values.put("message_type", msg.getMessageType());
        values.put("displayType", msg.getDisplayType());
        values.put("send_status", msg.getSendStatus());
        values.put("uploadFileStatus", msg.getUploadFileStatus());
        values.put("isUpload", msg.isUpload());
        values.put("filePath", msg.getFilePath() == null ? "" : msg.getFilePath());
        values.put("localFilePath", msg.getLocalFilePath() == null ? "" : msg.getLocalFilePath());
        values.put("fileName", msg.getFileName() == null ? "" : msg.getFileName());
        values.put("thumbPath", msg.getThumbPath() == null ? "" : msg.getThumbPath());
        values.put("localVideoPreviewImagePath", msg.getLocalFileThumbPath() == null ? "" : msg.getLocalFileThumbPath());
        values.put("videoPreviewImageName", msg.getFileThumbName() == null ? "" : msg.getFileThumbName());
        values.put("isRead", msg.getIsRead());
        values.put("msgStatus", msg.getMsgStatus());
        values.put("fromNickName", msg.getFromNickName());
        values.put("fromAvatar", msg.getFromAvatar());
        values.put("fromRealName", msg.getFromRealName());
        values.put("fromUid", msg.getFromUid());
        values.put("expire_time", msg.getExpireTime());
        values.put("quote_id", msg.getQuoteID());
        values.put("notice_id", msg.getNoticeID());
        values.put("fromRealUid", msg.getFromRealUid());
        values.put("sendReadCount", msg.getSendReadCount());
        values.put("sendTotalCount", msg.getSendTotalCount());
        values.put("translateStatus", msg.getTranslateStatus());
        values.put("roleName", msg.getRoleName());
        values.put("roleNameEn", msg.getRoleNameEn());
        values.put("headWearUrl", msg.getHeadWearUrl());

        long result = 0;
        Cursor cursor = null;
        try {
            cursor = queryWithColumns(msgTableName(uid), new String[]{"clientSeq"},
                    "clientSeq=?", new String[]{msg.getClientSeq()}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = update(msgTableName(uid), values, "clientSeq=?", new String[]{msg.getClientSeq()});
            } else {
                result = insert(msgTableName(uid), values);
            }
        } catch (Exception e) {
            SDKLogger.e("insertMsg error, e= " + e);
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        // With skipConversationUpdate set the method returns here, leaving the conversation's
        // cached last message as it was.
        if (skipConversationUpdate) {
            return result > 0;
        }
        try {
            // The conversation is looked up with the same id that names the table; when none
            // exists nothing is refreshed. Failures in this step are logged and do not change the
            // returned result.
            ConversationEntity data = imCore.getDbManager().getSqlConversation().getConversation(uid);
            if (data != null) {
                imCore.getDbManager().refreshLastMessageFromCache(data);
            }
        } catch (Exception e) {
            SDKLogger.e("insertMsg error, e= " + e);
            e.printStackTrace();
        }
        return result > 0;
    }

    /**
     * Returns the newest count live messages, oldest first. Example: live rows with times 1 to 100
     * and count 20 give rows 100 down to 81 from the query, and walking the cursor from the last
     * row to the first builds the list 81..100. count is concatenated into the order clause as the
     * limit. A failure in ensureMsgTable returns the empty list at once.
     */
    public List getMsgList(String uid, int count) {
        List listMsg = new ArrayList<>();
        try {
            ensureMsgTable(uid);
        } catch (Exception e) {
            SDKLogger.e("getMsgList error, e= " + e);
            e.printStackTrace();
            return listMsg;
        }
        try {
            // This bound sits above millisecond timestamps, so the time condition admits every row
            // and in practice only msgStatus filters.
            long last = 9999999999999L;
            String where = "local_send_time<? and  msgStatus =1";
            String orderBy = "local_send_time DESC limit " + count;
            Cursor cursor = queryWithColumns(msgTableName(uid), getMsgColumns(), where, new String[]{last + ""}, null, null, orderBy);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    do {
                        addMsg(listMsg, cursor, uid);
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                SDKLogger.e("getMsgList error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getMsgList error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Loads every live message at or after safeTime from the conversation table left-joined with
     * memberTable, which must be the member table's full name. Rows come back newest first and are
     * walked from the last row up, so the list runs oldest to newest. parseMemberMsg is called
     * with containsUnknown false, so rows parseMsgContent rejects are left out.
     */
    public List getGroupChatHistoryAfter(long safeTime, String uid, String memberTable) {
        List listMsg = new ArrayList<>();
        try {
            ensureMsgTable(uid);
            String sql = "select msg.clientSeq,msg.sMsgId,msg.displayType,msg.is_me_send,msg.local_send_time," +
                    "msg.send_status,msg.content,msg.message_type,msg.message_mode,msg.uploadFileStatus,msg.isUpload," +
                    "msg.filePath,msg.localFilePath,msg.fileName,msg.thumbPath,msg.localVideoPreviewImagePath," +
                    "msg.videoPreviewImageName,msg.isRead,msg.msgStatus,ifnull (member.userNickname," +
                    "msg.fromNickName) as userNickname,msg.fromRealName,member.userAvatar,member.remarks," +
                    "member.nicknameInGroup,member.disableStatus,member.role,msg.roleName,msg.roleNameEn,msg.headWearUrl,member.roleId,member.dailyScore,member.activityScore," +
                    "msg.expire_time,msg.quote_id,msg.notice_id,msg.fromUid,msg.fromRealUid,msg.sendReadCount," +
                    "msg.sendTotalCount,msg.translateStatus" +
                    " from %s as msg left join %s as member on " +
                    "msg.fromRealUid = member.userUid where msg.local_send_time>=%s and msg.msgStatus =1 ORDER BY " +
                    "msg.local_send_time DESC, msg.sMsgId DESC";
            // String.format fills in the two quoted table names and safeTime; %s on a long writes
            // its plain decimal digits, e.g. 5000, so the time is part of the SQL text rather than
            // a bound argument.
            sql = String.format(sql, quoteIdentifier(msgTableName(uid)), quoteIdentifier(memberTable), safeTime);
            Cursor cursor = null;
            try {
                cursor = rawQueryWithArgs(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    do {
                        parseMemberMsg(listMsg, cursor, uid, false);
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                SDKLogger.e("getGroupChatHistory error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getGroupChatHistory error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Pages backwards through a group conversation: with gotoLast the bound is the sentinel and 16
     * rows are taken, the newest 16 messages; otherwise the 48 rows strictly before safeTime.
     * Example: gotoLast false and safeTime 5000 give local_send_time<5000 limit 48. The list is
     * oldest first, and because rejected rows are dropped after the limit is applied, it can hold
     * fewer than 16 or 48 entries even when more messages exist.
     */
    public List getGroupChatHistoryBefore(boolean gotoLast, long safeTime, String uid, String memberTable) {
        List listMsg = new ArrayList<>();
        try {
            long alltime = 9999999999999L;
            long time = alltime;
            if (!gotoLast) {
                time = safeTime;
            }
            ensureMsgTable(uid);
            int count = gotoLast ? 16 : 48;
            String sql = "select msg.clientSeq,msg.sMsgId,msg.displayType,msg.is_me_send,msg.local_send_time," +
                    "msg.send_status,msg.content,msg.message_type,msg.message_mode,msg.uploadFileStatus,msg.isUpload," +
                    "msg.filePath,msg.localFilePath,msg.fileName,msg.thumbPath,msg.localVideoPreviewImagePath," +
                    "msg.videoPreviewImageName,msg.isRead,msg.msgStatus,ifnull (member.userNickname," +
                    "msg.fromNickName) as userNickname,msg.fromRealName,member.userAvatar,member.remarks," +
                    "member.nicknameInGroup,member.disableStatus,member.role,msg.roleName,msg.roleNameEn,msg.headWearUrl,member.roleId,member.dailyScore,member.activityScore," +
                    "msg.expire_time,msg.quote_id,msg.notice_id,msg.fromUid,msg.fromRealUid,msg.sendReadCount," +
                    "msg.sendTotalCount,msg.translateStatus" +
                    " from %s as msg left join %s as member on " +
                    "msg.fromRealUid = member.userUid where msg.local_send_time<%s and msg.msgStatus =1 ORDER BY " +
                    "msg.local_send_time DESC, msg.sMsgId DESC limit %s";
            sql = String.format(sql, quoteIdentifier(msgTableName(uid)), quoteIdentifier(memberTable), time, count);
            Cursor cursor = null;
            try {
                cursor = rawQueryWithArgs(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    do {
                        parseMemberMsg(listMsg, cursor, uid, false);
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                SDKLogger.e("getGroupChatHistory error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getGroupChatHistory error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Returns live messages with pageTime <= local_send_time <= lastTime, both ends inclusive,
     * oldest first. A lastTime of 0 or less is replaced by the sentinel, which leaves no upper
     * bound. With pageSize above 0 only the newest pageSize rows of that window are taken;
     * otherwise the whole window is returned. Example: pageTime 1000, lastTime 0 and pageSize 20
     * give the 20 newest messages from time 1000 on. Rejected rows are dropped after the limit.
     */
    public List getGroupChatHistory(long pageTime, long lastTime, String uid, String memberTable, int pageSize) {
        List listMsg = new ArrayList<>();
        try {
            if (lastTime <= 0) {
                lastTime = 9999999999999L;
            }
            ensureMsgTable(uid);
            String sql;
            if (pageSize > 0) {
                //有分页大小
                sql = "select msg.clientSeq,msg.sMsgId,msg.displayType,msg.is_me_send,msg.local_send_time," +
                        "msg.send_status,msg.content,msg.message_type,msg.message_mode,msg.uploadFileStatus,msg.isUpload," +
                        "msg.filePath,msg.localFilePath,msg.fileName,msg.thumbPath,msg.localVideoPreviewImagePath," +
                        "msg.videoPreviewImageName,msg.isRead,msg.msgStatus,ifnull (member.userNickname," +
                        "msg.fromNickName) as userNickname,msg.fromRealName,member.userAvatar,member.remarks," +
                        "member.nicknameInGroup,member.disableStatus,member.role,msg.roleName,msg.roleNameEn,msg.headWearUrl,member.roleId,member.dailyScore,member.activityScore," +
                        "msg.expire_time,msg.quote_id,msg.notice_id,msg.fromUid,msg.fromRealUid,msg.sendReadCount," +
                        "msg.sendTotalCount,msg.translateStatus" +
                        " from %s as msg left join %s as member on " +
                        "msg.fromRealUid = member.userUid where msg.local_send_time>=%s and msg.local_send_time<=%s and msg.msgStatus =1 ORDER BY " +
                        "msg.local_send_time DESC, msg.sMsgId DESC limit %s";
                // The four values are formatted into the SQL text; the two table names go through
                // quoteIdentifier, while the times and the page size are plain numbers.
                sql = String.format(sql, quoteIdentifier(msgTableName(uid)), quoteIdentifier(memberTable), pageTime, lastTime, pageSize);
            } else {
                sql = "select msg.clientSeq,msg.sMsgId,msg.displayType,msg.is_me_send,msg.local_send_time," +
                        "msg.send_status,msg.content,msg.message_type,msg.message_mode,msg.uploadFileStatus,msg.isUpload," +
                        "msg.filePath,msg.localFilePath,msg.fileName,msg.thumbPath,msg.localVideoPreviewImagePath," +
                        "msg.videoPreviewImageName,msg.isRead,msg.msgStatus,ifnull (member.userNickname," +
                        "msg.fromNickName) as userNickname,msg.fromRealName,member.userAvatar,member.remarks," +
                        "member.nicknameInGroup,member.disableStatus,member.role,msg.roleName,msg.roleNameEn,msg.headWearUrl,member.roleId,member.dailyScore,member.activityScore," +
                        "msg.expire_time,msg.quote_id,msg.notice_id,msg.fromUid,msg.fromRealUid,msg.sendReadCount," +
                        "msg.sendTotalCount,msg.translateStatus" +
                        " from %s as msg left join %s as member on " +
                        "msg.fromRealUid = member.userUid where msg.local_send_time>=%s and msg.local_send_time<=%s and msg.msgStatus =1 ORDER BY " +
                        "msg.local_send_time DESC, msg.sMsgId DESC";
                sql = String.format(sql, quoteIdentifier(msgTableName(uid)), quoteIdentifier(memberTable), pageTime, lastTime);
            }
            Cursor cursor = null;
            try {
                cursor = rawQueryWithArgs(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    do {
                        parseMemberMsg(listMsg, cursor, uid, false);
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                SDKLogger.e("getGroupChatHistory error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getGroupChatHistory error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }


    /**
     * Uses the same inclusive time window as getGroupChatHistory, but on the plain table with no
     * member join. The limit reaches queryWithGroupAndLimit only when pageSize is positive;
     * otherwise null is passed. Results are oldest first, and rows rejected by parseMsgContent are
     * dropped after the limit is applied.
     */
    public List getSingleChatByUidAndTime(long safeTime, long lastTime, String uid, int pageSize) {
        List listMsg = new ArrayList<>();
        try {
            if (lastTime <= 0) {
                lastTime = 9999999999999L;
            }
            ensureMsgTable(uid);
            // The extra clause keeps every row whose message_type is not 0 and keeps type-0 rows
            // only when the content contains "mContent": and does not contain an mContent value
            // that is empty, " {}" or two spaces. Example: {"mContent":"hi"} passes, while
            // {"mContent":""} is filtered out.
            String selectionArgs = "local_send_time>=? and  local_send_time<=? and msgStatus = 1 " +
                    "AND (( message_type = 0 AND (content LIKE '%\"mContent\":%' AND content NOT LIKE '%\"mContent\":\"\"%' AND content NOT LIKE '%\"mContent\":\" {}\"%' AND content NOT LIKE '%\"mContent\":\"  \"%')) OR message_type != 0)";
            Cursor cursor = null;
            try {
                cursor = queryWithGroupAndLimit(msgTableName(uid), getMsgColumns(), selectionArgs,
                        new String[]{"" + safeTime, "" + lastTime}, null, null, "local_send_time DESC, sMsgId DESC",
                        pageSize > 0 ? String.valueOf(pageSize) : null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();

                    do {
                        parseMsg(listMsg, cursor, uid, false);
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                SDKLogger.e("getSingleChatByUidAndTime error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getSingleChatByUidAndTime error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Pages backwards for a single chat: gotoLast reads the newest 16 live rows, otherwise the 48
     * rows strictly before last, both with the same type-0 content filter as
     * getSingleChatByUidAndTime. Rows are added through addMsg, so rows rejected by
     * parseMsgContent stay in the list, unlike in getSingleChatBefore. The list is oldest first.
     */
    public List getSingleChatPage(boolean gotoLast, long last, String uid) {
        List<MsgBean> listMsg = new ArrayList<>();
        try {
            // With gotoLast the caller's last value is replaced by the sentinel, so the page
            // starts from the newest message.
            if (gotoLast) {
                last = 9999999999999L;
            }
            ensureMsgTable(uid);
            int page = gotoLast ? 16 : 48;
            Cursor cursor = null;
            try {
                cursor = queryWithColumns(msgTableName(uid), getMsgColumns(), "local_send_time<? AND msgStatus = 1 " +
                                "AND (( message_type = 0 AND (content LIKE '%\"mContent\":%' AND content NOT LIKE '%\"mContent\":\"\"%' AND content NOT LIKE '%\"mContent\":\" {}\"%' AND content NOT LIKE '%\"mContent\":\"  \"%')) OR message_type != 0)"
                        , new String[]{last + ""}, null, null,
                        "local_send_time DESC, sMsgId DESC limit " + page);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    do {
                        addMsg(listMsg, cursor, uid);
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                SDKLogger.e("getSingleChatByUidAndTime error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getSingleChatByUidAndTime error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Returns every live message strictly before last with no limit, oldest first, filtered by the
     * same content clause, and with rows rejected by parseMsgContent dropped.
     */
    public List getSingleChatBefore(long last, String uid) {
        List listMsg = new ArrayList<>();
        try {
            ensureMsgTable(uid);
            Cursor cursor = null;
            try {
                cursor = queryWithColumns(msgTableName(uid), getMsgColumns(), "local_send_time<? AND msgStatus = 1 " +
                                "AND (( message_type = 0 AND (content LIKE '%\"mContent\":%' AND content NOT LIKE '%\"mContent\":\"\"%' AND content NOT LIKE '%\"mContent\":\" {}\"%' AND content NOT LIKE '%\"mContent\":\"  \"%')) OR message_type != 0)"
                        , new String[]{last + ""}, null, null, "local_send_time DESC, sMsgId DESC  ");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    do {
                        parseMsg(listMsg, cursor, uid, false);
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                SDKLogger.e("getSingleChatByUidAndTime error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getSingleChatByUidAndTime error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Soft-deletes every message at or before time by setting msgStatus to 0; the rows stay in the
     * table but drop out of reads that filter on msgStatus 1. Returns true whenever no exception
     * is thrown, including when no row matched.
     */
    public boolean deleteMsgBeforeTime(String uid, long time) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("msgStatus", 0);
            update(msgTableName(uid), values, "local_send_time<=?",
                    new String[]{time + ""});
            return true;
        } catch (Exception e) {
            SDKLogger.e("deleteMsgBeforeTime error, e= " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Soft-deletes the row with this clientSeq; uid only selects the table. Returns true whenever
     * no exception is thrown, whether or not a row matched.
     */
    public boolean deleteMsgByUid(String uid, String clientSeq) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("msgStatus", 0);
            update(msgTableName(uid), values, "clientSeq=?",
                    new String[]{clientSeq});
            return true;
        } catch (Exception e) {
            SDKLogger.e("deleteMsgByUid error, e= " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Soft-deletes every row carrying this server id, returning true whenever no exception is
     * thrown.
     */
    public boolean deleteMsgBySMsgId(String uid, String smsgId) {
        ensureMsgTable(uid);
        try {
            ContentValues values = new ContentValues();
            values.put("msgStatus", 0);
            update(msgTableName(uid), values, "sMsgId=?",
                    new String[]{smsgId});
            return true;
        } catch (Exception e) {
            SDKLogger.e("deleteMsgBySMsgId error, e= " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the row with this clientSeq from the table, so a later saveMsg with the same
     * clientSeq inserts a fresh row instead of updating a hidden one.
     */
    public boolean deleteMsgByUidForce(String uid, String clientSeq) {
        ensureMsgTable(uid);
        try {
            delete(msgTableName(uid),
                    "clientSeq=?",
                    new String[]{clientSeq});
            return true;
        } catch (Exception e) {
            SDKLogger.e("deleteMsgByUidForce error, e= " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every row whose local_send_time is 0 or more; rows with a negative or null time
     * stay. When ensureMsgTable reports that the table did not exist, it has just been created
     * empty and the method returns false without deleting.
     */
    public boolean deleteAllMsgByUid(String uid) {
        if (!ensureMsgTable(uid)) {
            return false;
        }
        try {
            delete(msgTableName(uid),
                    "local_send_time >= 0", null);
            return true;
        } catch (Exception e) {
            SDKLogger.e("deleteAllMsgByUid error, e= " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every message sent by any of the given real uids, with one placeholder per array
     * element so the ids are bound instead of concatenated. Example: three ids give fromRealUid IN
     * (?,?,?). No ensureMsgTable call is made, so the table is not created first.
     */
    public boolean deleteGroupUserMsgForce(String uid, String[] fromRealUids) {
        try {
            String where = "fromRealUid IN (" + TextUtils.join(",",
                    Collections.nCopies(fromRealUids.length, "?")) + ")";
            delete(msgTableName(uid),
                    where, fromRealUids);
            return true;
        } catch (Exception e) {
            SDKLogger.e("deleteGroupUserMsgForce error, e= " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns all live messages at or after safeTime, oldest first, keeping every row through
     * addMsg. No ensureMsgTable call is made.
     */
    public List getAllMsgByClientSeq(String uid, String clientSeq, long safeTime) {
        List listMsg = new ArrayList<>();
        try {
            Cursor cursor = null;
            try {
                String where = "local_send_time>=? and  msgStatus =1";
                String orderBy = "local_send_time DESC, sMsgId DESC";
                cursor = queryWithColumns(msgTableName(uid), getMsgColumns(), where, new String[]{safeTime + ""},
                        null, null, orderBy);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    do {
                        addMsg(listMsg, cursor, uid);
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                SDKLogger.e("getAllMsgByClientSeq error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getAllMsgByClientSeq error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Searches text messages (message_type 10 or 0) in the table of fromRealUid, optionally
     * limited to senders in fromRealUids, whose mContent value contains the keyword. Pages are
     * 1-based: page 3 with pageCount 20 skips 40 rows and takes 20, written as LIMIT 40,20. With
     * hide the same search runs as a join with the member table realUid and replaces the plain
     * cursor. The cursor is walked forwards, so results stay newest first.
     */
    public List searchChatTextByKey(boolean hide, String fromRealUid, String keyword, String realUid, int page, int pageCount, Set fromRealUids) {
        List listMsg = new ArrayList<>();
        try {
            String escapedKeyword = escapeSqlLiteral(keyword);
            Cursor cursor = null;
            try {
                // The substr/instr pair extracts the text between "mContent":" and the next double
                // quote. The pattern is 12 characters long, so +12 lands on the value's first
                // character, and the length is the position of the next quote in the rest minus 1.
                // Example: in {"mContent":"hi"} the pattern starts at 2, the value at 14, the rest
                // is hi"}, its quote is at 3, so the extracted value is hi and a keyword h matches
                // it.
                String where = (fromRealUids.size() > 0 ? ("fromRealUid IN (" + inPlaceholders(fromRealUids.size()) + ") and ") : "") + "msgStatus" + " = 1 and (" + "message_type" + "= ? or "
                        + "message_type" + " =? ) and substr( content , instr ( content, '\"mContent\":\"') + 12,instr ( substr ( content, instr(content, '\"mContent\":\"') + 12), '\"') - 1) like '%" + escapedKeyword + "%'";
                int offset = (page - 1) * pageCount;
                String orderBy = "local_send_time DESC, sMsgId DESC limit " + offset + "," + pageCount;
                cursor = queryWithColumns(msgTableName(fromRealUid), getMsgColumns(), where, withArgs(fromRealUids, "10", "0"), null, null, orderBy);
            } catch (Exception e) {
                SDKLogger.e("searchChatTextByKey error, e= " + e);
                e.printStackTrace();
            }
            if (hide) {
                String sql = "select msg.clientSeq,msg.sMsgId,msg.displayType,msg.is_me_send,msg.local_send_time," +
                        "msg.send_status,msg.content,msg.message_type,msg.message_mode,msg.uploadFileStatus,msg.isUpload," +
                        "msg.filePath,msg.localFilePath,msg.fileName,msg.thumbPath,msg.localVideoPreviewImagePath," +
                        "msg.videoPreviewImageName,msg.isRead,msg.msgStatus,ifnull (member.userNickname," +
                        "msg.fromNickName) as userNickname,msg.fromRealName,member.userAvatar,member.remarks," +
                        "member.nicknameInGroup,member.disableStatus,member.role,msg.roleName,msg.roleNameEn,msg.headWearUrl,member.roleId,member.dailyScore,member.activityScore," +
                        "msg.expire_time,msg.quote_id,msg.notice_id,msg.fromUid,msg.fromRealUid,msg.sendReadCount," +
                        "msg.sendTotalCount,msg.translateStatus from " + quoteIdentifier(msgTableName(fromRealUid)) + " as msg left join " + quoteIdentifier(realUid) + " as member on msg.fromRealUid = member.userUid where " + (fromRealUids.size() > 0 ? ("msg.fromRealUid IN (" + inPlaceholders(fromRealUids.size()) + ") and ") : "") + "msg.msgStatus=1 and (msg.message_type=10 or msg.message_type=0)" +
                        " and substr( content , instr ( content, '\"mContent\":\"') + 12,instr ( substr ( content, instr(content, '\"mContent\":\"') + 12), '\"') - 1)" +
                        " like '%" + escapedKeyword + "%'  and msg.msgStatus =1 ORDER BY msg.local_send_time DESC, msg.sMsgId DESC limit " + pageCount + " offset " + (page - 1) * pageCount;
                try {
                    // Only the IN-list values are bound here, because the join query writes its
                    // message types as literals.
                    Cursor joinCursor = rawQueryWithArgs(sql, withArgs(fromRealUids));
                    closeCursor(cursor);
                    cursor = joinCursor;
                } catch (Exception e) {
                    SDKLogger.e("searchChatTextByKey error, e= " + e);
                    e.printStackTrace();
                }
            }
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        if (hide) {
                            addMemberMsg(listMsg, cursor, fromRealUid);
                        } else {
                            addMsg(listMsg, cursor, fromRealUid);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                SDKLogger.e("searchChatTextByKey error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("searchChatTextByKey error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Searches file messages (message_type 5) by file name, comparing against the part after the
     * first hyphen when the name has one. Example: abc-report.pdf is compared as report.pdf, so
     * the keyword abc does not find it, while a name with no hyphen is compared whole. Paging and
     * the optional hide join work as in searchChatTextByKey, with groupId as the member table.
     */
    public List searchChatFileByKey(boolean hide, String uid, String keyword, String groupId, int page, int pageCount, Set fromRealUids) {
        List listMsg = new ArrayList<>();
        try {
            String escapedKeyword = escapeSqlLiteral(keyword);
            Cursor cursor = null;
            try {
                String msgTable = msgTableName(uid);
                String columnMsgStatus = "msgStatus";
                String columnMessageType = "message_type";
                String columnFileName = "fileName";
                String keywordClause = escapedKeyword;
                String[] columns = getMsgColumns();
                StringBuilder whereSelection = new StringBuilder();
                whereSelection.append(fromRealUids.size() > 0 ? ("fromRealUid IN (" + inPlaceholders(fromRealUids.size()) + ") and ") : "")
                        .append(columnMsgStatus).append(" = 1 and (")
                        .append(columnMessageType)
                        .append(" =? ) and (case when instr(")
                        .append(columnFileName).append(", '-') > 0 then substr(").append(columnFileName)
                        .append(", instr( ").append(columnFileName)
                        .append(", '-') + 1) else ")
                        .append(columnFileName)
                        .append(" end like '%").append(keywordClause).append("%' )");
                String selection = whereSelection.toString();
                int offset = (page - 1) * pageCount;
                String orderBy = "local_send_time DESC, sMsgId DESC limit " + offset + "," + pageCount;
                cursor = queryWithColumns(msgTable, columns, selection,
                        withArgs(fromRealUids, "5"), null, null, orderBy);
            } catch (Exception e) {
                SDKLogger.e("searchChatFileByKey error, e= " + e);
                e.printStackTrace();
            }
            if (hide) {
                String sql = "select msg.clientSeq,msg.sMsgId,msg.displayType,msg.is_me_send,msg.local_send_time," +
                        "msg.send_status,msg.content,msg.message_type,msg.message_mode,msg.uploadFileStatus,msg.isUpload," +
                        "msg.filePath,msg.localFilePath,msg.fileName,msg.thumbPath,msg.localVideoPreviewImagePath," +
                        "msg.videoPreviewImageName,msg.isRead,msg.msgStatus,ifnull (member.userNickname," +
                        "msg.fromNickName) as userNickname,msg.fromRealName,member.userAvatar,member.remarks," +
                        "member.nicknameInGroup,member.disableStatus,member.role,msg.roleName,msg.roleNameEn,msg.headWearUrl,member.roleId,member.dailyScore,member.activityScore," +
                        "msg.expire_time,msg.quote_id,msg.notice_id,msg.fromUid,msg.fromRealUid,msg.sendReadCount," +
                        "msg.sendTotalCount,msg.translateStatus from " + quoteIdentifier(msgTableName(uid)) + " as msg left join " + quoteIdentifier(groupId) + " as member on msg.fromRealUid = member.userUid where " +
                        (fromRealUids.size() > 0 ? ("msg.fromRealUid IN (" + inPlaceholders(fromRealUids.size()) + ") and ") : "") +
                        "msg.msgStatus=1 and (msg.message_type=5)and (case when instr(msg.fileName, '-') > 0 then substr(msg.fileName, instr(msg.fileName, '-') + 1) else msg.fileName end" +
                        " like '%" + escapedKeyword + "%')and msg.msgStatus =1 ORDER BY msg.local_send_time DESC, msg.sMsgId DESC limit " + pageCount + " offset " + (page - 1) * pageCount;
                try {
                    Cursor joinCursor = rawQueryWithArgs(sql, withArgs(fromRealUids));
                    closeCursor(cursor);
                    cursor = joinCursor;
                } catch (Exception e) {
                    SDKLogger.e("searchChatFileByKey error, e= " + e);
                    e.printStackTrace();
                }
            }
            try {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            if (hide) {
                                addMemberMsg(listMsg, cursor, uid);
                            } else {
                                addMsg(listMsg, cursor, uid);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                SDKLogger.e("searchChatFileByKey error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("searchChatFileByKey error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Reads the file messages of one conversation in ascending time order and then walks the
     * cursor from the last row backwards, so the returned list is newest first, the opposite of
     * most history methods here. Every row is kept through addMsg, and the result is not paged.
     */
    public List getChatFileAll(String fromRealUid, Set fromRealUids) {
        List listMsg = new ArrayList<>();
        try {
            Cursor cursor = null;
            try {
                String msgTable = msgTableName(fromRealUid);
                String[] columns = getMsgColumns();
                String selection = (fromRealUids.size() > 0
                        ? ("fromRealUid IN (" + inPlaceholders(fromRealUids.size()) + ") and ")
                        : "") + "msgStatus" + " = 1 and " + "message_type" + " in (?,?)";
                String orderBy = "local_send_time ASC, sMsgId ASC ";
                cursor = queryWithColumns(
                        msgTable,
                        columns,
                        selection,
                        withArgs(fromRealUids, "5"),
                        null,
                        null,
                        orderBy
                );
            } catch (Exception e) {
                SDKLogger.e("getChatFileAll error, e= " + e);
                e.printStackTrace();
            }
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    do {
                        addMsg(listMsg, cursor, fromRealUid);
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                SDKLogger.e("getChatFileAll error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getChatFileAll error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Returns one page of media rows selected by message_type, optionally limited to the given
     * senders. The query takes the newest rows of the 1-based page, at offset (page-1)*pageCount,
     * and the list reverses them so each page reads oldest to newest. Example: page 2 with
     * pageCount 30 takes rows 31 to 60 counted from the newest.
     */
    public List getChatImageAndVideo(String realUid, int page, int pageCount, Set fromRealUids) {
        List listMsg = new ArrayList<>();
        try {
            Cursor cursor = null;
            try {
                String where = (fromRealUids.size() > 0 ? ("fromRealUid IN (" + inPlaceholders(fromRealUids.size()) + ") and ") : "") +
                        "msgStatus" + " = 1 and " + "message_type" + " in (?,?,?,?)";
                int offset = (page - 1) * pageCount;
                String orderBy = "local_send_time DESC, sMsgId DESC limit "
                        + offset + "," + pageCount;
                cursor = queryWithColumns(
                        msgTableName(realUid),
                        getMsgColumns(),
                        where,
                        withArgs(fromRealUids, "1", "2"),
                        null,
                        null,
                        orderBy
                );
            } catch (Exception e) {
                SDKLogger.e("getChatImageAndVideo error, e= " + e);
                e.printStackTrace();
            }
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    do {
                        addMsg(listMsg, cursor, realUid);
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                SDKLogger.e("getChatImageAndVideo error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getChatImageAndVideo error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Uses the same selection as getChatImageAndVideo without a limit; the newest-first rows are
     * reversed, so the list is oldest first.
     */
    public List getChatImageAndVideoAll(String realUid, Set fromRealUids) {
        List listMsg = new ArrayList<>();
        try {
            Cursor cursor = null;
            try {
                String where = (fromRealUids.size() > 0 ? ("fromRealUid IN (" + inPlaceholders(fromRealUids.size()) + ") and ") : "") +
                        "msgStatus" + " = 1 and " + "message_type" + " in (?,?,?,?)";
                String orderBy = "local_send_time DESC, sMsgId DESC ";
                cursor = queryWithColumns(msgTableName(realUid), getMsgColumns(), where,
                        withArgs(fromRealUids, "1", "2"), null, null, orderBy);
            } catch (Exception e) {
                SDKLogger.e("getChatImageAndVideoAll error, e= " + e);
                e.printStackTrace();
            }
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    do {
                        addMsg(listMsg, cursor, realUid);
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                SDKLogger.e("getChatImageAndVideoAll error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getChatImageAndVideoAll error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }


    /**
     * Searches every msg_ table in the database. For each table the conversation id is the table
     * name without msg_, and the conversation counts as a group when a table named group_member_
     * plus that id exists, in which case the query runs as a join with it. Each hit is wrapped in
     * a SearchMsgModel carrying the group flag, the group id for groups and the send time. Hits
     * are appended table by table, newest first within each table, with no sort across tables.
     */
    public List searchChatHistory(String keyword) {
        List listMsg = new ArrayList<>();
        try {
            String escapedKeyword = escapeSqlLiteral(keyword);

            Pair<List<String>, List<String>> tableNames = getAllMsgTables();
            List<String> MsgTables = tableNames.first;
            List<String> groupMemberTables = tableNames.second;

            for (String MsgTable : MsgTables) {
                SDKLogger.d("当前表名：" + MsgTable);

                List<MsgBean> chatMsgModel = new ArrayList<>();

                // String.replace removes every occurrence of msg_, not only the prefix; for
                // msg_1234 the id is 1234.
                String uid = MsgTable.replace("msg_", "");

                String groupMemberTableName = MsgTable.replace("msg_", "group_member_");

                boolean isGroup = groupMemberTables.contains(groupMemberTableName);

                // Text types 0 and 10 are matched on the extracted mContent value and type 5 on
                // the file name after its first hyphen; a row of any of the three types is kept
                // when either test matches.
                String where = "msgStatus = 1 and (message_type= ? or message_type= ? or message_type =? ) and ( substr( content , instr ( content, '\"mContent\":\"') + 12,instr ( substr ( content, instr(content, '\"mContent\":\"') + 12), '\"') - 1) like '%" + escapedKeyword + "%' or  (case when instr(fileName, '-') > 0 then substr(fileName, instr( fileName, '-') + 1) else fileName end like '%" + escapedKeyword + "%' ))";
                String orderBy = "local_send_time DESC, sMsgId DESC";
                // Bound in the order of the three message_type placeholders in the where clause.
                String[] selectionArgs = new String[]{"0", "10", "5"};
                Cursor cursor = null;

                try {
                    String msgTable = MsgTable;
                    String[] columns = getMsgColumns();
                    String selection = where;
                    cursor = queryWithColumns(
                            msgTable,
                            columns,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            orderBy
                    );

                } catch (Exception e) {
                    SDKLogger.e("searchChatHistory error, e= " + e);
                    e.printStackTrace();
                }

                SDKLogger.d(String.format("chatId==:%s,是否是群聊：%s", uid, isGroup));

                if (isGroup) {
                    String sql = "select msg.clientSeq,msg.sMsgId,msg.displayType,msg.is_me_send,msg.local_send_time," +
                            "msg.send_status,msg.content,msg.message_type,msg.message_mode,msg.uploadFileStatus,msg.isUpload," +
                            "msg.filePath,msg.localFilePath,msg.fileName,msg.thumbPath,msg.localVideoPreviewImagePath," +
                            "msg.videoPreviewImageName,msg.isRead,msg.msgStatus,ifnull (member.userNickname," +
                            "msg.fromNickName) as userNickname,msg.fromRealName,member.userAvatar,member.remarks," +
                            "member.nicknameInGroup,member.disableStatus,member.role,msg.roleName,msg.roleNameEn,msg.headWearUrl,member.roleId,member.dailyScore,member.activityScore," +
                            "msg.expire_time,msg.quote_id,msg.notice_id,msg.fromUid,msg.fromRealUid,msg.sendReadCount," +
                            "msg.sendTotalCount,msg.translateStatus from " + quoteIdentifier(MsgTable) + " as msg left join " + quoteIdentifier(groupMemberTableName) + " as member on" +
                            " msg.fromRealUid = member.userUid " +
                            "where msg.msgStatus=1 and " +
                            "(msg.message_type=10 " +
                            "or msg.message_type=0 " +
                            "or msg.message_type=5)" +
                            "and ((case when instr(msg.fileName, '-') > 0 then substr(msg.fileName, instr(msg.fileName, '-') + 1) else msg.fileName end like '%" + escapedKeyword + "%') or substr( msg.content , instr ( msg.content, '\"mContent\":\"') + 12," +
                            "instr ( substr ( msg.content, instr(content, '\"mContent\":\"') + 12), '\"') - 1)" +
                            " like '%" + escapedKeyword + "%') " +
                            " and msg.msgStatus =1 ORDER BY msg.local_send_time DESC, msg.sMsgId DESC ";
                    try {
                        closeCursor(cursor);
                        cursor = rawQueryWithArgs(sql, null);
                    } catch (Exception e) {
                        SDKLogger.e("searchChatHistory error, e= " + e);
                        e.printStackTrace();
                    }
                }
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            if (isGroup) {
                                addMemberMsg(chatMsgModel, cursor, uid);
                            } else {
                                addMsg(chatMsgModel, cursor, uid);
                            }
                        } while (cursor.moveToNext());

                        // Only tables with at least one hit add models; each model's send time
                        // copies the bean's local send time.
                        for (MsgBean msgBean : chatMsgModel) {
                            SearchMsgModel model = new SearchMsgModel();
                            model.setGroup(isGroup);
                            if (isGroup) {
                                model.setGroupId(uid);
                            }
                            model.setMsgBean(msgBean);
                            model.setSendTime(msgBean.getLocalSendTime());
                            listMsg.add(model);
                        }
                    }
                } catch (Exception e) {
                    SDKLogger.e("searchChatHistory error, e= " + e);
                    e.printStackTrace();
                } finally {
                    closeCursor(cursor);
                }
            }
        } catch (Exception e) {
            SDKLogger.e("searchChatHistory error, e= " + e);
            e.printStackTrace();
        }
        return listMsg;
    }

    /**
     * Reads every table name from sqlite_master and sorts it into message tables (msg_ prefix) or
     * group member tables (group_member_ prefix); other tables are ignored. The pair holds the two
     * lists in that order and is returned even after an error, holding whatever was collected
     * before it. A fresh cursor sits before its first row, so the loop's moveToNext visits every
     * row, the first included.
     */
    public final Pair<List<String>, List<String>> getAllMsgTables() {
        List<String> MsgTables = new ArrayList<>();
        List<String> groupMemberTables = new ArrayList<>();
        Pair<List<String>, List<String>> result = new Pair<>(MsgTables, groupMemberTables);
        try {
            Cursor cursor = null;
            try {
                String sql = "select name from sqlite_master where type='table'";
                cursor = rawQueryWithArgs(sql, new String[]{});
                if (cursor != null && cursor.getCount() > 0) {
                    for (
                            ; cursor.moveToNext();
                    ) {
                        collectTableNames(cursor, MsgTables, groupMemberTables);
                    }
                }
            } catch (Exception e) {
                SDKLogger.e("getAllMsgTable error, e= " + e);
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            SDKLogger.e("getAllMsgTable error, e= " + e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Classifies the current row's table name by prefix, testing msg_ first; names with neither
     * prefix are skipped.
     */
    public final void collectTableNames(Cursor cursor, List<String> MsgTables, List<String> groupMemberTables) {
        int nameColumn = cursor.getColumnIndex("name");
        if (nameColumn < 0) nameColumn = 1;
        String name = cursor.getString(nameColumn);
        if (name.startsWith("msg_")) {
            MsgTables.add(name);
        } else if (name.startsWith("group_member_")) {
            groupMemberTables.add(name);
        }
    }

    /**
     * Lists all 33 columns that createMsgTable defines, for the plain non-join queries. parseMsg
     * finds them by name, so their order is free, but a column added to the schema has to be added
     * here, to saveMsg, to parseMsg and to the join select lists before it is read.
     */
    public final String[] getMsgColumns() {
        return new String[]{
                "clientSeq",
                "sMsgId",
                "displayType",
                "is_me_send",
                "local_send_time",
                "send_status",
                "content",
                "message_type",
                "message_mode",
                "uploadFileStatus",
                "isUpload",
                "filePath",
                "localFilePath",
                "fileName",
                "thumbPath",
                "localVideoPreviewImagePath",
                "videoPreviewImageName",
                "isRead",
                "msgStatus",
                "fromNickName",
                "fromAvatar",
                "fromRealName",
                "fromUid",
                "expire_time",
                "quote_id",
                "notice_id",
                "fromRealUid",
                "sendReadCount",
                "sendTotalCount",
                "translateStatus",
                "roleName",
                "roleNameEn",
                "headWearUrl"
        };
    }

    /**
     * Decodes the stored content into the typed content object for the message type and reports
     * whether the message should be shown. Text types 0 and 10 and system type 100 parse the
     * string, types 19 and 20 use Gson, and most others parse getContentByte. Type 8 builds recall
     * content with the current token and is shown only when isShow is true; types 9 and 15 are
     * always rejected. Unknown types and any parse exception return true, so a row with bad
     * content is still listed without typed content.
     */
    public boolean parseMsgContent(MsgBean msg) {
        try {
            switch (msg.getMessageType()) {
                case 0:
                case 10:
                    TextMsgContent textMsgContent = TextMsgContent.from(msg.getContent());
                    msg.setTextMsgContent(textMsgContent);
                    return true;
                case 1:
                    // For images the local file path saved in the row overrides the decoded
                    // content's local path, so updateMsgLocalFilePath takes effect on the next
                    // read.
                    ImageMsgContent imageMsgContent = ImageMsgContent.from(msg.getContentByte());
                    imageMsgContent.setLocalPath(msg.getLocalFilePath());
                    msg.setImageMsgContent(imageMsgContent);
                    return true;
                case 2:
                    VideoMsgContent videoMsgContent = VideoMsgContent.from(msg.getContentByte());
                    msg.setVideoMsgContent(videoMsgContent);
                    return true;
                case 4:
                    VoiceMsgContent voiceMsgContent = VoiceMsgContent.from(msg.getContentByte());
                    msg.setVoiceMsgContent(voiceMsgContent);
                    return true;
                case 5:
                    FileMsgContent fileMsgContent = FileMsgContent.from(msg.getContentByte());
                    msg.setFileMsgContent(fileMsgContent);
                    return true;
                case 3:
                    GeoMsgContent geoMsgContent = GeoMsgContent.from(msg.getContentByte());
                    msg.setGeoMsgContent(geoMsgContent);
                    return true;
                case 12:
                    StickersMsgContent stickersMsgContent = StickersMsgContent.from(msg.getContentByte());
                    msg.setStickersMsgContent(stickersMsgContent);
                    return true;
                case 6:
                    CardMsgContent cardMsgContent = CardMsgContent.from(msg.getContentByte());
                    msg.setCardMsgContent(cardMsgContent);
                    return true;
                case 100:
                    SystemMsgContent systemMsgContent = SystemMsgContent.fromJson(msg.getContent());
                    msg.setSystemMsgContent(systemMsgContent);
                    // The extra is decoded after the system content is set, using the bean's
                    // displayType and message_mode.
                    this.parseSystemExtra(systemMsgContent, msg);
                    return true;
                case 18:
                    MergeForwardMessage mergeForwardMessage = MergeForwardMessage.from(msg.getContentByte());
                    msg.setMergeForwardMessage(mergeForwardMessage);
                    return true;
                case 16:
                    GroupNoticeMsgContent groupNoticeMsgContent = GroupNoticeMsgContent.from(msg.getContentByte());
                    msg.setGroupNoticeMsgContent(groupNoticeMsgContent);
                    return true;
                case 19:
                    SystemNoticeMessage systemNoticeMessage = new Gson().fromJson(msg.getContent(), SystemNoticeMessage.class);
                    msg.setSystemNoticeMessage(systemNoticeMessage);
                    return true;
                case 20:
                    BizCallEvent callEvent = new Gson().fromJson(msg.getContent(), BizCallEvent.class);
                    msg.setBizCallEvent(callEvent);
                    return true;
                case 8:
                    // The recall content is set on the bean before the isShow test, so a rejected
                    // row still carries it when a caller keeps rejected rows through
                    // containsUnknown.
                    BackMsgContent backMsgContent = BackMsgContent.fromJson(msg, imCore.getToken(), imCore);
                    msg.setBackMsgContent(backMsgContent);
                    boolean isShow = backMsgContent.isShow();
                    if (isShow) {
                        msg.setBackMsgContent(backMsgContent);
                        return true;
                    }
                    return false;

                case 9:
                case 15:
                    return false;
                case 21:
                    GameStickersMsgContent gameStickersMsgContent = GameStickersMsgContent.from(msg.getContentByte());
                    msg.setmGameStickersMsgContent(gameStickersMsgContent);
                    return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Forgets every cached existence result, so the next ensureMsgTable for any id queries
     * sqlite_master again. A cached "1" for a table that no longer exists would stop
     * ensureMsgTable from recreating it, so this has to run after such tables are dropped.
     */
    public void clearTableCache() {
        tableExistCache.clear();
    }

    /**
     * 检查消息表是否存在
     */
    public final boolean isMsgTableExist(String uid) {
        // 先检查缓存
        String cached = (String) tableExistCache.get(uid);
        // Only a cached "1" is trusted; a cached "0" falls through to the query, so a table
        // created since the last check is noticed.
        if (cached != null && cached.equals("1")) {
            return true;
        }
        // The table name is bound as an argument, so it needs no quoting here. count(*) is 1 when
        // the table exists and 0 otherwise; it is read as a string and compared with "1".
        String sql = "select count(*) from sqlite_master WHERE type='table' AND name=?";
        Cursor cursor = null;
        try {
            cursor = rawQueryWithArgs(sql, new String[]{msgTableName(uid)});
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    String count = cursor.getString(0);
                    if (count.equals("1")) {
                        tableExistCache.put(uid, "1");
                        return true;
                    } else {
                        // A zero result is cached as "0", which the check above does not trust.
                        tableExistCache.put(uid, "0");
                    }
                }
            }
        } catch (Exception e) {
            SDKLogger.e("isMsgTableExist error, e= " + e);
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        // An exception or an empty cursor also reports false, which makes ensureMsgTable run
        // createMsgTable; CREATE TABLE IF NOT EXISTS then leaves an existing table untouched.
        return false;
    }
}
