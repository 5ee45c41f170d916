/*
 * Connects call requests from the app and call status events from the IM layer to the call screens
 * and to CallManager, which holds the state of the current call. The outgoing paths are start,
 * join and answer. Each checks the engine key and, except answering, that no call is in progress.
 * It then sets up CallManager and requests permissions before opening the call page. Incoming
 * events are converted to MsgBizCallContent and split by chat type and status. They lead to an
 * incoming-call floating window, member updates, or teardown of windows, activities and
 * CallManager. The isReceivedCloseEvent flag is shared between close handling and the pending
 * permission callbacks, so a call closed while permissions are asked for does not open its page or
 * window.
 */
package com.fenrovio.call

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.fenrovio.base.ability.CallAbilityManager
import com.fenrovio.base.utils.SpManager
import com.fenrovio.base.utils.ToastUtil
import com.fenrovio.call.activityex.CallParentActivity
import com.fenrovio.call.activityex.CallParentGroupActivity
import com.fenrovio.call.engine.zego.KeyCenter
import com.fenrovio.call.util.FloatPopHelperEx
import com.fenrovio.call.util.NotifyHelper
import com.fenrovio.call.util.PermissionUtils
import com.fenrovio.jimsdk.db.DbManager
import com.fenrovio.jimsdk.imageloader.ImageLoader
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBizCallContent
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.owen.im.OIM
import com.owen.im.callback.interfaces.GroupGetMemberInfoListener
import com.owen.im.internal.connect.db.model.GroupMember
import com.owen.im.internal.listener.AudioAndVideoCallListener
import com.owen.im.internal.model.message.call.BizCallEvent
import com.owen.im.internal.model.message.call.CallMemberDTO
import com.owen.im.internal.model.message.call.GroupCallEvent
import com.owen.im.internal.model.message.call.GroupCallNotifyEvent
import com.owen.im.internal.model.message.call.ICallEvent
import com.owen.im.internal.model.message.call.SingleCallEvent

/**
 * Writes zegoKey into the KeyCenter singleton on construction, so each new instance overwrites the
 * app id that checkAppIdInvalid reads.
 */
open class CallAbilityListenerImpl(zegoKey: Long) : CallAbilityManager.OnCallAbilityListener, AudioAndVideoCallListener {
    /**
     * 当前登录用户ID
     */
    private var selfId: String

    /**
     * The login user id is read once here and is not refreshed later; with no login info selfId
     * falls back to an empty string.
     */
    init {
        //用户id
        val loginModel = SpManager.getInstance().loginInfo
        selfId = loginModel?.userUID ?: ""

        //zego平台appid
        KeyCenter.getInstance()?.appID = zegoKey
    }

    /**
     * 校验app_id 合法性
     */
    @Suppress("WeakerAccess")
    open fun checkAppIdInvalid(): Boolean {
        // Reports invalid when the stored app id is zero or negative or the app sign is empty.
        // Every start, join and answer path calls this first and shows a toast instead of
        // continuing.
        return KeyCenter.getInstance()?.appID!! <= 0 || TextUtils.isEmpty(KeyCenter.getInstance()?.appSign)
    }

    /**
     * 是否正在通话中
     */
    override fun isOnCall(): Boolean {
        // Three sources count as being on a call, checked in order: a call activity in the stack,
        // the incoming-call floating window, or the call float pop. CallManager.isOnCall is not
        // part of this, so callers that need it combine the two themselves.
        if (getCallActivityExistsFromStack() != null) {//在通话页面
            return true
        }
        if (EasyFloat.isShow(POP_CALL_REQUEST_RECEIVE_TAG)) {//收到来电请求弹窗
            return true
        }
        return FloatPopHelperEx.isFloatPopShowing()
    }

    /**
     * 重启呼叫页面到前台
     */
    override fun restartCallPageToFront() {
        if (!isOnCall()) {
            return
        }

        // Targets the class of the call activity found in the stack, started from the top
        // activity; whether the existing instance is reused depends on that activity's launch
        // mode.
        val context = ActivityUtils.getTopActivity()
        // When the call is only represented by a floating window, no call activity exists and
        // nothing is started.
        val activity = getCallActivityExistsFromStack() ?: return
        val intent = Intent(context, activity.javaClass)
        context.startActivity(intent)
    }

