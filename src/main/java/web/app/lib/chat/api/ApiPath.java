/*
 * Constant table of relative server paths, every one starting with /biz/, that the request classes
 * in this package return from getApi(). They are grouped by feature: message pinning, robots,
 * scheduled deletion, forwarding, mass sending, group settings and join requests, notices,
 * stickers, the translation account and chat links. Interface fields are implicitly public static
 * final, and each value is a compile-time constant, so the compiler copies it into every class
 * that reads it. After a path is edited, all its users must be recompiled.
 */
package web.app.lib.chat.api;

public interface ApiPath {
    /* 单聊靠置顶 */
    String singleMsgTop = "/biz/dialogs/setMsgTop";
    /**
     * The check and list queries for single-chat pinning share the /biz/dialogs prefix with the
     * setter above.
     */
    String singleMsgTopCheck = "/biz/dialogs/queryUserMsgStatus";
    String singleMsgTopList = "/biz/dialogs/queryUserTopMsgs";

    /* 群聊靠置顶 */
    String groupMsgTop = "/biz/group/setMsgTop";
    /**
     * Unlike groupMsgTop, which sits under /biz/group, the group pin status and list queries sit
     * under /biz/message, so no group path can be built from another's prefix.
     */
    String groupMsgTopCheck = "/biz/message/queryGroupMsgStatus";
    String groupMsgTopList = "/biz/message/queryGroupTopMsgList";
    /**
     * Differs from groupMsgTopList only in its last segment, queryGroupTopMsgs against
     * queryGroupTopMsgList, so the two are easy to swap by mistake.
     */
    String groupMsgTopListSuspension = "/biz/message/queryGroupTopMsgs"; //悬浮窗

    /* 机器人 */
    String robotCount = "/biz/robots/count";
    String robotList = "/biz/robots/list";

    /* 定时删除 */
    String scheduleSetInfo = "/biz/schedule/setDeletion";
    /**
     * Read side of scheduleSetInfo: setting goes to setDeletion and reading goes to query, under
     * the same /biz/schedule prefix.
     */
    String scheduleGetInfo = "/biz/schedule/query";

    /* 信息转发：信息转发的前置检查 */
    String messageForwardPreCheck = "/biz/message/messageForwardPrecheck";

    /* 群发信息：创建、查看、删除*/
    String groupSendCreateLabel = "/biz/groupHair/createHairGroup";
    /**
     * All mass-send paths share /biz/groupHair; the three list paths are get calls, and only
     * deleteHairMessage and sendHairMessage name a change.
     */
    String groupSendMembers = "/biz/groupHair/getGroupHairUserList";
    String groupSendErrorMember = "/biz/groupHair/getGroupHairErrorUserList";
    String groupSendMessages = "/biz/groupHair/getMessageList";
    String groupSendDelete = "/biz/groupHair/deleteHairMessage";
    String groupSendSendMessage = "/biz/groupHair/sendHairMessage";

    /* 群聊 功能禁言*/
    String groupGetGroupForbidStatus = "/biz/group/getGroupForbidState";
    String groupSaveGroupForbid = "/biz/group/groupForbidSendMsg";

    /* 群组动态*/
    String groupActivityShow = "/biz/group/groupActivityShow";

    /* 群组 私聊状态*/
    String groupPrivateChatStatusSet = "/biz/group/groupPrivateChatStatus";
    /* 群组 屏蔽 服务器通知*/
    String groupCloseServerMsgNotifyStatusSet = "/biz/group/updateGroupMessageInformStatus";
    /* 群组 屏蔽 通话 */
    String groupCloseCallStatusSet = "/biz/group/updateGroupNetCallStatus";
    /* 群组 是否显示历史消息 */
    String groupIsShowHistorySet = "/biz/group/isShowHistory";

    String groupGetForbid = "/biz/group/groupForbid";

    /**  修改群成员昵称  **/
    String groupNickNameModify = "/biz/group/groupNickName";

    /**  群屏蔽群聊天列表
     * 群列表搜索
     *  **/
    String groupFindAllForbid = "/biz/group/findAllForbid";

