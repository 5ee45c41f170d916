/*
 * Lists the join requests sent by one applicant, as JSON to ApiPath.groupApplyListByUserId. It
 * uses the same paging fields as GroupApplyListApi, plus a beStatus filter set from a boolean.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 群申请列表:
 * 查看自己申请加入的群组
 * *
 */
public class GroupApplyListByUserIdApi implements IRequestType, IRequestApi {
    //全部申请状态为空，否则为1
    private String beStatus;
    //群id	string
    private String groupId;
    //分页
    private int pageNumber;
    private int pageSize;
    //查询申请人uid
    private String userUid;

    /**
     * Maps the flag to a string: setBeStatus(true) stores "" and setBeStatus(false) stores "1".
     * Until it is called, beStatus is null, which is neither value.
     */
    public GroupApplyListByUserIdApi setBeStatus(boolean isAll) {
        if(isAll){
            beStatus = "";
        }else{
            beStatus = "1";
        }
        return this;
    }

    public GroupApplyListByUserIdApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupApplyListByUserIdApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public GroupApplyListByUserIdApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public GroupApplyListByUserIdApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.groupApplyListByUserId;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

}