    /**
     * 发起单人通话
     * @param isVideo 是否视频通话
     * @param chatId 对方id
     * @param name 对方name
     * @param head 对方头像
     */
    override fun startSingleCall(chatId: String?, name: String?, head: String?, isVideo: Boolean) {
        // The key check runs before the busy check, so an invalid key is reported even while a
        // call is in progress.
        if (checkAppIdInvalid()) {
            ToastUtil.showText(StringUtils.getString(R.string.call_engine_appid_invalid))
            return
        }
        // Null chatId, name or head are passed on as empty strings. Start status 1 is shared with
        // startGroupCall, while joinGroupCall uses 4 and answering from the incoming window uses 3
        // or 2.
        if (isOnCall()) {
            ToastUtil.showText(StringUtils.getString(R.string.call_tips_on_calling))
            return
        }
        //初始化数据管理者
        initCallManager(chatId ?: "", isVideo, false, 1)
        //添加通话者
        CallManager.addSingleCallMember(chatId ?: "", name ?: "", head ?: "")
        //跳转到通话页面
        jump2CallPage()
    }

    /**
     * 发起群聊通话
     * @param isVideo 是否视频通话
     * @param chatId 群聊id
     */
    override fun startGroupCall(chatId: String?, groupMembers: ArrayList<CallMemberDTO>?, isVideo: Boolean) {
        // Same guards as startSingleCall; a null member list becomes an empty list, so no initial
        // members are added here before the page opens.
        if (checkAppIdInvalid()) {
            ToastUtil.showText(StringUtils.getString(R.string.call_engine_appid_invalid))
            return
        }
        if (isOnCall()) {
            ToastUtil.showText(StringUtils.getString(R.string.call_tips_on_calling))
            return
        }
        //初始化数据管理者
        initCallManager(chatId ?: "", isVideo, true, 1)
        //添加初始通话成员
        CallManager.addGroupCallMembers(groupMembers ?: ArrayList())
        //跳转到通话页面
        jump2CallPage()
    }

    /**
     * 群邀请成员加入通话
     * @param callId 通话房间id
     * @param groupMembers 要邀请的群成员列表
     */
    override fun addGroupCallMembers(callId: String?, groupMembers: ArrayList<CallMemberDTO>?) {
        // Needs an ongoing call and a callId equal to CallManager.callId. The not-on-call case
        // shows a toast, a mismatched id returns silently, and two null ids compare equal and let
        // the request through.
        if (!isOnCall()) {
            ToastUtil.showText(StringUtils.getString(R.string.call_tips_not_on_calling))
            return
        }

        if (callId != CallManager.callId) {
            return
        }

        // The callback compares b to true, so a null result counts as failure and its content
        // becomes the toast text.
        CallManager.callAddMemberApi(groupMembers ?: ArrayList()) { b, content ->
            if (b == true) {
                ToastUtil.showText(StringUtils.getString(R.string.call_tips_group_invite_success))
            } else {
                ToastUtil.showText(content)
            }
        }
    }

    /**
     * 加入群聊通话
     * @param isVideo 是否视频通话
     * @param chatId 群聊id
     * @param callId 通话房间id
     */
    override fun joinGroupCall(isVideo: Boolean, chatId: String?, callId: String?) {
        // Unlike the start paths, only the call id is given to CallManager.initCallInfo and no
        // members are added before the page opens.
        if (checkAppIdInvalid()) {
            ToastUtil.showText(StringUtils.getString(R.string.call_engine_appid_invalid))
            return
        }
        if (isOnCall()) {
            ToastUtil.showText(StringUtils.getString(R.string.call_tips_on_calling))
            return
        }
        //初始化数据管理者
        initCallManager(chatId ?: "", isVideo, true, 4)
        //初始化通话信息
        CallManager.initCallInfo(callId ?: "")
        //跳转到通话页面
        jump2CallPage()
    }

    /**
     * Cleared when a permission request starts in jump2CallPage or showCallRequestReceiveDialog,
     * set by onCloseCall, and read in their granted callbacks. If a close arrived in between, the
     * callback skips opening the page or window and clears the flag; the denied callbacks clear it
     * too.
     */
    private var isReceivedCloseEvent = false
    /**
     * With a null callback no permission request is made at all.
     */
    override fun checkCallPermission(isVideo: Boolean, callback: (() -> Unit)?) {
        callback?.let { PermissionUtils.requestCallPermission(isVideo, it) }
    }

