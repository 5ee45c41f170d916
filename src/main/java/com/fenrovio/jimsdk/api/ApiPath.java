/*
 * Central table of relative endpoint paths read by the request classes' getApi methods. Some
 * entries are mutable public statics, and groupGetChatCall and groupGetMemberInfo are
 * package-private finals, so only classes in this package, such as GroupGetMemberInfoApi, can read
 * those two.
 */
package com.fenrovio.jimsdk.api;

public class ApiPath {
    /**
     * token过期刷新接口
     */
    public static String refreshIMToken = "/auth/account/autoImToken";
    public static String getStsToken = "/zim-file/file/v1/getSTS";
    public static String translateGetChannelAndLanguageList = "/biz/translate/channelConfig";
    static final String groupGetChatCall = "/phone/group/getChatCall";
    static final String groupGetMemberInfo = "/biz/groupMember/getMemberByGidUid";

    public final static String refreshToken = "/auth/account/v2/autoToken";
    public final static String USER_INFO = "/biz/user/userInfo";
    public final static String robotList = "/biz/robots/list";
    public final static String messageDelHistoryMessage = "/biz/message/delHistoryMessage";
    public final static String friendRecommend = "/biz/friend/recommentFriend";
    public final static String errorAdd = "/biz/error/add";

}
