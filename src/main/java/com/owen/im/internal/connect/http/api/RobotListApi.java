/*
 * Builds the JSON request for one group's robot list; groupId is set through the chaining setter.
 * RobotModel holds one entry of the reply: a user uid, a name and a head photo, all read-only to
 * callers.
 */
package com.owen.im.internal.connect.http.api;

import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;

/**
 * 群内机器人列表
 */
public class RobotListApi extends RequestParams {

    public RobotListApi() {
        setPath("/biz/robots/list");
        setParaType(ParamType.JSON);
    }

    public RobotListApi setGroupId(String groupId) {
        addParam("groupId", groupId);
        return this;
    }

    public static class RobotModel {
        private String userUid;
        private String robotName;
        private String headPhoto;

        public String getUserUid() {
            return userUid;
        }

        public String getRobotName() {
            return robotName;
        }

        public String getHeadPhoto() {
            return headPhoto;
        }
    }
}
