/*
 * Flat settings record holding login and registration modes, friend and group limits, message
 * recall timing, video-source settings, two groups of storage settings and several domains. Most
 * values keep the text or numbers they arrived with and come back unchanged through plain getters,
 * so callers parse and interpret them. Only two accessors derive a value:
 * getEnableAudioAndVideoCalls turns the stored text into an int, and getMessageRecallTimeMilli
 * turns minutes into milliseconds. toString masks four key and secret fields when the object is
 * printed.
 */
package com.fenrovio.jimsdk.model;

import java.io.Serializable;

public class ConfigInfo implements Serializable {

    /**
     * 登录方式
     */
    private int loginMethod;
    /**
     * Stored as text, not boolean; nothing in this class parses it, so each caller decides which
     * strings mean allowed.
     */
    private String allowAddFriends;
    /**
     * A count kept as a String, so a caller that needs a number must parse it and handle null or
     * non-digit text itself.
     */
    private String contactsCount;                     //好友部数
    private String allowBeCreateGroup;                //被群聊
    private String showUserRead;                      //是都回执
    private String video_source_config_zg_appSign;    //zg服务app sign
    private String defaultCreateGroup;                //默认创建群
    /**
     * The video-source settings are spread over several video_source_config fields; this one and
     * the others are plain text with no defaults.
     */
    private String video_source_config;                    //视频的源
    private String video_source_config_zg_websocket_server_address_backup;
    private String projectLogo;               //logo
    /**
     * Like contactsCount, this limit is held as text, is null until set and is not parsed in this
     * class.
     */
    private String maxGroupCount;             //最大群数量
    private String video_source_config_zg_appId;
    private String video_source_config_zg_server_address;
    /**
     * One string holds all the default friend ids; this class does not define how several ids are
     * separated.
     */
    private String defaultFriendIds;          //默认朋友id
    private String video_source_config_zg_server_secret;
    private String projectName;               //项目名
    private String video_source_config_zg_callback_secret;
    private String url;
    /**
     * The NodeType annotation only documents the expected values dns, ip and unspecified; it
     * checks nothing, and setNodeType stores any string, including null.
     */
    @NodeType
    private String nodeType;

    /**
     * First group of storage settings; toString masks its access and secret keys, but their
     * getters return them unchanged.
     */
    private String oss_config_type;
    private String oss_config_bucket_name;
    private String oss_config_end_point;
    private String oss_config_access_key;     //key
    private String oss_config_secret_key;
    private String oss_config_region_id;

    /**
     * A primitive with no initializer, so it reads 0 until set; this class does not fix its unit.
     */
    private long groupMessageInterval;        //群消息间隔
    /**
     * An int rather than a boolean, so callers compare it against numbers; it is 0 when never set.
     */
    private int isMustInviteCode;             //是否必须填写邀请码


    /**
     * An int, unlike the long messageRecallTime, and it has no millisecond helper, so callers
     * convert it themselves.
     */
    private int groupMangerMessageRecallTime; //群消息的回收时间
    /**
     * Held in minutes, since getMessageRecallTimeMilli multiplies it by 60,000; 0 when never set.
     */
    private long messageRecallTime;           //消息回收时间
    private int onlyAllowAdminViewGroupPersonCount;


    /**
     * Kept as text so that either a number or a true/false string can be stored; it starts as "1",
     * so the getter reports calls as enabled on an object that was never set.
     */
    private String enableAudioAndVideoCalls = "1";    //是否打开音视频通话
    private String profilesActive;
    /**
     * Starts true, so version checks stay on unless something sets this to false.
     */
    private boolean verifyAppVersion = true;  //是否验证app的版本


    /**
     * Another video-source field, separate from the zg group and also plain text.
     */
    private String video_source_config_trtc_sdkAppId;

    private String tenantCode;             //企业代码
    /**
     * Starts true like verifyAppVersion; these field initializers run whenever an instance is
     * created through its constructor.
     */
    private boolean checkEnglishSymbol = true;         //是都检测英文符号
    private String captchaVersion;             //验证码版本
    /**
     * A primitive int like loginMethod, so it reads 0 when never set, which cannot be told apart
     * from an explicit 0.
     */
    private int registerMethod;                //注册方式

