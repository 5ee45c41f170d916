/*
 * Fetches one favorite by sending the favorite id, message id and user id as JSON to
 * Api.collectDetail; Response models the returned record. Chained setters fill the request fields.
 * Response is a plain holder whose getters and setters read and write its fields directly, and
 * whose toString lists them for logging.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 收藏详情
 */
public class CollectDetailApi implements IRequestApi, IRequestType {
    @Override
    @NonNull
    public String getApi() {
        return Api.collectDetail;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     *  收藏ID
     */
    private String collectId;
    /**
     * 消息ID
     */
    private String msgId;
    /**
     * 登录我的用户ID
     */
    private String userUid;

    public CollectDetailApi setCollectId(String collectId) {
        this.collectId = collectId;
        return this;
    }

    public CollectDetailApi setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public CollectDetailApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /**
     * Unlike AppUpdateApi.UpdateResult, Response does not implement Serializable, so it cannot be
     * passed as a Serializable extra in an Intent or Bundle.
     */
    public static class  Response{
        private String body;
        /**
         * createTime and sendTime are kept as raw strings, with no parsing here.
         */
        private String createTime;
        /**
         * ctype and mtype are kept as raw ints; nothing in this class maps them to meanings.
         */
        private int ctype;
        /**
         * fromUid, id and userId are longs, while the request classes take their ids as strings.
         */
        private long fromUid;
        private String icon;
        private long id;
        private int mtype;
        private String nick;
        private String sendTime;
        private long userId;


        public String getBody() {
            return body;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getCtype() {
            return ctype;
        }

        public long getFromUid() {
            return fromUid;
        }

        public String getIcon() {
            return icon;
        }

        public long getId() {
            return id;
        }

        public int getMtype() {
            return mtype;
        }

        public String getNick() {
            return nick;
        }

        public String getSendTime() {
            return sendTime;
        }

        public long getUserId() {
            return userId;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        public void setFromUid(long fromUid) {
            this.fromUid = fromUid;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setMtype(int mtype) {
            this.mtype = mtype;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        /**
         * Prints the ids first, not in declaration order. String fields appear in quotes, so a
         * null value prints as 'null'.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "id=" + id +
                    ", userId=" + userId +
                    ", fromUid=" + fromUid +
                    ", nick='" + nick + '\'' +
                    ", icon='" + icon + '\'' +
                    ", sendTime='" + sendTime + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", body='" + body + '\'' +
                    ", ctype=" + ctype +
                    ", mtype=" + mtype +
                    '}';
        }
    }
}
