/*
 * Requests one page of join requests for a group: groupId, pageNumber, pageSize and userUid go as
 * a JSON body to ApiPath.groupApplyList, and the reply is read into Result. Result carries the
 * paging counters and a records list of RecordsBean, one per request, naming the applicant, the
 * inviter, the group, the role and the status. A record's groupId and memreqUuid are the pair that
 * GroupApplyVerifyApi.MemReq holds, so a MemReq can be built from a record's two getters.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

/**
 * 群申请列表
 * *
 */
public class GroupApplyListApi implements IRequestType, IRequestApi {
    private String beStatus;
    //群id	string
    private String groupId;
    /**
     * Page number and size are sent as given, with no range check; both are 0 if their setters are
     * never called.
     */
    private int pageNumber;
    private int pageSize;
    private String userUid;

    public GroupApplyListApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupApplyListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public GroupApplyListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public GroupApplyListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }


    @Override
    public String getApi() {
        return ApiPath.groupApplyList;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * Result and RecordsBean both implement Serializable. Any field added to either must also be
     * of a serializable type, or Java serialization fails with NotSerializableException.
     */
    public static class Result implements Serializable {

        /**
         * current, pages, size and total are primitives, so a reply that lacks one leaves it at 0
         * rather than null.
         */
        private int current;
        private boolean hitCount;
        private int pages;
        private boolean searchCount;
        private int size;
        private int total;
        /**
         * orders and records stay null, not empty, when the reply lacks them, so check them before
         * iterating.
         */
        private List<String> orders;
        private List<RecordsBean> records;

        /**
         * Unlike ChatLinkGetListApi.Response, every field here has both a getter and a setter, so
         * a Result can also be built or changed in code.
         */
        public int getCurrent() {
            return current;
        }

        public List<String> getOrders() {
            return orders;
        }

        public int getPages() {
            return pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public int getSize() {
            return size;
        }

        public int getTotal() {
            return total;
        }

        public boolean isHitCount() {
            return hitCount;
        }

        public boolean isSearchCount() {
            return searchCount;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public void setHitCount(boolean hitCount) {
            this.hitCount = hitCount;
        }

        public void setOrders(List<String> orders) {
            this.orders = orders;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public void setSearchCount(boolean searchCount) {
            this.searchCount = searchCount;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One join request. Its strings are kept exactly as received: times, ids and file names
         * are not parsed here.
         */
        public static class RecordsBean implements Serializable {
            /**
             * groupId:群id
             * userUid:用户id
             * headWearUrl:头像框url
             */

            private String beDesc;
            private String beInviteNickname;
            private String beInviteTime;
            private String beInviteType;
            private String beInviteUserId;
            /**
             * An int here, while the request's beStatus and
             * GroupApplyVerifyApi.Result.getBeStatus() are strings, so comparing across these
             * types needs a conversion.
             */
            private int beStatus;
            private String beUserAvatarFileName;
            private String groupName;
            /**
             * Used together with groupId to build a GroupApplyVerifyApi.MemReq for verifying this
             * request.
             */
            private String memreqUuid;
            /**
             * num, roleId and beStatus are primitives and read 0 when absent.
             */
            private int num;
            private int roleId;
            private String roleName;
            private String roleNameEn;
            private String userAvatarFileName;
            private String userNickName;
            private String groupId;
            private String userUid;
            private String headWearUrl;

            /**
             * batchId is declared after this getter and setter pair; field position has no effect
             * in Java, and these two methods are its only accessors.
             */
            public String getBatchId() {
                return batchId;
            }

            public void setBatchId(String batchId) {
                this.batchId = batchId;
            }

            private String batchId;

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public String getUserUid() {
                return userUid;
            }

            public void setUserUid(String userUid) {
                this.userUid = userUid;
            }

            public String getHeadWearUrl() {
                return headWearUrl;
            }

            public void setHeadWearUrl(String headWearUrl) {
                this.headWearUrl = headWearUrl;
            }

            public String getBeDesc() {
                return beDesc;
            }

            public String getBeInviteNickname() {
                return beInviteNickname;
            }

            public String getBeInviteTime() {
                return beInviteTime;
            }

            public String getBeInviteType() {
                return beInviteType;
            }

            public String getBeInviteUserId() {
                return beInviteUserId;
            }

            public int getBeStatus() {
                return beStatus;
            }

            public String getBeUserAvatarFileName() {
                return beUserAvatarFileName;
            }

            public String getGroupName() {
                return groupName;
            }

            public String getMemreqUuid() {
                return memreqUuid;
            }

            public int getNum() {
                return num;
            }

            public int getRoleId() {
                return roleId;
            }

            public String getRoleName() {
                return roleName;
            }

            public String getRoleNameEn() {
                return roleNameEn;
            }

            public String getUserAvatarFileName() {
                return userAvatarFileName;
            }

            public String getUserNickName() {
                return userNickName;
            }

            public void setBeDesc(String beDesc) {
                this.beDesc = beDesc;
            }

            public void setBeInviteNickname(String beInviteNickname) {
                this.beInviteNickname = beInviteNickname;
            }

            public void setBeInviteTime(String beInviteTime) {
                this.beInviteTime = beInviteTime;
            }

            public void setBeInviteType(String beInviteType) {
                this.beInviteType = beInviteType;
            }

            public void setBeInviteUserId(String beInviteUserId) {
                this.beInviteUserId = beInviteUserId;
            }

            public void setBeStatus(int beStatus) {
                this.beStatus = beStatus;
            }

            public void setBeUserAvatarFileName(String beUserAvatarFileName) {
                this.beUserAvatarFileName = beUserAvatarFileName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public void setMemreqUuid(String memreqUuid) {
                this.memreqUuid = memreqUuid;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setRoleId(int roleId) {
                this.roleId = roleId;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }

            public void setRoleNameEn(String roleNameEn) {
                this.roleNameEn = roleNameEn;
            }

            public void setUserAvatarFileName(String userAvatarFileName) {
                this.userAvatarFileName = userAvatarFileName;
            }

            public void setUserNickName(String userNickName) {
                this.userNickName = userNickName;
            }
        }
    }
}