    /**
     * A long with no initializer, so it is 0 until set; its getter and setter keep the underscore
     * name.
     */
    private long member_active_points_interval;                  //成员活跃积分间隔

    /**
     * The accessors here are getHttpDnsDomain and setHttpDnsDomain, so a mapper that goes by
     * fields sees http_dns_domain while one that goes by accessors sees httpDnsDomain, and
     * renaming either side changes the key.
     */
    private String http_dns_domain;            //http域名
    /**
     * The field and its accessors are named differently in the same way as http_dns_domain, here
     * getAndroidKeppliveUrl, and sys_uploadlog_domain below does the same.
     */
    private String android_kepplive_url;
    private String sys_uploadlog_domain;        //日志上传域名

    /**
     * Second, separate group of storage settings with its own bucket, end point and put and get
     * domains; nothing in this class chooses between it and the oss_config group.
     */
    private String oss_obs_bucket_name;
    private String oss_obs_end_point;
    private String oss_obs_custom_domain_put;
    private String oss_obs_custom_domain_get;

    public String getAllowAddFriends() {
        return allowAddFriends;
    }

    public String getAllowBeCreateGroup() {
        return allowBeCreateGroup;
    }

    public String getAndroidKeppliveUrl() {
        return android_kepplive_url;
    }

    public String getCaptchaVersion() {
        return captchaVersion;
    }

    public String getContactsCount() {
        return contactsCount;
    }

    public String getDefaultCreateGroup() {
        return defaultCreateGroup;
    }

    public String getDefaultFriendIds() {
        return defaultFriendIds;
    }

