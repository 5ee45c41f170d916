/*
 * Verifies a batch of join requests in one call: a list of MemReq (groupId plus memreqUuid), the
 * verifying user's id and a status string go as JSON to ApiPath.groupApplyVerify. Result gives the
 * shape of one outcome per request, and a MemReq can be built from a GroupApplyListApi record's
 * groupId and memreqUuid.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

/**
 * 群申请审核
 * *
 */
public class GroupApplyVerifyApi implements IRequestType, IRequestApi {
    //群申请Uid组	JSON对象数组 {'groupId':...,'memreqUuid':...}
    private List<MemReq> memreqParams;
    /**
     * The JSON key follows the field as spelled, verfiyUserId, not the setter name
     * setVerifyUserId; renaming the field would change the key sent.
     */
    private String verfiyUserId;
    //通过为1，否则为2
    private String verfiyStatus;


    /**
     * Takes a raw List, so nothing checks element types at compile time; entries are expected to
     * be MemReq, as the field declares.
     */
    public GroupApplyVerifyApi setMemreqParams(List memreqParams) {
        this.memreqParams = memreqParams;
        return this;
    }

    /**
     * Writes "2" first and overwrites it with "1" only when the flag is true, so
     * setVerifyStatus(true) sends "1" and setVerifyStatus(false) sends "2". Without a call, the
     * field stays null.
     */
    public GroupApplyVerifyApi setVerifyStatus(boolean verifyStatus) {
        this.verfiyStatus = "2";
        if(verifyStatus){
            verfiyStatus = "1";
        }
        return this;
    }

    public GroupApplyVerifyApi setVerifyUserId(String verifyUserId) {
        this.verfiyUserId = verifyUserId;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.groupApplyVerify;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * Pairs a memreqUuid with a beStatus string and a result flag that is false unless set.
     */
    public static class Result {

        private String beStatus;
        private String memreqUuid;
        private boolean result;

        public String getBeStatus() {
            return beStatus;
        }

        public String getMemreqUuid() {
            return memreqUuid;
        }

        public boolean isResult() {
            return result;
        }

        public void setBeStatus(String beStatus) {
            this.beStatus = beStatus;
        }

        public void setMemreqUuid(String memreqUuid) {
            this.memreqUuid = memreqUuid;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }

    public static class MemReq implements Serializable {

        private String groupId;
        private String memreqUuid;

        /**
         * The empty constructor leaves both fields null for the setters to fill.
         */
        public MemReq(){}

        public MemReq(String groupId, String memreqUuid){
            this.groupId = groupId;
            this.memreqUuid = memreqUuid;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getMemreqUuid() {
            return memreqUuid;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setMemreqUuid(String memreqUuid) {
            this.memreqUuid = memreqUuid;
        }
    }

}
