/*
 * Fetches the chat links of one dialog: dialog, tagType and userUid go as JSON to
 * ApiPath.getChatLinkList, and the reply fills Response, a list of ChatLinkDTO plus a groupNotice
 * flag. ChatLinkDTO identity rests on tagId alone, so two entries with the same id are equal even
 * when their name or url differ. That rule governs contains, remove and set membership on these
 * lists.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;
import java.util.Objects;

public class ChatLinkGetListApi implements IRequestApi, IRequestType {

    /* 聊天id */
    private String dialog;

    /* 链接类型 */
    private int tagType;

    /* 我的id */
    private String userUid;


    public ChatLinkGetListApi setDialog(String dialog) {
        this.dialog = dialog;
        return this;
    }

    public ChatLinkGetListApi setTagType(int tagType) {
        this.tagType = tagType;
        return this;
    }




    public ChatLinkGetListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.getChatLinkList;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }



    /**
     * There are getters but no setters, so only the parser fills it; conversationTagVos is null
     * rather than empty when nothing fills it.
     */
    public static class Response {
        private List<ChatLinkDTO> conversationTagVos;
        private boolean groupNotice;

        public List<ChatLinkDTO> getConversationTagVos() {
            return conversationTagVos;
        }

        /**
         * A primitive boolean, so it reads false when the reply does not set it.
         */
        public boolean isGroupNotice() {
            return groupNotice;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "conversationTagVos=" + conversationTagVos +
                    ", groupNotice=" + groupNotice +
                    '}';
        }
    }

    /**
     * 聊天链接DTO
     *
     */
    public static class ChatLinkDTO {
        /**
         * 链接ID
         */
        private String tagId;
        /**
         * 链接名称
         */
        private String tagName;
        /**
         * 链接
         */
        private String tagUrl;
        /**
         * 图标
         */
        private String tagIcon;
        /**
         * 创建者
         */
        private String ownerUId;

        /**
         * 序号
         */
        private long index;

        public String getTagIcon() {
            return tagIcon;
        }

        public String getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagUrl() {
            return tagUrl;
        }


        /**
         * tagName and tagUrl are the only settable fields, so an edit never touches tagId. The
         * entry therefore keeps its equality and hash code, even while it sits in a HashSet.
         */
        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        /**
         * getClass() is used rather than instanceof, so an instance of a subclass never equals a
         * ChatLinkDTO. Objects.equals makes two entries with a null tagId equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChatLinkDTO chatLinkDTO = (ChatLinkDTO) o;
            return Objects.equals(tagId, chatLinkDTO.tagId);
        }


        public void setTagUrl(String tagUrl) {
            this.tagUrl = tagUrl;
        }

        /**
         * Hashes the one field that equals compares, as the equals/hashCode contract requires. A
         * null tagId gives 31, because Objects.hash wraps it in a one-element array.
         */
        @Override
        public int hashCode() {
            return Objects.hash(tagId);
        }

        /**
         * ownerUId and index have no getters and appear only here.
         */
        @Override
        public String toString() {
            return "ChatLinkDTO{" +
                    "tagId='" + tagId + '\'' +
                    ", tagName='" + tagName + '\'' +
                    ", tagUrl='" + tagUrl + '\'' +
                    ", tagIcon='" + tagIcon + '\'' +
                    ", ownerUId='" + ownerUId + '\'' +
                    ", index=" + index +
                    '}';
        }
    }




}
