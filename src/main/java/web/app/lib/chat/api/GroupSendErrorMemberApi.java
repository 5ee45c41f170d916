/*
 * Builds the paged request for the users a group-send task failed to reach, posting labelId,
 * paging values, taskId and userUid as JSON, and defines Result as the shape of the paged reply.
 * Result keeps its paging totals private and exposes only the records list, and each Records entry
 * exposes just its chatType and errorUserUid.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class GroupSendErrorMemberApi implements IRequestApi, IRequestType {
    private String labelId;
    private int pageNumber;
    private int pageSize;
    private int pageStart;
    private String taskId;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/groupHair/getGroupHairErrorUserList";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public GroupSendErrorMemberApi setLabelId(String labelId) {
        this.labelId = labelId;
        return this;
    }

    /**
     * pageNumber and pageSize are forwarded as given; nothing here checks that they are positive,
     * so how 0 or a negative value is handled is up to the server.
     */
    public GroupSendErrorMemberApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public GroupSendErrorMemberApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public GroupSendErrorMemberApi setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public GroupSendErrorMemberApi setUserUid(String userUid) {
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
            private String errorMsg;
            private String errorUserUid;
            private String id;
            private String sendTime;
            private String taskId;

            public int getChatType() {
                return this.chatType;
            }

            public String getErrorUserUid() {
                return this.errorUserUid;
            }
        }

        /**
         * Returns the stored list itself, not a copy; it stays null if the reply never filled the
         * records field, so check before iterating.
         */
        public List<Records> getRecords() {
            return this.records;
        }
    }
}