    /**
     * 通话状态已经发生变化
     */
    override fun onCallStatusChanged(event: ICallEvent?) {
        // A null event is ignored. Events that are not BizCallEvent go to dispatchLegacyCallEvent,
        // which rebuilds them as MsgBizCallContent. A BizCallEvent is dropped if the converter
        // returns null. Chat type 0 goes to single-call handling, and any other value goes to
        // group handling.
        event?.let {
            if (it !is BizCallEvent) {//已废弃
                dispatchLegacyCallEvent(event)
                return
            }

            val callEvent = OIMMsgBeanConverterUtils.convertBizCallEvent(it)
            if (null == callEvent) {
                return
            }

            if (callEvent.getChatType() == 0) {//单聊事件
                onSingleCallEvent(callEvent)
            } else {
                onGroupCallEvent(callEvent)
            }
        }
    }

    /**
     * 应用前后台状态已经发生变化
     */
    override fun updateAppStatus(isFront: Boolean) {
        // The call page is only brought forward when the app moves to the foreground and a call
        // activity is in the stack. If the float pop is showing and overlay permission is granted,
        // the page stays behind. It is started when the pop is missing or permission is not
        // granted.
        if (!isFront) {
            return
        }

        //是否有通话页面
        val activity = getCallActivityExistsFromStack()
        if (activity == null) {
            return
        }

        //是否有悬浮框
        if (FloatPopHelperEx.isFloatPopShowing()) {
            //检测悬浮框权限
            if (PermissionUtils.checkFloatPermissionNoRequest(ActivityUtils.getTopActivity())) {
                return
            }
        }

        //通话页面拉起到前台
        val context = ActivityUtils.getTopActivity()
        val intent = Intent(context, activity.javaClass)
        context.startActivity(intent)
    }

    private fun dispatchLegacyCallEvent(event: ICallEvent) {
        // Only SingleCallEvent, GroupCallNotifyEvent and GroupCallEvent are handled; any other
        // ICallEvent is ignored.
        when (event) {
            is SingleCallEvent -> onLegacySingleCallEvent(event)
            is GroupCallNotifyEvent -> onLegacyGroupCallNotifyEvent(event)
            is GroupCallEvent -> onLegacyGroupCallEvent(event)
            else -> Unit
        }
    }

    private fun onSingleCallEvent(event: MsgBizCallContent) {
        // Status 1 shows the incoming window and 6 confirms acceptance for the matching call.
        // Statuses 2, 3, 4, 5, 7, 8, 11 and 12 all go through onCloseCall, which decides whether
        // the event concerns the current call. Other statuses are ignored.
        when (event.getStatus()) {
            1 -> onSingleCallReceive(event)
            6 -> onAcceptCall(event)
            2, 3, 4, 5, 7, 8, 11, 12,
            -> onCloseCall(event)
            else -> Unit
        }
    }

    /**
     * 收到单人来电
     */
    private fun onSingleCallReceive(eventNew: MsgBizCallContent) {
        // A second incoming call while busy is dropped without any sign. Name and avatar come from
        // the local contact table for the initiator and stay empty when no contact is found; call
        // mode 2 is passed as video.
        if (isOnCall()) {
            return
        }


        //查询db通讯录获取昵称和头像
        val model = DbManager.getInstance().contactManager.getContact(eventNew.getInitiatorId())
        val callId = eventNew.getCallId()
        val chatId = eventNew.getChatId()
        val roomId = eventNew.getRoomId()
        val token = eventNew.getToken()
        val timeout = eventNew.getTimeout()
        val userId = eventNew.getInitiatorId()
        val userName: String = model?.nickNameOrRemark ?: ""
        val userAvatar: String = model?.avatar ?: ""
        showCallRequestReceiveDialog(callId, chatId, roomId, token, timeout, userId, userName, userAvatar, eventNew.getCallMode() == 2, isGroupCall = false, groupMembers = null)
    }

    private fun onAcceptCall(event: MsgBizCallContent) {
        // Acceptance only applies when its call id equals CallManager.callId.
        if (event.getCallId() != CallManager.callId) {
            return
        }

        CallManager.notifySingleConfirm()
    }

