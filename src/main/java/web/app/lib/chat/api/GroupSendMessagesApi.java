/*
 * Builds the paged request that lists a user's group-send messages and defines the Serializable
 * beans used around it: file, video, image and text bodies, plus Result with its RecordsBean
 * entries. Request setters chain by returning this and are sent as a JSON body, while the bean
 * classes use void setters and plain getters. Several getters turn a null or empty string into ""
 * so callers can use the value without a null check, while the other string getters return the
 * field unchanged. Every nested class is Serializable, so instances can be stored or passed
 * through Java serialization.
 */
package web.app.lib.chat.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

public class GroupSendMessagesApi implements IRequestType, IRequestApi, Serializable {
    /**
     * pageNumber, pageSize and pageStart are all sent, and each of the three can be set through
     * its own chained setter below.
     */
    private int pageNumber;
    private int pageSize;
    private int pageStart;
    private String userUid;

    @Override
    @NonNull
    public String getApi() {
        return "/biz/groupHair/getMessageList";
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public GroupSendMessagesApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public GroupSendMessagesApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public GroupSendMessagesApi setPageStart(int pageStart) {
        this.pageStart = pageStart;
        return this;
    }

    public GroupSendMessagesApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /**
     * Bean for a file attachment; only getPath normalizes its value, so getExt, getName and
     * getType can return null.
     */
    public static class FileBody implements Serializable {
        private String ext;
        private String name;
        private String path;
        private long size;
        private String type;

        public String getExt() {
            return this.ext;
        }

        public String getName() {
            return this.name;
        }

        public String getPath() {
            // TextUtils.isEmpty is true for null and for a zero-length string, so both a missing
            // path and "" come back as "", never null; a path of a single space is not empty and
            // is returned as is.
            if (TextUtils.isEmpty(this.path)) {
                return "";
            }
            return this.path;
        }

        public long getSize() {
            return this.size;
        }

        public String getType() {
            return this.type;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Video bean whose width and height live in cWidth and cHeight; getWidth/getHeight and
     * setWidth/setHeight read and write those fields, so the accessor names differ from the field
     * names.
     */
    public static class VideoBody implements Serializable {
        private int cHeight;
        private String cImg;
        private int cWidth;
        private String ext;
        private long length;
        private String name;

        public String getExt() {
            return this.ext;
        }

        public int getHeight() {
            return this.cHeight;
        }

        public long getLength() {
            return this.length;
        }

        public String getName() {
            // Returns "" for a null or empty name; getExt gets no such treatment and can return
            // null.
            if (TextUtils.isEmpty(this.name)) {
                return "";
            }
            return this.name;
        }

        public int getWidth() {
            return this.cWidth;
        }

        /**
         * Same null-to-empty rule as getName, e.g. a cImg that was never set returns "" and
         * "a.jpg" returns "a.jpg".
         */
        public String getcImg() {
            if (TextUtils.isEmpty(this.cImg)) {
                return "";
            }
            return this.cImg;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setHeight(int height) {
            this.cHeight = height;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setWidth(int width) {
            this.cWidth = width;
        }

        public void setcImg(String cImg) {
            this.cImg = cImg;
        }
    }

    /**
     * Image bean; unlike VideoBody its width and height fields use their plain names, and its
     * image string is kept in iImg.
     */
    public static class ImageBody implements Serializable {
        private String ext;
        private int height;
        private String iImg;
        private String name;
        private long size;
        private int width;

        public String getExt() {
            return this.ext;
        }

        public int getHeight() {
            return this.height;
        }

        public String getName() {
            // An unset or empty name comes back as "", so string operations on the result never
            // meet null.
            if (TextUtils.isEmpty(this.name)) {
                return "";
            }
            return this.name;
        }

        public long getSize() {
            return this.size;
        }

        public int getWidth() {
            return this.width;
        }

        /**
         * Same rule for iImg: null or "" gives "", and any other string is returned unchanged.
         */
        public String getiImg() {
            if (TextUtils.isEmpty(this.iImg)) {
                return "";
            }
            return this.iImg;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setiImg(String iImg) {
            this.iImg = iImg;
        }
    }

    /**
     * Text bean whose getters return the fields exactly as stored, so content is null when it was
     * never set.
     */
    public static class TextBody implements Serializable {
        private String content;
        private String ext;

        public String getContent() {
            return this.content;
        }

        public String getExt() {
            return this.ext;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }
    }

    /**
     * Serializable paged reply: records holds this page's entries, while current, pages, size and
     * total carry the paging numbers the server sent; none of them is computed here.
     */
    public static class Result implements Serializable {
        private int current;
        private boolean hitCount;
        private List<?> orders;
        private int pages;
        private List<RecordsBean> records;
        private boolean searchCount;
        private int size;
        private int total;

        /**
         * One group-send message as the server lists it: the target group and user id lists, a
         * label and labelId, mtype, a send time, status, and errorCount beside totalCount. Getters
         * and setters pass values through unchanged, with none of the empty-string handling the
         * body beans use.
         */
        public static class RecordsBean implements Serializable {
            private String body;
            private int errorCount;
            private List<String> groupUidList;
            private long id;
            private String label;
            private long labelId;
            private int mtype;
            private String sendTime;
            private int status;
            private int totalCount;
            private List<String> userUidList;

            /**
             * body is returned exactly as stored; unlike the body beans' getters it is not mapped
             * from null to "".
             */
            public String getBody() {
                return this.body;
            }

            public int getErrorCount() {
                return this.errorCount;
            }

            public List<String> getGroupUidList() {
                return this.groupUidList;
            }

            public long getId() {
                return this.id;
            }

            public String getLabel() {
                return this.label;
            }

            public long getLabelId() {
                return this.labelId;
            }

            public int getMtype() {
                return this.mtype;
            }

            /**
             * sendTime is kept as the string the server sent and is not parsed here.
             */
            public String getSendTime() {
                return this.sendTime;
            }

            public int getStatus() {
                return this.status;
            }

            public int getTotalCount() {
                return this.totalCount;
            }

            public List<String> getUserUidList() {
                return this.userUidList;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public void setErrorCount(int errorCount) {
                this.errorCount = errorCount;
            }

            public void setGroupUidList(List<String> groupUidList) {
                this.groupUidList = groupUidList;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setLabelId(long labelId) {
                this.labelId = labelId;
            }

            public void setMtype(int mtype) {
                this.mtype = mtype;
            }

            public void setSendTime(String sendTime) {
                this.sendTime = sendTime;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            public void setUserUidList(List<String> userUidList) {
                this.userUidList = userUidList;
            }
        }

        public int getCurrent() {
            return this.current;
        }

        public List<?> getOrders() {
            return this.orders;
        }

        public int getPages() {
            return this.pages;
        }

        /**
         * Returns the stored list, not a copy, so changes made through it affect this Result; it
         * is null if records was never set.
         */
        public List<RecordsBean> getRecords() {
            return this.records;
        }

        public int getSize() {
            return this.size;
        }

        public int getTotal() {
            return this.total;
        }

        public boolean isHitCount() {
            return this.hitCount;
        }

        public boolean isSearchCount() {
            return this.searchCount;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public void setHitCount(boolean hitCount) {
            this.hitCount = hitCount;
        }

        public void setOrders(List<?> orders) {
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
    }
}