    /**
     * Reads the stored text as an int: null or blank gives 1, and digits parse after trimming, so
     * " 0 " gives 0 and "2" gives 2. Any other text gives 1 only if it equals true ignoring case,
     * and 0 otherwise.
     */
    public int getEnableAudioAndVideoCalls() {
        // Whitespace-only text counts as blank because it is trimmed before the empty check.
        if (enableAudioAndVideoCalls == null || enableAudioAndVideoCalls.trim().isEmpty()) {
            return 1;
        }
        try {
            // Integer.parseInt accepts a sign but not a decimal point, so "-1" returns -1, while
            // "1.0" falls to the catch and returns 0.
            return Integer.parseInt(enableAudioAndVideoCalls.trim());
        } catch (NumberFormatException e) {
            // 如果不是数字格式，尝试处理true/false字符串
            if ("true".equalsIgnoreCase(enableAudioAndVideoCalls)) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public int getGroupMangerMessageRecallTime() {
        return groupMangerMessageRecallTime;
    }

    public long getGroupMessageInterval() {
        return groupMessageInterval;
    }

    public String getHttpDnsDomain() {
        return http_dns_domain;
    }

    public int getIsMustInviteCode() {
        return isMustInviteCode;
    }

    public int getLoginMethod() {
        return loginMethod;
    }

    public String getMaxGroupCount() {
        return maxGroupCount;
    }

    public long getMember_active_points_interval() {
        return member_active_points_interval;
    }

    public long getMessageRecallTime() {
        return messageRecallTime;
    }

    //分钟数转换为毫秒
    public long getMessageRecallTimeMilli() {
        // The left operand is a long, so the whole product is computed in long arithmetic: 5
        // minutes gives 5 * 60 * 1000 = 300000 ms, and a negative value stays negative.
        return messageRecallTime * 60 * 1000;
    }



    /**
     * Returns whatever was stored, which may be null or a string that is not one of the NodeType
     * constants.
     */
    public String getNodeType() {
        return nodeType;
    }

    public int getOnlyAllowAdminViewGroupPersonCount() {
        return onlyAllowAdminViewGroupPersonCount;
    }

    /**
     * Returns the key unmasked; only toString hides it.
     */
    public String getOss_config_access_key() {
        return oss_config_access_key;
    }

    public String getOss_config_bucket_name() {
        return oss_config_bucket_name;
    }

    public String getOss_config_end_point() {
        return oss_config_end_point;
    }

    public String getOss_config_region_id() {
        return oss_config_region_id;
    }

    /**
     * Also returned unmasked, unlike in toString.
     */
    public String getOss_config_secret_key() {
        return oss_config_secret_key;
    }

    public String getOss_config_type() {
        return oss_config_type;
    }

    public String getOss_obs_bucket_name() {
        return oss_obs_bucket_name;
    }

    public String getOss_obs_custom_domain_get() {
        return oss_obs_custom_domain_get;
    }

    public String getOss_obs_custom_domain_put() {
        return oss_obs_custom_domain_put;
    }

    public String getOss_obs_end_point() {
        return oss_obs_end_point;
    }

    public String getProfilesActive() {
        return profilesActive;
    }

    public String getProjectLogo() {
        return projectLogo;
    }

    public String getProjectName() {
        return projectName;
    }

    public int getRegisterMethod() {
        return registerMethod;
    }

    public String getShowUserRead() {
        return showUserRead;
    }

    public String getSysUploadlogDomain() {
        return sys_uploadlog_domain;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_source_config() {
        return video_source_config;
    }

    public String getVideo_source_config_trtc_sdkAppId() {
        return video_source_config_trtc_sdkAppId;
    }

    public String getVideo_source_config_zg_appId() {
        return video_source_config_zg_appId;
    }

    public String getVideo_source_config_zg_appSign() {
        return video_source_config_zg_appSign;
    }

    public String getVideo_source_config_zg_callback_secret() {
        return video_source_config_zg_callback_secret;
    }

    public String getVideo_source_config_zg_server_address() {
        return video_source_config_zg_server_address;
    }

    /**
     * Returned as stored; toString shows it as *** whenever it is not null.
     */
    public String getVideo_source_config_zg_server_secret() {
        return video_source_config_zg_server_secret;
    }

    public String getVideo_source_config_zg_websocket_server_address_backup() {
        return video_source_config_zg_websocket_server_address_backup;
    }

    public boolean isCheckEnglishSymbol() {
        return checkEnglishSymbol;
    }

    /**
     * True unless it has been set to false, because of the field initializer.
     */
    public boolean isVerifyAppVersion() {
        return verifyAppVersion;
    }

    public void setAllowAddFriends(String allowAddFriends) {
        this.allowAddFriends = allowAddFriends;
    }

    public void setAllowBeCreateGroup(String allowBeCreateGroup) {
        this.allowBeCreateGroup = allowBeCreateGroup;
    }

    public void setAndroidKeppliveUrl(String android_kepplive_url) {
        this.android_kepplive_url = android_kepplive_url;
    }

    public void setCaptchaVersion(String captchaVersion) {
        this.captchaVersion = captchaVersion;
    }

    public void setCheckEnglishSymbol(boolean checkEnglishSymbol) {
        this.checkEnglishSymbol = checkEnglishSymbol;
    }

    public void setContactsCount(String contactsCount) {
        this.contactsCount = contactsCount;
    }

    public void setDefaultCreateGroup(String defaultCreateGroup) {
        this.defaultCreateGroup = defaultCreateGroup;
    }

    public void setDefaultFriendIds(String defaultFriendIds) {
        this.defaultFriendIds = defaultFriendIds;
    }

    /**
     * Stores the decimal text of the number, so setEnableAudioAndVideoCalls(0) makes the getter
     * return 0.
     */
    public void setEnableAudioAndVideoCalls(int enableAudioAndVideoCalls) {
        this.enableAudioAndVideoCalls = String.valueOf(enableAudioAndVideoCalls);
    }
    /**
     * Stores the text as given, without trimming or checking; null or blank text later reads as 1,
     * and text that does not parse and is not true reads as 0.
     */
    public void setEnableAudioAndVideoCalls(String enableAudioAndVideoCalls) {
        this.enableAudioAndVideoCalls = enableAudioAndVideoCalls;
    }

    public void setGroupMangerMessageRecallTime(int groupMangerMessageRecallTime) {
        this.groupMangerMessageRecallTime = groupMangerMessageRecallTime;
    }

    public void setGroupMessageInterval(long groupMessageInterval) {
        this.groupMessageInterval = groupMessageInterval;
    }

    public void setHttpDnsDomain(String http_dns_domain) {
        this.http_dns_domain = http_dns_domain;
    }

    public void setIsMustInviteCode(int isMustInviteCode) {
        this.isMustInviteCode = isMustInviteCode;
    }

    public void setLoginMethod(int loginMethod) {
        this.loginMethod = loginMethod;
    }

    public void setMaxGroupCount(String maxGroupCount) {
        this.maxGroupCount = maxGroupCount;
    }

    public void setMember_active_points_interval(long member_active_points_interval) {
        this.member_active_points_interval = member_active_points_interval;
    }

    public void setMessageRecallTime(long messageRecallTime) {
        this.messageRecallTime = messageRecallTime;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public void setOnlyAllowAdminViewGroupPersonCount(int onlyAllowAdminViewGroupPersonCountOn) {
        this.onlyAllowAdminViewGroupPersonCount = onlyAllowAdminViewGroupPersonCountOn;
    }

    public void setOss_config_access_key(String oss_config_access_key) {
        this.oss_config_access_key = oss_config_access_key;
    }

    public void setOss_config_bucket_name(String oss_config_bucket_name) {
        this.oss_config_bucket_name = oss_config_bucket_name;
    }

    public void setOss_config_end_point(String oss_config_end_point) {
        this.oss_config_end_point = oss_config_end_point;
    }

    public void setOss_config_region_id(String oss_config_region_id) {
        this.oss_config_region_id = oss_config_region_id;
    }

    public void setOss_config_secret_key(String oss_config_secret_key) {
        this.oss_config_secret_key = oss_config_secret_key;
    }

    public void setOss_config_type(String oss_config_type) {
        this.oss_config_type = oss_config_type;
    }

    public void setOss_obs_bucket_name(String oss_obs_bucket_name) {
        this.oss_obs_bucket_name = oss_obs_bucket_name;
    }

    public void setOss_obs_custom_domain_get(String oss_obs_custom_domain_get) {
        this.oss_obs_custom_domain_get = oss_obs_custom_domain_get;
    }

    public void setOss_obs_custom_domain_put(String oss_obs_custom_domain_put) {
        this.oss_obs_custom_domain_put = oss_obs_custom_domain_put;
    }

    public void setOss_obs_end_point(String oss_obs_end_point) {
        this.oss_obs_end_point = oss_obs_end_point;
    }

    public void setProfilesActive(String profilesActive) {
        this.profilesActive = profilesActive;
    }

    public void setProjectLogo(String projectLogo) {
        this.projectLogo = projectLogo;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setRegisterMethod(int registerMethod) {
        this.registerMethod = registerMethod;
    }

    public void setShowUserRead(String showUserRead) {
        this.showUserRead = showUserRead;
    }

    public void setSysUploadlogDomain(String sys_uploadlog_domain) {
        this.sys_uploadlog_domain = sys_uploadlog_domain;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerifyAppVersion(boolean verifyAppVersion) {
        this.verifyAppVersion = verifyAppVersion;
    }

    public void setVideo_source_config(String video_source_config) {
        this.video_source_config = video_source_config;
    }

    public void setVideo_source_config_trtc_sdkAppId(String video_source_config_trtc_sdkAppId) {
        this.video_source_config_trtc_sdkAppId = video_source_config_trtc_sdkAppId;
    }

    public void setVideo_source_config_zg_appId(String video_source_config_zg_appId) {
        this.video_source_config_zg_appId = video_source_config_zg_appId;
    }

    public void setVideo_source_config_zg_appSign(String video_source_config_zg_appSign) {
        this.video_source_config_zg_appSign = video_source_config_zg_appSign;
    }

    public void setVideo_source_config_zg_callback_secret(String video_source_config_zg_callback_secret) {
        this.video_source_config_zg_callback_secret = video_source_config_zg_callback_secret;
    }

    public void setVideo_source_config_zg_server_address(String video_source_config_zg_server_address) {
        this.video_source_config_zg_server_address = video_source_config_zg_server_address;
    }

    public void setVideo_source_config_zg_server_secret(String video_source_config_zg_server_secret) {
        this.video_source_config_zg_server_secret = video_source_config_zg_server_secret;
    }

    public void setVideo_source_config_zg_websocket_server_address_backup(String video_source_config_zg_websocket_server_address_backup) {
        this.video_source_config_zg_websocket_server_address_backup = video_source_config_zg_websocket_server_address_backup;
    }

    /**
     * Prints fields as stored, except that keys and secrets that are set print as ***.
     * enableAudioAndVideoCalls shows the raw text, not the int from its
     * getter, and unset string fields print as 'null' inside quotes.
     */
    @Override
    public String toString() {
        // Exactly four fields are masked: the two video-source secrets and the two storage keys.
        // The check is only for null, so an empty string also prints as ***.
        return "ConfigInfo{" +
                "loginMethod=" + loginMethod +                                              //登录方式
                ", allowAddFriends='" + allowAddFriends + '\'' +
                ", contactsCount='" + contactsCount + '\'' +                                //好友数
                ", allowBeCreateGroup='" + allowBeCreateGroup + '\'' +
                ", showUserRead='" + showUserRead + '\'' +
                ", video_source_config_zg_appSign='" + video_source_config_zg_appSign + '\'' + //视频源sign
                ", defaultCreateGroup='" + defaultCreateGroup + '\'' +                      //默认创建群
                ", video_source_config='" + video_source_config + '\'' +                    //视频源
                ", video_source_config_zg_websocket_server_address_backup='" + video_source_config_zg_websocket_server_address_backup + '\'' + //备用服务地址
                ", projectLogo='" + projectLogo + '\'' +
                ", maxGroupCount='" + maxGroupCount + '\'' +                                //最大群数量
                ", video_source_config_zg_appId='" + video_source_config_zg_appId + '\'' +  //视频源app代码
                ", video_source_config_zg_server_address='" + video_source_config_zg_server_address + '\'' +  //视频源服务地址
                ", defaultFriendIds='" + defaultFriendIds + '\'' +                          //默认好友id
                ", video_source_config_zg_server_secret='" + (video_source_config_zg_server_secret == null ? null : "***") + '\'' +  //视频源服务密码
                ", projectName='" + projectName + '\'' +
                ", video_source_config_zg_callback_secret='" + (video_source_config_zg_callback_secret == null ? null : "***") + '\'' +
                ", url='" + url + '\'' +
                ", nodeType='" + nodeType + '\'' +     //dns unspecified ip
                ", oss_config_type='" + oss_config_type + '\'' +
                ", oss_config_bucket_name='" + oss_config_bucket_name + '\'' +       //bucket
                ", oss_config_end_point='" + oss_config_end_point + '\'' +
                ", oss_config_access_key='" + (oss_config_access_key == null ? null : "***") + '\'' +        //key
                ", oss_config_secret_key='" + (oss_config_secret_key == null ? null : "***") + '\'' +        //key
                ", oss_config_region_id='" + oss_config_region_id + '\'' +
                ", groupMessageInterval=" + groupMessageInterval +
                ", isMustInviteCode=" + isMustInviteCode +
                ", groupMangerMessageRecallTime=" + groupMangerMessageRecallTime +      //群回收消息时间
                ", messageRecallTime=" + messageRecallTime +                        //消息的回收时间
                ", onlyAllowAdminViewGroupPersonCount=" + onlyAllowAdminViewGroupPersonCount +
                ", enableAudioAndVideoCalls=" + enableAudioAndVideoCalls +          //开启音视频
                ", profilesActive='" + profilesActive + '\'' +
                ", verifyAppVersion=" + verifyAppVersion +                          //是否验证app版本
                ", tenantCode='" + tenantCode + '\'' +
                ", checkEnglishSymbol=" + checkEnglishSymbol +                      //检测英文
                ", captchaVersion='" + captchaVersion + '\'' +                      //验证码版本
                ", registerMethod=" + registerMethod +                              //注册方式
                ", http_dns_domain='" + http_dns_domain + '\'' +
                ", android_kepplive_url='" + android_kepplive_url + '\'' +
                ", sys_uploadlog_domain='" + sys_uploadlog_domain + '\'' +          //上传日志
                ", oss_obs_bucket_name='" + oss_obs_bucket_name + '\'' +
                ", oss_obs_end_point='" + oss_obs_end_point + '\'' +
                ", oss_obs_custom_domain_put='" + oss_obs_custom_domain_put + '\'' +
                ", oss_obs_custom_domain_get='" + oss_obs_custom_domain_get + '\'' +
                '}';
    }
}
