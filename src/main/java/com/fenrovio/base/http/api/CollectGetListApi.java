/*
 * Describes a paged list request. getApi supplies the path constant and getBodyType selects a JSON
 * body, with the user id and paging values set through chained setters. Response holds one page of
 * items together with totalCount. Each ItemsDTO carries body, the int codes ctype and mtype,
 * fromUid, icon, nickNameOrRemark, collectId and createTime, all readable only through getters.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏列表（分页）
 */
public class CollectGetListApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.collectList;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * Fields that are never set keep Java defaults: userUid is null and the three paging ints are
     * 0.
     */
    private String userUid;
    private int pageNumber;
    private int pageSize;
    private int pageStart;

    /**
     * Each setter returns this so a request builds in one chain, for example new
     * CollectGetListApi().setUserUid(uid).setPageNumber(1).setPageSize(20).
     */
    public CollectGetListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public CollectGetListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public CollectGetListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public CollectGetListApi setPageStart(int pageStart) {
        this.pageStart = pageStart;
        return this;
    }

    /**
     * Serializable along with every nested type, so a whole response can go through Java
     * serialization only while all of them stay Serializable.
     */
    public static class Response implements Serializable {
        private List<ItemsDTO> items;
        private int totalCount;

        public List<ItemsDTO> getItems() {
            return items;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public static class ItemsDTO implements Serializable {
            /**
             * Kept as a plain String, not as the nested Body type.
             */
            private String body;
            private int ctype;
            private String fromUid;
            private String icon;
            private int mtype;
            private String nickNameOrRemark;
            private String collectId;
            /**
             * createTime is a String, so it keeps whatever format the server sends.
             */
            private String createTime;

            public String getBody() {
                return body;
            }

            public int getCtype() {
                return ctype;
            }

            public String getFromUid() {
                return fromUid;
            }

            public String getIcon() {
                return icon;
            }

            public int getMtype() {
                return mtype;
            }

            public String getNickNameOrRemark() {
                return nickNameOrRemark;
            }

            public String getCollectId() {
                return collectId;
            }

            public String getCreateTime() {
                return createTime;
            }

            /**
             * A separate Serializable type whose size is a long, so file sizes beyond the int
             * range still fit.
             */
            public static class Body implements Serializable {
                private String name;
                private String path;
                private long size;

                public String getName() {
                    return name;
                }

                public String getPath() {
                    return path;
                }

                public long getSize() {
                    return size;
                }
            }
        }
    }
}
