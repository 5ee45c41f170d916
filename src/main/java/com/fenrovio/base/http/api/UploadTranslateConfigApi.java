/*
 * Uploads one translation setting as a JSON body. userUid, id, dialogId and level say which
 * setting this is. The remaining fields form two mirrored groups: channel, channelName,
 * targetLang, targetLangName and translateSwitch, and the same five with a receive prefix. Each
 * code travels with its own display name in a separate field, so callers set both members of a
 * pair together to keep them consistent.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 上传翻译配置
 */
public class UploadTranslateConfigApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.uploadTranslateConfig;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;
    /**
     * id is a primitive long, so a request that never calls setId sends 0.
     */
    private long id;
    private String dialogId;
    /**
     * level is an int that also defaults to 0 when unset, and nothing here limits its range.
     */
    private int level;
    private String channel;
    private String channelName;
    private String targetLang;
    private String targetLangName;
    /**
     * translateSwitch and receiveTranslateSwitch are ints, not booleans, and each defaults to 0 on
     * its own, so setting one side leaves the other unchanged.
     */
    private int translateSwitch;
    private String receiveChannel;
    private String receiveChannelName;
    private String receiveTargetLang;
    private String receiveTargetLangName;
    private int receiveTranslateSwitch;

    public UploadTranslateConfigApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public UploadTranslateConfigApi setId(long id) {
        this.id = id;
        return this;
    }

    public UploadTranslateConfigApi setDialogId(String dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    public UploadTranslateConfigApi setLevel(int level) {
        this.level = level;
        return this;
    }

    public UploadTranslateConfigApi setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public UploadTranslateConfigApi setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public UploadTranslateConfigApi setTargetLang(String targetLang) {
        this.targetLang = targetLang;
        return this;
    }

    public UploadTranslateConfigApi setTargetLangName(String targetLangName) {
        this.targetLangName = targetLangName;
        return this;
    }

    public UploadTranslateConfigApi setTranslateSwitch(int translateSwitch) {
        this.translateSwitch = translateSwitch;
        return this;
    }

    public UploadTranslateConfigApi setReceiveChannel(String receiveChannel) {
        this.receiveChannel = receiveChannel;
        return this;
    }

    public UploadTranslateConfigApi setReceiveChannelName(String receiveChannelName) {
        this.receiveChannelName = receiveChannelName;
        return this;
    }

    public UploadTranslateConfigApi setReceiveTargetLang(String receiveTargetLang) {
        this.receiveTargetLang = receiveTargetLang;
        return this;
    }

    public UploadTranslateConfigApi setReceiveTargetLangName(String receiveTargetLangName) {
        this.receiveTargetLangName = receiveTargetLangName;
        return this;
    }

    public UploadTranslateConfigApi setReceiveTranslateSwitch(int receiveTranslateSwitch) {
        this.receiveTranslateSwitch = receiveTranslateSwitch;
        return this;
    }
}
