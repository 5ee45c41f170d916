/*
 * Builds a JSON request to /biz/schedule/setDeletion that sends a freq value for the dialog named
 * by dialogType, peerUid and userUid, the same key fields that ScheduleGetInfoApi sends to read
 * freq back.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class ScheduleSetInfoApi implements IRequestApi, IRequestType {

    public ScheduleSetInfoApi setDialogType(int dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    public ScheduleSetInfoApi setFreq(int freq) {
        this.freq = freq;
        return this;
    }

    public ScheduleSetInfoApi setPeerUid(String peerUid) {
        this.peerUid = peerUid;
        return this;
    }

    public ScheduleSetInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    private int dialogType;
    /**
     * freq is a primitive int, so if setFreq is never called the body still carries freq as 0,
     * along with dialogType.
     */
    private int freq;
    private String peerUid;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/schedule/setDeletion";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