    /**  加群设置
     * **/
    //申请列表
    String groupApplyList =  "/biz/group/groupMemberReqGroupId";
    //申请列表(查看自己申请加入的群组)
    String groupApplyListByUserId =  "/biz/group/groupMemberReqUserId";
    //申请审核
    String groupApplyVerify = "/biz/group/groupMemberReqVerifyBatch";
    //加群审核
    String joinGroupVerify = "/biz/group/joinGroupStatus";

    //	获取群二维码展示
    String groupSaveShowQrCode = "/biz/group/groupQrcodeShow";
    //	修改群名称
    String groupNameModify = "/biz/group/groupName";

    /** 修改群头像 **/
    String groupAvatarModify = "/biz/group/updateGroupAvatar";

    /** 获取群信息 **/
    String groupGetInfo = "/biz/group/getGroupInfo";
    /** 获取群聊的群管理列表 **/
    String groupGetManagerList = "/biz/groupMember/listGroupManager";

    /** 群消息历史设置 **/
    String groupDeleteMemberHistory = "/biz/group/deleteGroupMemberHistory";

    /** 删除群 **/
    String groupDel = "/biz/group/dissolutionGroup";
    /** 退出群 **/
    String groupQuit = "/biz/group/quitGroup";

    /** 群组公告操作 **/
    //1.	群组公告列表
    String groupNoticeList = "/biz/group/groupNotice";
    //2.	群组公告一条详情
    String groupNoticeGetInfo = "/biz/group/groupNoticeOne";
    //3.	新建群组公告
    String groupNoticeCreate = "/biz/group/createGroupNotice";
    //4.	修改群组公告
    String groupNoticeModify = "/biz/group/updateGroupNotice";
    //5.	删除群组公告
    String groupNoticeDelete = "/biz/group/delGroupNotice";
    //6.	群组通告已读
    String groupNoticeRead = "/biz/group/groupNoticeRead";
    //7.	群组公告存在校验
    String groupNoticeCheck = "/biz/group/checkExists";

    /** 某个群组是否显示群聊音视频 **/
    String groupGetChatBizCall = "/biz/call/getGroupNetCallInfo";

    /** 动态表情 **/
    //1.搜索 表情包
    String stickersSearchList = "/biz/stickers/findList";

    //已使用：1.查询已使用的表情包列表
    String stickersPackageUsedGetList = "/biz/stickersSet/findYetUseList";
    //          2.添加表情包
    String stickersPackageUsedAdd = "/biz/stickersSet/add";
    //          3.删除表情包
    String stickersPackageUsedDelete = "/biz/stickersSet/remove";

    //表情包广场：  1.查询未使用的表情包列表
    String stickersPackageMallGetList = "/biz/stickersSet/findNotUseList";
    /**
     * Sticker-set details come from one of two paths, getInfo or getInfoByStickersId.
     */
    String stickersPackageDetail = "/biz/stickersSet/getInfo";
    String stickersPackageDetailByStickersId = "/biz/stickersSet/getInfoByStickersId";

    //收藏表情
    String stickersCollectGetList = "/biz/stickersCollect/findList";
    /**
     * Collected stickers use an add and remove pair under /biz/stickersCollect, mirroring the add
     * and remove pair under /biz/stickersSet.
     */
    String stickersCollectAdd = "/biz/stickersCollect/add";
    String stickersCollectDelete = "/biz/stickersCollect/remove";

    /**
     * Returned by CharacterAccountGetInfoApi.getApi(); it is the only path under /biz/translate.
     */
    String characterAccountGetInfo = "/biz/translate/account/info";
    /**
     * This path and the three chat-link paths below all sit under /biz/tag. They are returned by
     * ChatLinkUpdateApi, ChatLinkGetListApi, ChatLinkDeleteApi and ChatLinkCreateApi respectively.
     */
    String updateChatLink = "/biz/tag/update";

    String getChatLinkList = "/biz/tag/list";
    String deleteChatLink = "/biz/tag/remove";
    String createChatLink = "/biz/tag/add";
}
