/*
 * Content of a system message, serialized to and from JSON with Gson. fromJson always returns an
 * instance with a non-null operatedUsers list. extra is kept as a raw string, so callers that need
 * it decoded build the call objects themselves and attach them with setExtraSingleCall or
 * setExtraGroupCall. Those two fields are transient, so Gson leaves them out of both toJson and
 * fromJson.
 */
package com.owen.im.internal.model.message;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.model.message.call.GroupCallNotifyEvent;
import com.owen.im.internal.model.message.call.SingleCallEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息（messageType 100）的内容，以 JSON 保存在 content 中；extra 按 displayType 解析为通话或群公告
 */
public class SystemMsgContent {
    private List<UserInfo> operatedUsers;
    /**
     * Raw JSON string. This class does not parse it; callers decode it according to the message's
     * display type.
     */
    private String extra;
    private boolean needDisplay;
    private GroupEntity.GroupNoticeDTO extraGroupNotice;
    /**
     * Transient, so it is never written to or read from JSON and has to be set again after each
     * fromJson.
     */
    private transient SingleCallEvent extraSingleCall;
    private transient GroupCallNotifyEvent extraGroupCall;

    public List<UserInfo> getOperatedUsers() {
        return operatedUsers;
    }

    public void setOperatedUsers(List<UserInfo> operatedUsers) {
        this.operatedUsers = operatedUsers;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isNeedDisplay() {
        return needDisplay;
    }

    public void setNeedDisplay(boolean needDisplay) {
        this.needDisplay = needDisplay;
    }

    public GroupEntity.GroupNoticeDTO getExtraGroupNotice() {
        return extraGroupNotice;
    }

    public void setExtraGroupNotice(GroupEntity.GroupNoticeDTO extraGroupNotice) {
        this.extraGroupNotice = extraGroupNotice;
    }

    public void setExtraSingleCall(SingleCallEvent extraSingleCall) {
        this.extraSingleCall = extraSingleCall;
    }

    public void setExtraGroupCall(GroupCallNotifyEvent extraGroupCall) {
        this.extraGroupCall = extraGroupCall;
    }

    public static SystemMsgContent fromJson(String json) {
        // Null or empty input skips Gson and yields a fresh instance, and a null result from Gson
        // is replaced the same way. Malformed JSON is not caught, so Gson's exception reaches the
        // caller.
        SystemMsgContent content = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, SystemMsgContent.class);
        if (content == null) {
            content = new SystemMsgContent();
        }
        // Keeps getOperatedUsers non-null when the JSON omits the key or the instance was created
        // empty.
        if (content.operatedUsers == null) {
            content.operatedUsers = new ArrayList<>();
        }
        return content;
    }

    public static String toJson(SystemMsgContent content) {
        // By default Gson leaves out null fields and skips the transient call fields.
        return new Gson().toJson(content);
    }

    /**
     * 被操作的用户；inquire 表示名称已按群成员资料替换
     */
    public static class UserInfo {
        private String uid;
        private String name;
        /**
         * Starts false. setInquire changes it once the name has been replaced.
         */
        private boolean inquire;

        public UserInfo(String uid, String name) {
            this.uid = uid;
            this.name = name;
        }

        public String getUid() {
            return uid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setInquire(boolean inquire) {
            this.inquire = inquire;
        }
    }
}
