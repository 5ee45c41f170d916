/*
 * Sends a user's default chat translation settings to ApiPath.userTranslateDefault as JSON;
 * GetDefaultTranslateConfigApi reads them back. The settings come in two mirrored groups, send and
 * receive. Each group has a target language and a channel, and each of those is stored as a value
 * plus a name.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * description :上传用户聊天设置默认配置
 */
public class UploadTranslateDefaultConfigApi implements IRequestApi, IRequestType {


    private String userUid;
    /**
     * Send group: target language and channel, each kept as a value next to a matching name field.
     */
    private String sendTargetLang;
    private String sendTargetLangName;
    private String sendChannel;
    private String sendChannelName;
    /**
     * Receive group, mirroring the four send fields one for one.
     */
    private String receiveTargetLang;
    private String receiveTargetLangName;
    private String receiveChannel;
    private String receiveChannelName;

    /**
     * Every setter returns this, so all nine fields can be filled in one chain; any left out stay
     * null.
     */
    public UploadTranslateDefaultConfigApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public UploadTranslateDefaultConfigApi setReceiveChannelName(String receiveChannelName) {
        this.receiveChannelName = receiveChannelName;
        return this;
    }

    public UploadTranslateDefaultConfigApi setReceiveChannel(String receiveChannel) {
        this.receiveChannel = receiveChannel;
        return this;
    }

    public UploadTranslateDefaultConfigApi setReceiveTargetLang(String receiveTargetLang) {
        this.receiveTargetLang = receiveTargetLang;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.userTranslateDefault;
    }

    public UploadTranslateDefaultConfigApi setSendChannel(String sendChannel) {
        this.sendChannel = sendChannel;
        return this;
    }

    public UploadTranslateDefaultConfigApi setSendTargetLangName(String sendTargetLangName) {
        this.sendTargetLangName = sendTargetLangName;
        return this;
    }

    public UploadTranslateDefaultConfigApi setReceiveTargetLangName(String receiveTargetLangName) {
        this.receiveTargetLangName = receiveTargetLangName;
        return this;
    }

    public UploadTranslateDefaultConfigApi setSendChannelName(String sendChannelName) {
        this.sendChannelName = sendChannelName;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public UploadTranslateDefaultConfigApi setSendTargetLang(String sendTargetLang) {
        this.sendTargetLang = sendTargetLang;
        return this;
    }
}