    /**
     * Shared teardown for single and group close events, rebuilt legacy events and closeCall. When
     * it applies, it dismisses the incoming window and stops the notification, discards the float
     * pop, finishes every call activity and the invite page, then releases CallManager. Release
     * comes last so the float pop is discarded using isVideo() of the call still held.
     */
    private fun onCloseCall(event: MsgBizCallContent) {
        // Set for a close event that applies, or while no call is held, so it cancels a pending
        // permission callback in jump2CallPage or showCallRequestReceiveDialog.
        val applies = shouldApplyCloseCall(event)
        if (applies || !(isOnCall() || CallManager.isOnCall)) {
            isReceivedCloseEvent = true
        }
        //是否需要处理此关闭通话事件
        if (!applies) {
            // A close for a different call leaves everything open; for example, with callId A
            // held, a group event carrying callId B returns here.
            return
        }

        //关闭所有悬浮框
        hideCallRequestReceiveDialog()
        FloatPopHelperEx.hideFloatPopByDiscard(CallManager.isVideo())

        //关闭通话页面
        finishCallActivity()

        //关闭群聊邀请成员页面
        finishGroupCallInviteActivity()

        //释放数据管理者
        CallManager.release()
    }

    /**
     * Self membership is tested with contains on a CallMemberDTO holding only selfId, so it relies
     * on CallMemberDTO's equality. Status 1 shows the window only to listed users, and 6 and 10
     * add joiners. Status 9 shows the window to listed users and otherwise adds invitees, and 8
     * and 11 close. Statuses 2, 3, 4, 5, 7 and 12 close when the user is listed and otherwise
     * remove the listed members.
     */
    private fun onGroupCallEvent(event: MsgBizCallContent) {
        when (event.getStatus()) {
            1 -> {
                val members = event.getMembers()
                val self = CallMemberDTO()
                self.id = selfId
                if (members.contains(self)) {//当前用户在通话被邀请人列表中
                    onGroupCallReceive(event)
                }
            }
            6, 10 -> onGroupCallJoin(event)
            9 -> {
                val members = event.getMembers()
                val self = CallMemberDTO()
                self.id = selfId
                if (members.contains(self)) {//当前用户在通话被邀请人列表中
                    onGroupCallReceive(event)
                } else {
                    onGroupCallInvite(event)
                }
            }
            8, 11 -> onCloseCall(event)
            2, 3, 4, 5, 7, 12,
            -> {
                // A null member list skips the self check and goes straight to member removal.
                if (event.getMembers() != null) {
                    val members = event.getMembers()
                    val self = CallMemberDTO()
                    self.id = selfId
                    if (members.contains(self)) {//自己离开通话，等同于关闭了通话
                        onCloseCall(event)
                        return
                    }
                }
                onGroupCallLeave(event)
            }
            else -> Unit
        }
    }

    /**
     * 收到群通话邀请
     */
    private fun onGroupCallReceive(eventNew: MsgBizCallContent) {
        // Uses the cached group member for the initiator only when it has both a nickname and an
        // avatar. Otherwise it fetches member info and shows the window from the callback, so the
        // busy check above runs only before that fetch.
        if (isOnCall()) {
            return
        }

        val member = OIM.getInstance().groupMemberManager.getMember(
                eventNew.getChatId(), eventNew.getInitiatorId()
        )

        if (member == null || TextUtils.isEmpty(member.showNickName) || TextUtils.isEmpty(member.userAvatar)) {
            //查询群成员获取昵称和头像
            OIM.getInstance().groupMemberManager.getGroupMemberInfo(eventNew.getChatId(), eventNew.getInitiatorId(), object : GroupGetMemberInfoListener {
                override fun onFail(errCode: Int, errMsg: String?) {
                    val callId = eventNew.getCallId()
                    val chatId = eventNew.getChatId()
                    val roomId = eventNew.getRoomId()
                    val token = eventNew.getToken()
                    val timeout = eventNew.getTimeout()
                    // On failure the dialog still shows, using whatever the cached member has.
                    // With no cached member, the initiator id is used and the name and avatar are empty.
                    val userId = member?.userUid ?: eventNew.getInitiatorId()
                    val userName: String = member?.showNickName ?: ""
                    val userAvatar: String = member?.userAvatar ?: ""
                    showCallRequestReceiveDialog(callId, chatId, roomId, token, timeout, userId, userName, userAvatar, eventNew.getCallMode() == 2, isGroupCall = true, eventNew.getGroupMembers())
                }

                override fun onSuccess(data: GroupMember?) {
                    val callId = eventNew.getCallId()
                    val chatId = eventNew.getChatId()
                    val roomId = eventNew.getRoomId()
                    val token = eventNew.getToken()
                    val timeout = eventNew.getTimeout()
                    // A null member here gives an empty user id, unlike onFail, which keeps the
                    // initiator id.
                    val userId = data?.userUid ?: ""
                    val userName: String = data?.showNickName ?: ""
                    val userAvatar: String = data?.userAvatar ?: ""
                    showCallRequestReceiveDialog(callId, chatId, roomId, token, timeout, userId, userName, userAvatar, eventNew.getCallMode() == 2, isGroupCall = true, eventNew.getGroupMembers())
                }
            })
        } else {
            val callId = eventNew.getCallId()
            val chatId = eventNew.getChatId()
            val roomId = eventNew.getRoomId()
            val token = eventNew.getToken()
            val timeout = eventNew.getTimeout()
            val userId = member.userUid ?: ""
            val userName: String = member.showNickName ?: ""
            val userAvatar: String = member.userAvatar ?: ""
            showCallRequestReceiveDialog(callId, chatId, roomId, token, timeout, userId, userName, userAvatar, eventNew.getCallMode() == 2, isGroupCall = true, eventNew.getGroupMembers())
        }
    }

