/*
 * JSON request for a user's translation settings, sent with userUid and lastSyncTime through
 * chained setters. Bean models one settings record: an id, userUid and dialogId, a group of
 * channel, target-language and switch fields with display names, and a matching group prefixed
 * receive.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * 获取用户的翻译配置
 */
public class GetTranslateConfigApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.getTranslateConfig;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;
    /**
     * Held as a String and passed on unchanged. It is null if never set.
     */
    private String lastSyncTime;

    public GetTranslateConfigApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GetTranslateConfigApi setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        return this;
    }

    /**
     * Serializable holder with getters only. Because there are no setters or constructor, its
     * fields can only be filled from outside, for example by a JSON parser.
     */
    public static class Bean implements Serializable {
        private long id;
        private String userUid;
        private String dialogId;
        private String channel;
        private String channelName;
        private String targetLang;
        private String targetLangName;
        /**
         * An int rather than a boolean, so the server's raw value is kept without mapping.
         */
        private int translateSwitch;
        private String receiveChannel;
        private String receiveChannelName;
        private String receiveTargetLang;
        private String receiveTargetLangName;
        /**
         * Same int form as translateSwitch, for the receive group.
         */
        private int receiveTranslateSwitch;

        public long getId() {
            return id;
        }

        public String getUserUid() {
            return userUid;
        }

        public String getDialogId() {
            return dialogId;
        }

        public String getChannel() {
            return channel;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getTargetLang() {
            return targetLang;
        }

        public String getTargetLangName() {
            return targetLangName;
        }

        public int getTranslateSwitch() {
            return translateSwitch;
        }

        public String getReceiveChannel() {
            return receiveChannel;
        }

        public String getReceiveChannelName() {
            return receiveChannelName;
        }

        public String getReceiveTargetLang() {
            return receiveTargetLang;
        }

        public String getReceiveTargetLangName() {
            return receiveTargetLangName;
        }

        public int getReceiveTranslateSwitch() {
            return receiveTranslateSwitch;
        }
    }
}
