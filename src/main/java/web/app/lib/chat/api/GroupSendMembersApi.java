/*
 * Builds the paged request that lists the members of a group-send label or task, with the same
 * fields and paging as the error-member request but a different path, and defines Result for the
 * reply. Result keeps the page totals private and exposes only the records, and each Records entry
 * gives a memberUid and a chatType.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class GroupSendMembersApi implements IRequestApi, IRequestType {
    private String labelId;
    private int pageNumber;
    private int pageSize;
    private int pageStart;
    private String taskId;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/groupHair/getGroupHairUserList";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public GroupSendMembersApi setLabelId(String labelId) {
        this.labelId = labelId;
        return this;
    }

    /**
     * Page values are stored as given with no bounds check, so a 0 or negative page number or size
     * reaches the server unchanged.
     */
    public GroupSendMembersApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public GroupSendMembersApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public GroupSendMembersApi setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public GroupSendMembersApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public static class Result {
        private int current;
        private int hitCount;
        private List<?> orders;
        private int pages;
        private List<Records> records;
        private int searchCount;
        private int size;
        private int total;

        public static class Records {
            private int chatType;
            private String id;
            private String labelId;
            private String memberUid;

            public int getChatType() {
                return this.chatType;
            }

            public String getMemberUid() {
                return this.memberUid;
            }
        }

        /**
         * Returns the stored list itself; it is null when the reply carried no records field.
         */
        public List<Records> getRecords() {
            return this.records;
        }
    }
}
