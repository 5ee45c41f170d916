/*
 * Sends a scanned code's text together with the user's uid as a JSON request, and defines the
 * shapes a reply can take. Result carries a numeric code and its data as a raw string. FriendData,
 * GroupData and PcLoginData are typed shapes for user, group and PcLogin content. Every nested
 * type implements Serializable, so instances can be put into an Intent or Bundle and passed
 * between screens.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

/**
 * 解析扫描到的二维码内容
 */
public class QrCodeResolverApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.resolverQrCode;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * content is stored exactly as the setter receives it, with no trimming or checks.
     */
    private String content;
    private String userUid;

    public QrCodeResolverApi setContent(String content) {
        this.content = content;
        return this;
    }

    public QrCodeResolverApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /**
     * data is declared as a String rather than an object, so a caller has to parse it a second
     * time before reading typed fields. Nothing in this class does that parse.
     */
    public static class Result implements Serializable {
        private int code;
        private String data;

        public int getCode() {
            return code;
        }

        public String getData() {
            return data;
        }
    }

    /**
     * FriendData exposes only the uid, nested inside userInfo, so a caller must check userInfo for
     * null before reading the uid.
     */
    public static class FriendData implements Serializable {
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public static class UserInfo implements Serializable {
            private String uid;

            public String getUid() {
                return uid;
            }
        }
    }

    /**
     * GroupData combines the group's own info, whether the current user is already in it, a member
     * list and the uid of the sharer.
     */
    public static class GroupData implements Serializable {
        private GroupInfo groupInfo;
        private boolean isOnGroup;
        private List<GroupMemberListBean> groupMemberList;
        private String shareUserUid;
        /**
         * showGroupCountOfAdm is kept as a String, not a number, so callers must convert it before
         * doing any arithmetic with it.
         */
        private String showGroupCountOfAdm;

        public GroupInfo getGroupInfo() {
            return groupInfo;
        }

        public boolean isOnGroup() {
            return isOnGroup;
        }

        public List<GroupMemberListBean> getGroupMemberList() {
            return groupMemberList;
        }

        public String getShareUserUid() {
            return shareUserUid;
        }

        public String getShowGroupCountOfAdm() {
            return showGroupCountOfAdm;
        }

        public static class GroupInfo implements Serializable {
            private int groupStatus;
            private String gid;
            private String gName;
            private String avatar;
            private int groupMemberCount;
            /**
             * isNeedVerify and groupStatus are ints, not booleans, so callers compare them with
             * numbers. A key missing from the reply leaves them at 0.
             */
            private int isNeedVerify;

            public int getGroupStatus() {
                return groupStatus;
            }

            public String getGid() {
                return gid;
            }

            /**
             * The getter keeps the lower-case g after "get" so that it matches the field gName.
             */
            public String getgName() {
                return gName;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getGroupMemberCount() {
                return groupMemberCount;
            }

            public int getIsNeedVerify() {
                return isNeedVerify;
            }
        }

        /**
         * Each entry in groupMemberList gives one member's nickname, avatar file name and uid.
         */
        public static class GroupMemberListBean implements Serializable {
            private String nickName;
            private String userAvatarFileName;
            private String userUid;

            public String getNickName() {
                return nickName;
            }

            public String getUserAvatarFileName() {
                return userAvatarFileName;
            }

            public String getUserUid() {
                return userUid;
            }
        }
    }

    /**
     * PcLoginData holds deviceUuid and ewmKey as plain strings, with getters only and no setters.
     */
    public static class PcLoginData implements Serializable {
        private String deviceUuid;
        private String ewmKey;

        public String getDeviceUuid() {
            return deviceUuid;
        }

        public String getEwmKey() {
            return ewmKey;
        }
    }
}
