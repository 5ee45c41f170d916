/*
 * Changes a group's avatar: avatar, groupId and userUid are set through chained setters and sent
 * as JSON to ApiPath.groupAvatarModify.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 修改群头像
 * *
 */
public class GroupAvatarModifyApi implements IRequestApi, IRequestType {

    //头像	string
    private String avatar;
    //群Id	string
    private String groupId;
    //「用户的UID」
    private String userUid;


    /**
     * The avatar string is stored as given, with no check of its form.
     */
    public GroupAvatarModifyApi setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public GroupAvatarModifyApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }


    public GroupAvatarModifyApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.groupAvatarModify;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