    /**
     * 群通话邀请
     */
    private fun onGroupCallInvite(event: MsgBizCallContent) {
        // Applies only while CallManager holds a call with the same call id; invitations for other
        // calls are dropped.
        if (!(CallManager.isOnCall && event.getCallId() == CallManager.callId)) {
            return
        }

        //添加成员，房间有人邀请其他人进入
        CallManager.notifyGroupMemberInvite(event.getMembers())
    }

    /**
     * 群通话加入
     */
    private fun onGroupCallJoin(event: MsgBizCallContent) {
        // Same call-id guard as onGroupCallInvite, so joins for other calls are dropped.
        if (!(CallManager.isOnCall && event.getCallId() == CallManager.callId)) {
            return
        }

        //添加成员，房间有人主动加入
        CallManager.notifyGroupMemberJoin(event.getMembers())
    }

    /**
     * 群通话成员离开
     */
    private fun onGroupCallLeave(event: MsgBizCallContent) {
        // The first guard drops the event when it does not match the current call and there is
        // neither a call activity nor an incoming window.
        if (!shouldApplyCloseCall(event) && getCallActivityExistsFromStack() == null && !EasyFloat.isShow(POP_CALL_REQUEST_RECEIVE_TAG)) {
            return
        }

        // The second guard drops it when CallManager holds no call and no call activity exists, so
        // a showing incoming window alone passes only if CallManager.isOnCall is true.
        if (!CallManager.isOnCall && getCallActivityExistsFromStack() == null) {
            return
        }

        //移除成员
        CallManager.notifyGroupMemberLeave(event.getMembers(), event.getStatus() == 3 || event.getStatus() == 12)

        // Statuses 3 and 12 set the second flag of notifyGroupMemberLeave. After removal, the
        // whole call closes if only the current user, or nobody, remains in
        // CallManager.callMembers.
        if (shouldAutoCloseGroupCallAfterMemberLeave()) {
            onCloseCall(event)
        }
    }

    /**
     * Returns the first activity in ActivityUtils' list accepted by isCallParentActivity, or null
     * when none is found.
     */
    private fun getCallActivityExistsFromStack(): CallParentActivity<*>? {
        for (activity in ActivityUtils.getActivityList()) {
            if (isCallParentActivity(activity)) {
                return activity as CallParentActivity<*>
            }
        }
        return null
    }

    /**
     * Finishes every matching activity, not just the first one found.
     */
    private fun finishCallActivity() {
        for (activity in ActivityUtils.getActivityList()) {
            if (isCallParentActivity(activity)) {
                activity.finish()
            }
        }
    }

    private fun finishGroupCallInviteActivity() {
        for (activity in ActivityUtils.getActivityList()) {
            // Matched by its fully qualified class name as a string, so moving or renaming that
            // class stops it from being found.
            if ("com.fenrovio.imsdk.contact.activity.ContactRemoveActivity" == activity.javaClass.name) {
                activity.finish()
            }
        }
    }

    /**
     * Takes the current user's id, nickname and avatar from stored user info, each falling back to
     * an empty string, and hands them to CallManager.init with the start status.
     */
    private fun initCallManager(
            chatId: String, isVideo: Boolean,
            isGroupCall: Boolean,
            callStartStatus: Int,
    ) {
        //用户信息
        val userInfoModel = SpManager.getInstance().userInfo
        val userId = userInfoModel?.userUid ?: ""
        val userName = userInfoModel?.nickname ?: ""
        val userAvatar = userInfoModel?.avatar ?: ""
        CallManager.init(chatId, isVideo, isGroupCall, userId, userName, userAvatar, callStartStatus)
    }

