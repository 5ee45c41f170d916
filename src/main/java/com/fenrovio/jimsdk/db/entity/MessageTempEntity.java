/*
 * Pairs a chat id with an fp string as one row of the message_temp table; the two-argument
 * constructor sets both fields, and the no-argument one leaves both null for the setters to fill.
 */
package com.fenrovio.jimsdk.db.entity;

/**
 * <b>功能描述：临时消息记录</b>
 */
public class MessageTempEntity {

    public static final String WCDB_TABLE_NAME = "message_temp";

    String chatId;

    String fp;

    public MessageTempEntity() {
    }

    public MessageTempEntity(String chatId, String fp) {
        this.chatId = chatId;
        this.fp = fp;
    }

    public String getChatId() {
        return chatId;
    }

    public String getFp() {
        return fp;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }


}
