/*
 * Builds the request that saves whether a group's QR code is shown, posting groupId, isShowQrCode
 * and userUid as JSON. isShowQrCode is an int passed through unchecked, so the server decides what
 * each value means; setters return this for chaining.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupSaveShowQrCodeApi implements IRequestApi, IRequestType {
    private String groupId;
    private int isShowQrCode;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/group/groupQrcodeShow";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public GroupSaveShowQrCodeApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupSaveShowQrCodeApi setIsShowQrCode(int isShowQrCode) {
        this.isShowQrCode = isShowQrCode;
        return this;
    }

    public GroupSaveShowQrCodeApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