    /**
     * Used when answering from the incoming window: after the basic init, it stores the call id,
     * room id, token and timeout taken from the event.
     */
    private fun initCallManager(
            chatId: String, isVideo: Boolean,
            isGroupCall: Boolean,
            callStartStatus: Int,
            callId: String,
            roomId: String,
            token: String,
            timeout: Int,
    ) {
        initCallManager(chatId, isVideo, isGroupCall, callStartStatus)
        CallManager.initCallInfo(callId, roomId, token, timeout)
    }

    /**
     * For a single-chat event with an active session, this applies when the current chat id
     * matches the event's chat, initiator or target id. CallManager.chatId is used, else the
     * single member's id. It also applies when a call is active and the status is terminal with a
     * blank or matching call id. Otherwise, the stored call id decides, or any held call when none
     * is stored.
     */
    private fun shouldApplyCloseCall(event: MsgBizCallContent): Boolean {
        val hasCallContext = isOnCall()
        val activeCall = CallManager.isOnCall

        if (event.getChatType() == 0) {
            val currentChatId = CallManager.chatId ?: CallManager.callSingleMember?.id
            val hasActiveSession = hasCallContext || activeCall || !CallManager.callId.isNullOrEmpty()
            if (hasActiveSession) {
                if (!currentChatId.isNullOrEmpty() && (currentChatId == event.getChatId() || currentChatId == event.getInitiatorId() || currentChatId == event.getTargetId())) {
                    return true
                }

                // With an active call, a terminal status closes it when the event has no call id or the same call id.
                if ((hasCallContext || activeCall) && isTerminalCallStatus(event.getStatus()) && (event.getCallId().isNullOrEmpty() || event.getCallId() == CallManager.callId)) {
                    return true
                }
            }
        }

        val currentCallId = CallManager.callId
        // Example: with stored callId A, an event carrying A applies, one carrying B does not, and
        // one with a blank call id applies.
        if (!currentCallId.isNullOrEmpty()) {
            return if (!event.getCallId().isNullOrEmpty()) event.getCallId() == currentCallId else true
        }

        return hasCallContext || activeCall
    }

    /**
     * The same eight statuses that onSingleCallEvent routes to onCloseCall.
     */
    private fun isTerminalCallStatus(status: Int) =
        status == 2
            || status == 3
            || status == 12
            || status == 4
            || status == 5
            || status == 7
            || status == 11
            || status == 8

    /**
     * Example: members [self] gives true and the call closes; [self, other] gives false; a null or
     * empty list gives true. Single calls never auto-close here.
     */
    private fun shouldAutoCloseGroupCallAfterMemberLeave(): Boolean {
        if (!CallManager.isGroupCall) {
            return false
        }

        val members = CallManager.callMembers
        if (members.isNullOrEmpty()) {
            return true
        }

        for (item in members) {
            if (item.id != selfId) {
                return false
            }
        }

        return true
    }

    private fun onLegacySingleCallEvent(event: SingleCallEvent) {
        // Only the discard state is handled. The peer is whichever of from_id and to_id is not the
        // current user. The rebuilt event has chat type 0 and no status set, so
        // shouldApplyCloseCall judges it by chat id and call id.
        if (event.state != "discard") {
            return
        }

        val chatId = if (selfId == event.from_id) event.to_id else event.from_id
        val callEvent = MsgBizCallContent().apply {
            setCallId(event.hash)
            setChatId(chatId)
            setChatType(0)
        }
        onCloseCall(callEvent)
    }

    private fun onLegacyGroupCallNotifyEvent(event: GroupCallNotifyEvent) {
        // discard becomes a group close; leave becomes a leave event with at most the one user id,
        // and a null or empty user_id passes an empty member list.
        when (event.action) {
            "discard" -> {
                val callEvent = MsgBizCallContent().apply {
                    setCallId(event.hash)
                    setChatId(event.chat_id)
                    setChatType(1)
                }
                onCloseCall(callEvent)
            }

            "leave" -> {
                val members = ArrayList<CallMemberDTO>()
                event.user_id?.takeIf { it.isNotEmpty() }?.let { userId ->
                    members.add(CallMemberDTO().apply { id = userId })
                }
                val callEvent = MsgBizCallContent().apply {
                    setCallId(event.hash)
                    setChatId(event.chat_id)
                    setChatType(1)
                    setMembers(members)
                }
                onGroupCallLeave(callEvent)
            }

            else -> Unit
        }
    }

