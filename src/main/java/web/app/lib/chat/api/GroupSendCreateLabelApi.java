/*
 * Builds the request that creates a group-send label from lists of group and user ids, posting
 * them with label and userUid as a JSON body. It is Serializable, so a built instance can travel
 * where Java serialization is used, and its getters are marked NonNull.
 */
package web.app.lib.chat.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

public class GroupSendCreateLabelApi implements IRequestApi, IRequestType, Serializable {
    private List<String> groupUidList;
    private String label;
    private String userUid;
    private List<String> userUidList;

    @Override
    @NonNull
    public String getApi() {
        return "/biz/groupHair/createHairGroup";
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * Stores the caller's list reference, not a copy, so changes made to that list before the
     * request is sent show up in it; the same holds for setUserUidList.
     */
    public GroupSendCreateLabelApi setGroupUidList(List<String> groupUidList) {
        this.groupUidList = groupUidList;
        return this;
    }

    public GroupSendCreateLabelApi setLabel(String label) {
        this.label = label;
        return this;
    }

    public GroupSendCreateLabelApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupSendCreateLabelApi setUserUidList(List<String> userUidList) {
        this.userUidList = userUidList;
        return this;
    }
}
