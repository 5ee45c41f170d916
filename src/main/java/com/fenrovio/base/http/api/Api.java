/*
 * Holds the relative server paths used by the request classes. Each request object returns one of
 * these strings from getApi, and the host is supplied separately, as in ApplyForceOfflineApi's
 * getHost. Paths are grouped by prefix: /auth for account and login calls, /biz for business
 * features, and /file or /zim-file for uploads.
 */
package com.fenrovio.base.http.api;

/**
 * Fields without final can be reassigned at runtime by any code, and every request built
 * afterwards reads the new path. The final fields are fixed constants.
 */
public class Api {
    //扫码获得的ewm_key
    public static String authLogin = "/auth/web/login/scanEwmLogin";
    public static String getEncryptKey = "/auth/account/v2/generateEncryptKey";
    //验证密码
    public static String checkUserPassword = "/auth/user/checkUserPassword";
    public static String refreshIMToken = "/auth/account/autoImToken";
    //密码是否存在
    public static String userPswExist = "/auth/account/v2/checkUser";
    public static String weakPasswordCheck = "/auth/account/checkPassword";
    public static String sensitiveApi = "/biz/sensitive/v2/update";

    /**
     * health and getNodeInfo hold the same path, so both names reach one endpoint.
     */
    public static String health = "/biz/sso/connect";
    public static String getNodeInfo = "/biz/sso/connect";

    public static final String USER_INFO = "/biz/user/userInfo";
    public static final String SEND_APPLY = "/biz/friend/addFriend";
    public static final String BLACK_CHECK = "/biz/friend/blackState";
    public static final String BLACKLIST_OPERATE = "/biz/friend/friendBlack";
    public static final String getTranslateConfig = "/biz/userTranslate/all";
    public static final String uploadTranslateConfig = "/biz/userTranslate/uploadConfig";

    public static String collectAdd = "/biz/collect/save";
    public static String collectList = "/biz/collect/pageList";
    public static String collectDetail = "/biz/collect/details";
    public static String collectDelete = "/biz/collect/delete";
    public static String getUserAuthority = "/biz/user/getUserAuthority";
    public static final String getUserRoleAuthorityList = "/biz/user/getUserRoleAuthorityList";
    public static final String systemSettingInfo = "/biz/system/getSystemSetByuId";

    /**
     * Read by AppUpdateApi, whose reply is parsed into AppUpdateApi.UpdateResult.
     */
    public static final String update = "/biz/system/v2/getLatestVersion";
    public static String translateTo = "/biz/translate/translate";

    public static final String joinGroup = "/biz/group/groupMemberApplyJoin";
    public static final String errorAdd = "/biz/error/add";
    public static final String dnsReport = "/biz/dns/report";

    /**
     * Image upload uses the /file prefix, while general upload and the STS token below use
     * /zim-file.
     */
    public static String uploadImage = "/file/v1/uploadImage";

    //文件上传
    public static String uploadFile = "/zim-file/file/v1/upload";

    public static final String getRoleConfig = "/biz/system/getRoleConfig";

    /**
     * This has package-private access, so it is visible only inside com.fenrovio.base.http.api.
     */
    static final String messageForward = "/biz/message/messageForwarding";

    //官方建议
    public static String serverComplain = "/biz/feedback/addCompanyFeedBack";

    //私信反馈
    public static String systemComplain = "/biz/feedback/addFeedBack";

    public static String getStsToken = "/zim-file/file/v1/getSTS";

    public static String getConfig = "/biz/system/v2/getSystemConfig";
    /**
     * Creating and reading a QR code use separate paths, and reading goes through the group scan
     * path.
     */
    public static final String createQrCode = "/biz/scan/createScanContent/v2";
    public static final String resolverQrCode = "/biz/scan/group/readScanContent";

    /**
     * Team paths share the /biz/team prefix. teamHomeInfo carries a v2 segment, as do the update,
     * config, encrypt-key and QR-creation paths.
     */
    public static String teamList = "/biz/team/teamList";
    public static String createTeam = "/biz/team/createTeam";
    public static String teamHomeInfo = "/biz/team/home/v2";
    public static String teamShare = "/biz/team/share";
    public static String kickTeam = "/biz/team/kickTeam";
    public static String teamDetailInfo = "/biz/team/info";
    public static String updateTeamInfo = "/biz/team/update";
    public static String teamInviteCodeRandom = "/biz/team/getRandomCode";
    /**
     * Sits among the team paths but uses the /auth prefix; ApplyForceOfflineApi reads it.
     */
    public static final String applyUnban = "/auth/account/applyUnban";
    public static String groupActiveConfiguration = "/biz/group/activity/config/get";
    public static String defaultTeamShare = "/biz/team/defaultShare";
    public static String teamMemberList = "/biz/team/memberList";
    /**
     * The five quick-app paths cover create, update, delete, list and single lookup.
     */
    public static String quickWebCreate = "/biz/quickApps/createQuickApp";
    public static String quickWebUpdate = "/biz/quickApps/updateQuickApp";
    public static String quickWebDelete = "/biz/quickApps/deleteQuickApp";
    public static String quickWebGetList = "/biz/quickApps/selectQuickApps";
    public static String quickWebGetDetail = "/biz/quickApps/getQuickAppById";

    public static String inviteApi ="/biz/invitation/userInfo";

    public static String loginType = "/auth/account/getLoginTypes";

}