    private fun onLegacyGroupCallEvent(event: GroupCallEvent) {
        if (event.action != "leave") {
            return
        }

        // Member ids are taken from args, skipping empty ones; only when none remain are the
        // participants used instead.
        val members = ArrayList<CallMemberDTO>()
        event.args?.forEach { memberId ->
            if (!TextUtils.isEmpty(memberId)) {
                members.add(CallMemberDTO().apply { id = memberId })
            }
        }
        if (members.isEmpty()) {
            event.participants?.let { participants ->
                for (member in participants) {
                    members.add(member)
                }
            }
        }

        val callEvent = MsgBizCallContent().apply {
            setCallId(event.hash)
            setChatId(event.chat_id)
            setChatType(1)
            setMembers(members)
        }
        onGroupCallLeave(callEvent)
    }


    private fun jump2CallPage() {
        // The flag is cleared before asking, so only a close arriving while the request is pending
        // cancels it. Once permission is granted, the incoming window is dismissed, with the
        // notification stopped only when the start status is 3. The page then opens unless a close
        // came in.
        isReceivedCloseEvent = false
        PermissionUtils.requestCallPermission(CallManager.isVideo(), {
            val callStartStatus = CallManager.callStartStatus
            //关闭所有悬浮框
            hideCallRequestReceiveDialog(callStartStatus == 3)
            if (isReceivedCloseEvent) {
                isReceivedCloseEvent = false
                return@requestCallPermission
            }

            //跳转到通话页面
            CallManager.startCallPage()
        }, {
            isReceivedCloseEvent = false
        })
    }

    private fun showCallRequestReceiveDialog(callId: String, chatId: String, roomId: String, token: String, timeout: Int, userId: String, userName: String, userAvatar: String, isVideo: Boolean, isGroupCall: Boolean, groupMembers: List<CallMemberDTO>?) {
        isReceivedCloseEvent = false
        // Checks overlay permission against the top activity, or the application when there is
        // none. The window uses the fixed tag that isOnCall, onGroupCallLeave and
        // hideCallRequestReceiveDialog look up.
        PermissionUtils.checkFloatPermission(ActivityUtils.getTopActivity() ?: Utils.getApp(), {
            if (isReceivedCloseEvent) {
                isReceivedCloseEvent = false
                return@checkFloatPermission
            }
            // The top activity is read again because it can change while permission is asked for;
            // a missing or destroyed one shows nothing.
            val act = ActivityUtils.getTopActivity() ?: return@checkFloatPermission
            if (act.isDestroyed) {
                return@checkFloatPermission
            }
            //拨打来电弹窗
            EasyFloat.with(act).setTag(POP_CALL_REQUEST_RECEIVE_TAG)
                    .setLayout(R.layout.pop_call_request_receive) { view: View ->
                        //昵称
                        val tvNickName = view.findViewById<TextView>(R.id.tv_nickname)
                        tvNickName.text = userName

                        //模式
                        val tvMode = view.findViewById<TextView>(R.id.tv_mode)
                        // Picks one of four texts: group video, video, group audio or audio, with
                        // the group case checked first.
                        val mode = if (isGroupCall && isVideo) R.string.call_wait_for_answer_self_video_group else if (isVideo) R.string.call_wait_for_answer_self_video else if (isGroupCall) R.string.call_wait_for_answer_self_audio_group else R.string.call_wait_for_answer_self_audio
                        tvMode.setText(mode)

                        //头像
                        ImageLoader.getInstance().load(userAvatar).placeholder(
                                R.drawable.default_avatar
                        ).error(R.drawable.default_avatar).into(view.findViewById(R.id.iv_head))

                        //接听
                        val ivAnswer = view.findViewById<ImageView>(R.id.bt_answer)
                        val drawable = if (isVideo) R.drawable.icon_camera_on else R.drawable.icon_answer
                        val drawableId = ResourceUtils.getDrawable(drawable)
                        ivAnswer.setImageDrawable(drawableId)
                        // The answer button starts with status 3 and a tap elsewhere on the window
                        // with status 2. Both reuse the event's call id, room, token and timeout.
                        ClickUtils.applySingleDebouncing(
                                ivAnswer,
                        ) {
                            resolveClickCallRequestReceiveDialog(chatId, isVideo, isGroupCall, 3, callId, roomId, token, timeout, userId, userName, userAvatar, groupMembers)
                        }

                        //挂断
                        val ivHangUp = view.findViewById<View>(R.id.bt_hangup)
                        ClickUtils.applySingleDebouncing(
                                ivHangUp,
                        ) {
                            callReject(callId)
                        }

                        //点击弹窗区域
                        val areaView = view.findViewById<View>(R.id.area)
                        ClickUtils.applySingleDebouncing(
                                areaView,
                        ) {
                            resolveClickCallRequestReceiveDialog(chatId, isVideo, isGroupCall, 2, callId, roomId, token, timeout, userId, userName, userAvatar, groupMembers)
                        }
                    }
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setSidePattern(SidePattern.AUTO_HORIZONTAL)
                    .setDragEnable(false)
                    .setGravity(Gravity.CENTER_HORIZONTAL)
                    .registerCallback { createResult { isCreated, msg, view -> ///是否创建成功，没有权限无法创建
                        if (isCreated) {
                            // Only a window that was created prepares CallManager with preInit and
                            // starts the notification. The failure branch shows a toast only for
                            // the overlay-permission message; any other failure is silent.
                            CallManager.preInit(callId, isVideo, isGroupCall)
                            //启动通知
                            NotifyHelper.startNotify()
                        } else if (msg == "No permission exception. You need to turn on overlay permissions.") {
                            ToastUtil.showTextRes(R.string.call_float_permission_denied)
                        }
                    }
                    }
                    .show() ////开始创建
        }, {
            isReceivedCloseEvent = false
        })
    }

