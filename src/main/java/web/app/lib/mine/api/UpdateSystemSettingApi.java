/*
 * Describes the request that changes a user's global notification settings, sent as JSON to
 * ApiPath.updateSystemSetting. It carries the user id plus three flags for voice, new-message and
 * shake alerts, each filled by a chained setter.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class UpdateSystemSettingApi implements IRequestApi, IRequestType {

    /**
     * The three flags are strings, not booleans, so their value format is whatever callers pass,
     * and an unset flag stays null.
     */
    private String userUid;
    //声音提醒
    private String isVoiceNotice;
    //新消息提醒
    private String isNewMsgNotify;
    //摇一摇
    private String isShakeNotice;

    public UpdateSystemSettingApi setIsShakeNotice(String isShakeNotice) {
        this.isShakeNotice = isShakeNotice;
        return this;
    }

    public UpdateSystemSettingApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public UpdateSystemSettingApi setIsVoiceNotice(String isVoiceNotice) {
        this.isVoiceNotice = isVoiceNotice;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.updateSystemSetting;
    }

    public UpdateSystemSettingApi setIsNewMsgNotify(String isNewMsgNotify) {
        this.isNewMsgNotify = isNewMsgNotify;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
