/*
 * Fetches the notification settings for the uid given to setUserUid. The reply holds three
 * switches for new messages, shake and voice notices. They are ints rather than booleans, so
 * callers compare them with numbers.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * 获取用户的系统设置
 */
public class SystemSettingApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.systemSettingInfo;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;

    public SystemSettingApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /**
     * Any of the three switches that the reply omits stays at 0.
     */
    public static class SystemSettingInfo implements Serializable {
        private int isNewMsgNotify;
        private int isShakeNotice;
        private int isVoiceNotice;

        public int getIsNewMsgNotify() {
            return isNewMsgNotify;
        }

        public int getIsShakeNotice() {
            return isShakeNotice;
        }

        public int getIsVoiceNotice() {
            return isVoiceNotice;
        }
    }
}