    /**
     * jump2CallPage passes false for any start status other than 3; every other caller stops the
     * notification.
     */
    private fun hideCallRequestReceiveDialog(needStopNotify: Boolean = true) {
        EasyFloat.dismiss(POP_CALL_REQUEST_RECEIVE_TAG)
        if (needStopNotify) {
            NotifyHelper.stopNotify()
        }
    }

    /**
     * Repeats the key check but not the busy check. For a group it adds the caller as inviter plus
     * the initial members; otherwise it adds the caller as the single peer. It then runs
     * jump2CallPage.
     */
    private fun resolveClickCallRequestReceiveDialog(chatId: String, isVideo: Boolean, isGroupCall: Boolean, callStartStatus: Int, callId: String, roomId: String, token: String, timeout: Int, userId: String, userName: String, userAvatar: String, groupMembers: List<CallMemberDTO>?) {
        if (checkAppIdInvalid()) {
            ToastUtil.showText(StringUtils.getString(R.string.call_engine_appid_invalid))
            return
        }
        val chatIdNew = chatId
        //初始化数据管理者
        initCallManager(chatIdNew, isVideo, isGroupCall, callStartStatus, callId, roomId, token, timeout)
        if (isGroupCall) {
            //添加群通话发起人
            CallManager.addGroupCallInviterMember(userId, userName, userAvatar)
            //添加初始通话成员
            CallManager.addGroupCallMembers(groupMembers ?: ArrayList())
        } else {
            //添加单人通话对端
            CallManager.addSingleCallMember(userId, userName, userAvatar)
        }
        //跳转到通话页面
        jump2CallPage()
    }

    private fun callReject(callId: String) {
        // On success CallManager is released and the window hidden with the notification stopped;
        // on failure, including a null result, the window stays and the message is shown.
        CallManager.callRejectApi(callId) { b, content ->
            if (b == true) {
                CallManager.release()
                hideCallRequestReceiveDialog()
            } else {
                ToastUtil.showText(content) // 拒绝失败依旧展示dialog
            }
        }
    }

    override fun closeCall() {
        // Rebuilds a close from CallManager's call id and chat id with chat type 0 and status 5,
        // even for a group call. Because a call is held and the call id is CallManager's own,
        // shouldApplyCloseCall accepts it and the full teardown runs.
        if (!(isOnCall() || CallManager.isOnCall)) {
            return
        }

        val callEvent = MsgBizCallContent().apply {
            setCallId(CallManager.callId)
            setChatId(CallManager.chatId)
            setChatType(0)
            setStatus(5)
        }
        onCloseCall(callEvent)
    }

    private fun isCallParentActivity(activity: Activity): Boolean {
        // Compares only the direct superclass, so an activity that extends a subclass of either
        // base class is not recognised.
        return (activity.javaClass.superclass == CallParentActivity::class.java) || (activity.javaClass.superclass == CallParentGroupActivity::class.java)
    }

    companion object {
        private const val POP_CALL_REQUEST_RECEIVE_TAG = "pop_call_request_receive_tag"
    }
}
