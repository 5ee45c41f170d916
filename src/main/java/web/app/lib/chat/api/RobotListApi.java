/*
 * Builds a form-encoded request to /biz/robots/list for one group, set through the chainable
 * setGroupId. RobotModel gives the shape of each robot in the reply.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 获取群聊机器人列表
 */
public class RobotListApi implements IRequestApi, IRequestType {
    public RobotListApi setGroupId(String groupId){
        this.groupId = groupId;
        return this;
    }
    private String groupId;

    @Override
    public String getApi() {
        return "/biz/robots/list";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }

    /**
     * Only robotName, robotDesc and headPhoto have getters, so the other fields can be filled by
     * parsing but cannot be read through this class.
     */
    public static class RobotModel {

        private Integer id;
        private String robotName;
        private String robotDesc;
        private String headPhoto;
        private String hookUuid;
        private String signatureKey;
        /**
         * enable is a boxed Integer, so it stays null when the reply omits it instead of
         * defaulting to 0.
         */
        private Integer enable;
        private Long createUserId;
        private Long updateUserId;
        private Long userUid;
        private Integer deleteEditCondition;
        private String webhook;
        private String ipWhitelist;
        private String robotType;
        private String createTime;
        private String updateTime;
        private String groupId;

        public String getHeadPhoto() {
            return headPhoto;
        }
        public String getRobotDesc() {
            return robotDesc;
        }
        public String getRobotName() {
            return robotName;
        }
    }
}
