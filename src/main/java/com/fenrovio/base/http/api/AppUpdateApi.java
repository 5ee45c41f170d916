/*
 * Describes the latest-version request. It posts the app version, the current UI language and a
 * fixed platform value as JSON to Api.update, and UpdateResult holds the reply. getStoreUrl turns
 * a relative store path into a full address and passes absolute http or https links through
 * unchanged.
 */
package com.fenrovio.base.http.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.jimsdk.utils.NetFilePathConvertor;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * 版本更新接口
 */
public class AppUpdateApi implements IRequestApi, IRequestType {
    @Override
    @NonNull
    public String getApi() {
        return Api.update;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String version;
    /**
     * The language is read once, when the request object is created, so a later language switch
     * does not reach an object that already exists.
     */
    private String language = MultiLanguageUtil.getInstance().getCurrentLanguage();
    /**
     * Fixed at 1, with no setter.
     */
    private int platform = 1;

    /**
     * Returns this so calls can be chained; version stays null until this is called.
     */
    public AppUpdateApi setVersion(String version) {
        this.version = version;
        return this;
    }


    public static class UpdateResult implements Serializable {
        private boolean forceUpdate;
        private int reminderType;
        private String storeUrl;
        private String updateDescription;
        private String versionNumber;

        public int getReminderType() {
            return reminderType;
        }

        public String getStoreUrl() {
            // Null or empty gives an empty string rather than null. Any value starting with
            // "http", including https, is returned as it is. Anything else, such as "apk/app.apk",
            // goes through NetFilePathConvertor.
            if (TextUtils.isEmpty(storeUrl)) return "";
            if (storeUrl.startsWith("http")) return storeUrl;
            return NetFilePathConvertor.getInstance().convertPath(storeUrl);
        }

        public String getUpdateDescription() {
            return updateDescription;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setReminderType(int reminderType) {
            this.reminderType = reminderType;
        }

        public void setStoreUrl(String storeUrl) {
            this.storeUrl = storeUrl;
        }

        public void setUpdateDescription(String updateDescription) {
            this.updateDescription = updateDescription;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }
}
