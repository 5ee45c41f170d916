/*
 * Models one page of server history messages: a list of rows plus a total. The class and its row
 * type carry @Keep, so code shrinking does not rename or remove their fields. Rows implement
 * Serializable, so a single row can go through Java serialization on its own. A row's sender,
 * display and type fields can be rewritten after parsing; its ids, time and statuses cannot.
 */
package com.owen.im.internal.connect.http.mode;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 历史消息分页。每行 body 为消息内容的 JSON：文本为 TextMsgContent，其他类型为对应 protobuf 消息的 JSON 形式。
 * ctype 0 单聊、1 群聊；mtype 为 IMChatMessage.MessageType 的值。
 */
@Keep
public class FindMessageBean {
    private List<RowsBean> rows;
    private int total;

    /**
     * Returns null if nothing set the field, so callers must check it before iterating.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    @Keep
    public static class RowsBean implements Serializable {
        private String smsgId;
        private String cmsgId;
        private String fromUid;
        private String toUid;
        private String nick;
        private String icon;
        private String body;
        private int ctype;
        private int mtype;
        private long sendTime;
        private int msgStatus;
        private int topType;

        public String getSmsgId() {
            return smsgId;
        }

        public String getCmsgId() {
            return cmsgId;
        }

        public String getFromUid() {
            return fromUid;
        }

        public void setFromUid(String fromUid) {
            this.fromUid = fromUid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public int getCtype() {
            return ctype;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        public int getMtype() {
            return mtype;
        }

        public void setMtype(int mtype) {
            this.mtype = mtype;
        }

        public long getSendTime() {
            return sendTime;
        }

        public int getMsgStatus() {
            return msgStatus;
        }

        public int getTopType() {
            return topType;
        }
    }
}
