/*
 * Keeps the state of one audio or video call in a single process-wide object and drives it through
 * the signalling HTTP endpoints and a CallEngine. A caller first runs init, or preInit when only a
 * callId is known, and both of these start with release. Create, answer or join requests then fill
 * callId, roomId, token and the member list, and realStartCall logs into the room with that token.
 * Engine events arrive in mCallEngineEvent, which updates member statuses, starts the per-second
 * duration timer and the 10-second heartbeat, and forwards events to the one bound
 * CallManagerEvent. The member lists are shared by HTTP callbacks, engine events and signalling
 * notices, and release resets all of it.
 */
package com.fenrovio.call

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.annotation.IntDef
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.fenrovio.base.ability.CallAbilityManager
import com.fenrovio.base.activity.BaseActivity
import com.fenrovio.base.utils.ToastUtil
import com.fenrovio.call.activityex.CallGroupAudioActivity
import com.fenrovio.call.activityex.CallGroupVideoActivity
import com.fenrovio.call.activityex.CallSingleAudioActivity
import com.fenrovio.call.activityex.CallSingleVideoActivity
import com.fenrovio.call.engine.CallEngine
import com.fenrovio.call.engine.CallEngineEvent
import com.fenrovio.call.entity.CallMemberExEntity
import com.fenrovio.call.http.api.BizSingleCallApi
import com.fenrovio.call.util.FloatPopHelperEx
import com.fenrovio.call.util.interval.Interval
import com.fenrovio.jimsdk.http.HttpEngine
import com.fenrovio.jimsdk.http.HttpListener
import com.fenrovio.jimsdk.http.SimpleHttpCallback
import com.fenrovio.jimsdk.http.core.HttpData
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.owen.im.internal.model.message.call.CallMemberDTO
import com.owen.im.internal.tool.TimeUtils
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * @Description: 音视频通话管理类
 */
object CallManager {

    /**
     * Set by addSingleCallMember. onStreamLeave compares its id with a leaving stream id to decide
     * whether the peer has left a one-to-one call.
     */
    var callSingleMember: CallMemberExEntity? = null
        private set
    var callGroupInviterMember: CallMemberExEntity? = null
        private set
    /**
     * Holds everyone in the call, self included. contains and indexOf use CallMemberExEntity
     * equality, and iteration works on a snapshot, so adds or removes made by other callbacks
     * during a loop do not throw. Status values written in this object are 1 not yet connected, 2
     * connected, 3 video muted, 4 left by timeout and 5 left otherwise.
     */
    val callMembers = CopyOnWriteArrayList<CallMemberExEntity>()
    /**
     * Filled by onStreamJoin when a stream id matches no member yet. notifyGroupMemberJoin and
     * notifyGroupMemberInvite drain it, so a member whose notice arrives after its stream has
     * started gets status 2 at once.
     */
    val callStreamsNoMember = CopyOnWriteArrayList<String>()//未匹配到成员的进房流id集合
    var selfMember: CallMemberExEntity? = null
        private set

    /**
     * Holds the chat target for a single call or the group id for a group call; the create
     * requests send it as chat id or group id accordingly.
     */
    var chatId: String? = null
        private set
    /**
     * The local encoding differs from the server's: 0 here is sent as callType 2 in create
     * requests, and 1 is sent as 1.
     */
    var callType: Int? = null//0：视频，1：音频
        private set
    var isGroupCall: Boolean = false
        private set
    /**
     * Holds one of the CALL_START_STATUS_* values. callDiscard combines it with isOnCall and
     * isGroupCall to choose between reject, cancel and hang-up.
     */
    var callStartStatus: Int? = null
        private set
    var callId: String? = null
        private set
    var roomId: String? = null
        private set
    var token: String? = null
        private set
    /**
     * Replaced by the server's timeOut after a create request, and reset to 60 by release.
     */
    var timeout: Int = 60//呼叫超时时间
        private set
    /**
     * Set true by realStartCall before the room login result is known, and cleared by
     * onLoginRoomFailed or release. callDiscard and showFloatDialog read it as "connected".
     */
    var isOnCall = false//是否接通
        private set
    /**
     * Written by each tick of the duration timer and reset to 0 by release.
     */
    var callDuring: Long = 0//通话时长，单位：秒

    /**
     * Created in init and released and nulled in release. Every engine call uses ?., so engine
     * calls do nothing outside that window.
     */
    var mCallEngine: CallEngine? = null
        private set
    /**
     * Only one listener is held at a time. release clears it, so a screen must bind after init or
     * preInit, not before.
     */
    private var mCallManagerEvent: CallManagerEvent? = null

    private var timeoutCountDown: Interval? = null//对方响铃超时计时器
    /**
     * Created on first use and started in onLoginRoomSuccess. Each tick value is stored as
     * callDuring, passed to the listener and formatted for the floating window; a tick of 75, for
     * example, becomes TimeUtils.formatDuration(75).
     */
    private val interval by lazy {
        val timer = Interval(1, TimeUnit.SECONDS)
        timer.subscribe { aLong ->
            callDuring = aLong
            mCallManagerEvent?.onUpdateDuring(aLong)
            val timeStr = TimeUtils.formatDuration(aLong.toInt())
            FloatPopHelperEx.updateFloatPopDuring(timeStr)
        }
        // On finish only the listener is told; callDuring and the floating window keep the last
        // tick.
        timer.finish { aLong ->
            mCallManagerEvent?.onUpdateDuring(aLong)
        }
        timer
    }//通话时长
    /**
     * Started together with the duration timer after room login. It calls callHeartbeat every 10
     * seconds until release stops it.
     */
    private val callHeartbeatInterval by lazy {
        val timer = Interval(10, TimeUnit.SECONDS)
        timer.subscribe {
            callHeartbeat()
        }
        timer
    }//通话心跳



    /**
     * Source-only marker that limits init's startStatus argument to the four constants below.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(CALL_START_STATUS_REQUEST, CALL_START_STATUS_RECEIVE, CALL_START_STATUS_RECEIVE_AUTO, CALL_START_STATUS_JOIN)
    annotation class CallStartStatus

    const val CALL_START_STATUS_REQUEST = 1//主动发起通话
    const val CALL_START_STATUS_RECEIVE = 2//收到呼叫
    const val CALL_START_STATUS_RECEIVE_AUTO = 3//收到呼叫自动启动通话
    const val CALL_START_STATUS_JOIN = 4//加入已有通话


    /**
     * The floating window shows the formatted duration only once the call is connected; before
     * that it gets an empty string.
     */
    fun showFloatDialog(activity: BaseActivity<*>, showMember: CallMemberExEntity? = null) {
        FloatPopHelperEx.showFloat(activity, if (isOnCall) TimeUtils.formatDuration(callDuring.toInt()) else "", showMember)
    }

    private fun startTimeoutCountDown() {
        if (timeoutCountDown != null) return
        timeoutCountDown = Interval(timeout.toLong(), TimeUnit.SECONDS, timeout.toLong())
        timeoutCountDown?.subscribe {
            callTimeoutApi { isSuccess, _ ->
                if (isSuccess) {
                    timeoutCountDown?.stop()
                    timeoutCountDown = null
                }
            }
        }?.start()
    }


    /**************************************** 信令服务器 ****************************************/
    /**
     * 发起呼叫
     */
    fun callRequestApi(callback: (Boolean, String) -> Unit) {
        // Routes on isGroupCall, so init must run first. Both paths report as (success, message),
        // with an empty message on success.
        if (isGroupCall) callRequestGroupApi(callback) else callRequestSingleApi(callback)
    }

    /**
     * 发起单聊呼叫
     */
    private fun callRequestSingleApi(callback: (Boolean, String) -> Unit) {
        // Sends the create request with callMode 1. On a non-null data body the returned callId,
        // roomId, token and timeout are stored before the callback reports success, so
        // realStartCall can use them right away. Missing fields become empty strings, and the
        // timeout falls back to 60.
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/create")
                .setChatId(chatId ?: "")
                .setCallType(if (isVideo()) 2 else 1)
                .setCallMode(1),
            object : SimpleHttpCallback<HttpData<BizSingleCallApi.Response>>(HttpListener<HttpData<BizSingleCallApi.Response>>()) {
                override fun onSucceed(result: HttpData<BizSingleCallApi.Response>) {
                    if (result.data != null) {
                        initCallInfo(
                            result.data?.callId ?: "",
                            result.data?.roomId ?: "",
                            result.data?.token ?: "",
                            result.data?.timeOut ?: 60
                        )
                        callback.invoke(true, "")
                        return
                    }
                    // A response without data counts as failure and carries a generic message.
                    callback.invoke(false, StringUtils.getString(R.string.common_operate_fail))
                }

                override fun onFail(e: Exception) {
                    // A network error passes the exception message through, or a network-error
                    // string when the exception has none.
                    callback.invoke(false, e.message ?: StringUtils.getString(R.string.call_tips_network_error))
                }
            })
    }

    /**
     * 发起群聊呼叫，被叫成员不包含自己
     */
    private fun callRequestGroupApi(callback: (Boolean, String) -> Unit) {
        // The callee ids are every current member except selfMember, compared by
        // CallMemberExEntity equality.
        val friends = ArrayList<String>()
        for (item in callMembers) {
            if (item != selfMember) friends.add(item.id)
        }
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/create")
                .setGroupId(chatId ?: "")
                .setFriendIds(friends)
                .setCallType(if (isVideo()) 2 else 1)
                .setCallMode(2),
            object : SimpleHttpCallback<HttpData<BizSingleCallApi.Response>>(HttpListener<HttpData<BizSingleCallApi.Response>>()) {
                override fun onSucceed(result: HttpData<BizSingleCallApi.Response>) {
                    if (result.data != null) {
                        initCallInfo(
                            result.data?.callId ?: "",
                            result.data?.roomId ?: "",
                            result.data?.token ?: "",
                            result.data?.timeOut ?: 60
                        )
                        //填充成员列表数据
                        if (isGroupCall && result.data?.receiveUserInfo != null) {
                            // When the server returns receivers, the list is rebuilt with self
                            // first and then each receiver not already in it, which drops members
                            // added locally before the request. For example, local [self, A, B]
                            // with receivers [B, C] becomes [self, B, C].
                            callMembers.clear()
                            selfMember?.let { callMembers.add(it) }
                            result.data?.receiveUserInfo?.forEach {
                                val gmEx = CallMemberExEntity(it.userUid ?: "", it.nickname ?: "", it.avatar ?: "")
                                if (!callMembers.contains(gmEx)) callMembers.add(gmEx)
                            }
                        }
                        callback.invoke(true, "")
                        return
                    }
                    callback.invoke(false, StringUtils.getString(R.string.common_operate_fail))
                }

                override fun onFail(e: Exception) {
                    callback.invoke(false, e.message ?: StringUtils.getString(R.string.call_tips_network_error))
                }
            })
    }

    /**
     * 接听呼叫：先获取通话详情，成功后再调接通接口
     */
    fun callAnswer(callback: (Boolean, String) -> Unit) {
        // The details must arrive first because callGetInfoApi stores the token and roomId that
        // realStartCall needs; only then is the accept request sent. A failed details request
        // shows a toast as well as calling back.
        callGetInfoApi { isSuccess, error ->
            if (!isSuccess) {
                ToastUtil.show(error)
                callback.invoke(false, error)
            } else {
                callAnswerApi(callback)
            }
        }
    }

    /**
     * 接通呼叫
     */
    private fun callAnswerApi(callback: (Boolean, String) -> Unit) {
        // Accept succeeds only when data is exactly true; false or null are reported as failure.
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/accept")
                .setCallId(callId ?: ""),
            object : SimpleHttpCallback<HttpData<Boolean>>(HttpListener<HttpData<Boolean>>()) {
                override fun onSucceed(result: HttpData<Boolean>) {
                    if (result.data == true) {
                        callback.invoke(true, "")
                        return
                    }
                    callback.invoke(false, StringUtils.getString(R.string.common_operate_fail))
                }

                override fun onFail(e: Exception) {
                    callback.invoke(false, e.message ?: StringUtils.getString(R.string.call_tips_network_error))
                }
            })
    }

    /**
     * 获取通话详情
     */
    private fun callGetInfoApi(callback: (Boolean, String) -> Unit) {
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/callInfo")
                .setCallId(callId ?: ""),
            object : SimpleHttpCallback<HttpData<BizSingleCallApi.Response>>(HttpListener<HttpData<BizSingleCallApi.Response>>()) {
                override fun onSucceed(result: HttpData<BizSingleCallApi.Response>) {
                    // Unlike the create path, this does not update the timeout. callId must
                    // already be set by preInit or initCallInfo, otherwise an empty id is sent.
                    if (result.data != null) {
                        setToken(result.data?.token ?: "")
                        setRoomId(result.data?.roomId ?: "")
                        //填充成员列表数据
                        if (isGroupCall && result.data?.receiveUserInfo != null) {
                            // Members are rebuilt only for group calls, in the same self-first
                            // order as after a create request.
                            callMembers.clear()
                            selfMember?.let { callMembers.add(it) }
                            result.data?.receiveUserInfo?.forEach {
                                val gmEx = CallMemberExEntity(it.userUid ?: "", it.nickname ?: "", it.avatar ?: "")
                                if (!callMembers.contains(gmEx)) {
                                    callMembers.add(gmEx)
                                }
                            }
                        }
                        callback.invoke(true, "")
                        return
                    }
                    callback.invoke(false, StringUtils.getString(R.string.common_operate_fail))
                }

                override fun onFail(e: Exception) {
                    callback.invoke(false, e.message ?: StringUtils.getString(R.string.call_tips_network_error))
                }
            })
    }

    /**
     * 结束通话：未接通时被叫拒绝、单聊主叫取消，其余情况挂断
     */
    fun callDiscard(callback: (Boolean, String) -> Unit) {
        // An incoming call that is not yet connected is rejected. CALL_START_STATUS_RECEIVE_AUTO
        // does not match here, so those calls fall through to hang-up.
        if (!isOnCall && callStartStatus == CALL_START_STATUS_RECEIVE) {
            callRejectApi(callId ?: "", callback)
            return
        }
        // Only a one-to-one caller who is not yet connected cancels. A group caller in the same
        // state hangs up: with isOnCall false, isGroupCall true and status REQUEST, both branches
        // are skipped and callHangupApi runs.
        if (!isOnCall && !isGroupCall && callStartStatus == CALL_START_STATUS_REQUEST) {
            callCancelApi(callback)
            return
        }
        callHangupApi(callback)
    }

    /**
     * 挂断通话接口
     */
    private fun callHangupApi(callback: (Boolean, String) -> Unit) {
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/hangUp")
                .setCallId(callId ?: ""),
            object : SimpleHttpCallback<HttpData<Boolean>>(HttpListener<HttpData<Boolean>>()) {
                override fun onSucceed(result: HttpData<Boolean>) {
                    if (result.data == true) {
                        callback.invoke(true, "")
                        return
                    }
                    callback.invoke(false, StringUtils.getString(R.string.common_operate_fail))
                }

                override fun onFail(e: Exception) {
                    callback.invoke(false, e.message ?: StringUtils.getString(R.string.call_tips_network_error))
                }
            })
    }

    /**
     * 取消呼叫接口
     */
    private fun callCancelApi(callback: (Boolean, String) -> Unit) {
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/cancel")
                .setCallId(callId ?: ""),
            object : SimpleHttpCallback<HttpData<Boolean>>(HttpListener<HttpData<Boolean>>()) {
                override fun onSucceed(result: HttpData<Boolean>) {
                    if (result.data == true) {
                        callback.invoke(true, "")
                        return
                    }
                    callback.invoke(false, StringUtils.getString(R.string.common_operate_fail))
                }

                override fun onFail(e: Exception) {
                    callback.invoke(false, e.message ?: StringUtils.getString(R.string.call_tips_network_error))
                }
            })
    }

    /**
     * 拒绝呼叫接口
     */
    fun callRejectApi(callId: String, callback: (Boolean, String) -> Unit) {
        // Takes its own callId, so a call can be rejected with an id the caller supplies,
        // independent of the stored one. callDiscard passes the stored id.
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/reject")
                .setCallId(callId),
            object : SimpleHttpCallback<HttpData<Boolean>>(HttpListener<HttpData<Boolean>>()) {
                override fun onSucceed(result: HttpData<Boolean>) {
                    if (result.data == true) {
                        callback.invoke(true, "")
                        return
                    }
                    callback.invoke(false, StringUtils.getString(R.string.common_operate_fail))
                }

                override fun onFail(e: Exception) {
                    callback.invoke(false, e.message ?: StringUtils.getString(R.string.call_tips_network_error))
                }
            })
    }

    /**
     * 维持通话状态心跳
     */
    private fun callHeartbeat() {
        // Both outcomes are ignored; the request is simply repeated on each heartbeat tick while
        // the timer runs.
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/heartbeat")
                .setCallId(callId ?: ""),
            object : SimpleHttpCallback<HttpData<Boolean>>(HttpListener<HttpData<Boolean>>()) {
                override fun onSucceed(result: HttpData<Boolean>) {
                }

                override fun onFail(e: Exception) {
                }
            })
    }

    /**
     * 对方响铃超时接口
     */
    private fun callTimeoutApi(callback: (Boolean, String) -> Unit) {
        // Reports that the other side did not answer in time. Success requires data to be exactly
        // true.
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/ringTimeout")
                .setCallId(callId ?: ""),
            object : SimpleHttpCallback<HttpData<Boolean>>(HttpListener<HttpData<Boolean>>()) {
                override fun onSucceed(result: HttpData<Boolean>) {
                    if (result.data == true) {
                        callback.invoke(true, "")
                        return
                    }
                    callback.invoke(false, StringUtils.getString(R.string.common_operate_fail))
                }

                override fun onFail(e: Exception) {
                    callback.invoke(false, e.message ?: StringUtils.getString(R.string.call_tips_network_error))
                }
            })
    }

    /**
     * 登录房间成功后确认进房
     */
    private fun callLoginConfirmApi(callback: ((Boolean, String) -> Unit)?) {
        // The callback is optional. onLoginRoomSuccess passes null, so a failed confirmation is
        // not reported anywhere.
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/confirmJoin")
                .setCallId(callId ?: ""),
            object : SimpleHttpCallback<HttpData<Boolean>>(HttpListener<HttpData<Boolean>>()) {
                override fun onSucceed(result: HttpData<Boolean>) {
                    if (result.data == true) {
                        callback?.invoke(true, "")
                    } else {
                        callback?.invoke(false, StringUtils.getString(R.string.common_operate_fail))
                    }
                }

                override fun onFail(e: Exception) {
                    callback?.invoke(false, e.message ?: StringUtils.getString(R.string.call_tips_network_error))
                }
            })
    }

    /**
     * 邀请群成员加入通话
     */
    fun callAddMemberApi(groupMembers: ArrayList<CallMemberDTO>, callback: (Boolean, String) -> Unit) {
        // Self is excluded by id here, whereas callRequestGroupApi compares whole entities. The
        // invite uses the stored callId.
        val friends = ArrayList<String>()
        groupMembers.forEach {
            if (it.id != selfMember?.id) friends.add(it.id)//排除自己
        }
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/invite")
                .setCallId(callId ?: "")
                .setFriendIds(friends),
            object : SimpleHttpCallback<HttpData<Boolean>>(HttpListener<HttpData<Boolean>>()) {
                override fun onSucceed(result: HttpData<Boolean>) {
                    if (result.data == true) {
                        callback.invoke(true, "")
                        return
                    }
                    callback.invoke(false, StringUtils.getString(R.string.common_operate_fail))
                }

                override fun onFail(e: Exception) {
                    callback.invoke(false, e.message ?: StringUtils.getString(R.string.call_tips_network_error))
                }
            })
    }

    /**
     * 依据callId加入通话
     */
    fun callJoinApi(callback: (Boolean, String) -> Unit) {
        // Stores the returned token and roomId. Unlike callGetInfoApi, it rebuilds the members
        // from receivers without checking isGroupCall.
        HttpEngine.request(
            ApplicationLifecycle.getInstance(),
            BizSingleCallApi("/biz/call/join")
                .setCallId(callId ?: ""),
            object : SimpleHttpCallback<HttpData<BizSingleCallApi.Response>>(HttpListener<HttpData<BizSingleCallApi.Response>>()) {
                override fun onSucceed(result: HttpData<BizSingleCallApi.Response>) {
                    if (result.data != null) {
                        //填充token等数据
                        setToken(result.data?.token ?: "")
                        setRoomId(result.data?.roomId ?: "")
                        //填充成员列表数据
                        if (result.data?.receiveUserInfo != null) {
                            callMembers.clear()
                            selfMember?.let { callMembers.add(it) }
                            result.data?.receiveUserInfo?.forEach {
                                val gmEx = CallMemberExEntity(it.userUid ?: "", it.nickname ?: "", it.avatar ?: "")
                                if (!callMembers.contains(gmEx)) callMembers.add(gmEx)
                            }
                        }
                        callback.invoke(true, "")
                        return
                    }
                    callback.invoke(false, StringUtils.getString(R.string.common_operate_fail))
                }

                override fun onFail(e: Exception) {
                    callback.invoke(false, e.message ?: StringUtils.getString(R.string.call_tips_network_error))
                }
            })
    }

    /**************************************** 信令服务器 ****************************************/

    /**
     * 添加单聊通话对方成员
     */
    fun addSingleCallMember(userId: String, userName: String, userAvatar: String) {
        // Call this after init, because init's release clears both this reference and callMembers.
        val member = CallMemberExEntity(userId, userName, userAvatar)
        callSingleMember = member
        callMembers.add(callSingleMember!!)
    }

    /**
     * 添加群组的呼叫信令发起人数据
     */
    fun addGroupCallInviterMember(userId: String, userName: String, userAvatar: String) {
        // The inviter is added only when not already present, so a repeated invitation notice
        // keeps a single entry.
        val member = CallMemberExEntity(userId, userName, userAvatar)
        callGroupInviterMember = member
        if (!callMembers.contains(callGroupInviterMember!!)) callMembers.add(callGroupInviterMember!!)
    }

    /**
     * 添加所有群聊成员数据
     */
    fun addGroupCallMembers(memberList: List<CallMemberDTO>) {
        // A server status above 0 maps to 2 and anything else maps to 1. Entries already present
        // keep their current status.
        for (item in memberList) {
            val gmEx = CallMemberExEntity(
                item.id,
                item.name ?: "",
                item.avatar ?: "",
                if (item.status > 0) 2 else 1
            )
            if (!callMembers.contains(gmEx)) callMembers.add(gmEx)
        }
    }

    /**
     * 通话前初始化数据
     */
    fun init(
        chatId: String,
        isVideo: Boolean,
        isGroupCall: Boolean,
        selfId: String,
        selfName: String,
        selfAvatar: String,
        @CallStartStatus startStatus: Int
    ) {
        // Starting with release drops the previous call's timers, engine, members and bound
        // listener, and the fields set below are not cleared afterwards.
        release()
        this.chatId = chatId
        callType = if (isVideo) 0 else 1
        this.isGroupCall = isGroupCall
        // A fresh engine is created for each call and initialized with the application context.
        mCallEngine = CallAbilityFactory.getCallEngine()
        mCallEngine?.init(Utils.getApp())
        val member = CallMemberExEntity(selfId, selfName, selfAvatar)
        selfMember = member
        // After release the list is empty, so self becomes its first member; the server-driven
        // rebuilds keep self first.
        callMembers.add(member)
        callStartStatus = startStatus
    }

    /**
     * 初始化创建呼叫接口直接回来的callId
     */
    fun initCallInfo(callId: String) {
        // Stores only the id and leaves roomId, token and timeout unchanged.
        this.callId = callId
    }

    /**
     * 初始化创建呼叫接口直接回来的数据信息，真正开始通话前初始化
     */
    fun initCallInfo(callId: String, roomId: String, token: String, timeout: Int) {
        this.callId = callId
        this.roomId = roomId
        this.token = token
        this.timeout = timeout
    }

    /**
     * 仅依据callId预初始化通话状态
     */
    fun preInit(callId: String, isVideo: Boolean, isGroupCall: Boolean) {
        // Resets state like init but creates no engine and no self member, so realStartCall
        // returns at once. init also calls release, so running init after this drops the callId
        // stored here.
        release()
        this.callId = callId
        // Uses the same mapping as init: video is 0 and audio is 1.
        callType = if (!isVideo) 1 else 0
        this.isGroupCall = isGroupCall
    }

    /**
     * 通知群成员加入通话
     */
    fun notifyGroupMemberJoin(members: List<CallMemberDTO>?) {
        // Collects only members new to callMembers, so the listener gets one onCallMemberAdd per
        // notice, possibly with an empty list.
        val jgMemberList = ArrayList<CallMemberExEntity>()
        members?.forEach {
            val callMember = CallMemberExEntity(
                it.id ?: "",
                it.name ?: "",
                it.avatar ?: "",
                if (it.status > 0) 2 else 1,
            )
            // Self is skipped by entity equality.
            if (callMember != selfMember) {
                //已有进房流但未匹配到成员时，直接置为已连接
                if (callStreamsNoMember.contains(callMember.id)) {
                    // The stream arrived before this notice, so the member is already in the room;
                    // removing the id stops it from matching again.
                    callMember.status = 2
                    callStreamsNoMember.remove(callMember.id)
                }
                if (!callMembers.contains(callMember)) {
                    jgMemberList.add(callMember)
                    callMembers.add(callMember)
                } else {//已存在的成员由未接通变为已接通时更新状态
                    // For an existing member, only a change from 1 to 2 updates the stored entry
                    // and notifies; other statuses are left as they are. For example, if stored A
                    // has status 1 and the notice has status above 0, A becomes 2 and
                    // onCallMemberStatusUpdate fires.
                    val index = callMembers.indexOf(callMember)
                    val oldMemberEx = callMembers[index]
                    if (oldMemberEx.status == 1 && callMember.status == 2) {
                        callMembers[index].status = 2
                        mCallManagerEvent?.onCallMemberStatusUpdate(callMember)
                    }
                }
            }
        }
        // Called even when nothing new was added.
        mCallManagerEvent?.onCallMemberAdd(jgMemberList)
    }

    /**
     * 通知群成员离开通话
     */
    fun notifyGroupMemberLeave(members: List<CallMemberDTO>?, isTimeout: Boolean) {
        members?.forEach {
            // Status 4 marks a timeout leave and status 5 any other leave.
            val callMember = CallMemberExEntity(
                it.id ?: "",
                it.name ?: "",
                it.avatar ?: "",
                if (isTimeout) 4 else 5
            )
            if (callMembers.contains(callMember)) {
                //超时离开后再收到踢出通知时不重复回调
                val index = callMembers.indexOf(callMember)
                val oldMemberEx = callMembers[index]
                // A timeout leave (4) followed by a plain leave (5) for the same member is not
                // reported twice. In every case the member is removed afterwards.
                if (!(oldMemberEx.status == 4 && callMember.status == 5)) {
                    callMembers[index].status = callMember.status
                    mCallManagerEvent?.onCallMemberDel(callMember)
                }
                callMembers.remove(callMember)
            }
        }
    }

    /**
     * 通知有新成员被邀请加入通话
     */
    fun notifyGroupMemberInvite(members: List<CallMemberDTO>?) {
        // Invited members keep the entity's default status unless their stream is already waiting
        // in callStreamsNoMember.
        val jgMemberList = ArrayList<CallMemberExEntity>()
        members?.forEach {
            val callMember = CallMemberExEntity(
                it.id ?: "",
                it.name ?: "",
                it.avatar ?: "",
            )
            //已有进房流但未匹配到成员时，直接置为已连接
            if (callStreamsNoMember.contains(callMember.id)) {
                callMember.status = 2
                callStreamsNoMember.remove(callMember.id)
            }
            if (!callMembers.contains(callMember)) {
                jgMemberList.add(callMember)
                callMembers.add(callMember)
            }
        }
        mCallManagerEvent?.onCallMemberAdd(jgMemberList)
    }


    /**
     * Forwards a single-call confirmation notice to the bound listener, if there is one.
     */
    fun notifySingleConfirm() {
        mCallManagerEvent?.onSingleConfirm()
    }

    /**
     * 绑定通话状态回调
     */
    fun bindCallManagerEvent(managerEvent: CallManagerEvent) {
        // Replaces any listener bound earlier.
        this.mCallManagerEvent = managerEvent
    }

    fun unBindCallManagerEvent() {
        this.mCallManagerEvent = null
    }

    fun setRoomId(roomId: String) {
        this.roomId = roomId
    }

    fun setToken(token: String) {
        this.token = token
    }

    /**
     * 登录房间开始通话
     */
    fun realStartCall() {
        // Without selfMember, which only init sets, nothing happens.
        val self = selfMember ?: return
        // Marked connected before login, so callDiscard treats the call as active.
        // onLoginRoomFailed clears it again.
        isOnCall = true
        // Binding happens before loginRoom so the login callbacks reach mCallEngineEvent.
        mCallEngine?.bindEvent(mCallEngineEvent)
        // Logs in with self's id as the user id and self's name; a missing roomId or token becomes
        // an empty string.
        mCallEngine?.loginRoom(roomId ?: "", token ?: "", self.id, self.name ?: "")
    }

    /**
     * The fallback runs on the main thread, and at most one pending runnable is kept.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var remoteHangupFallback: Runnable? = null

    private fun cancelRemoteHangupFallback() {
        remoteHangupFallback?.let { mainHandler.removeCallbacks(it) }
        remoteHangupFallback = null
    }

    /** 单聊对端流离开后，延时1.5秒由本侧兜底结束通话 */
    private fun scheduleRemoteHangupFallback(peerStreamId: String) {
        // A new leave replaces any pending fallback, so only the latest one can fire.
        cancelRemoteHangupFallback()
        remoteHangupFallback = Runnable {
            remoteHangupFallback = null
            // Re-checked when it runs because state can change during the 1500 ms delay. A
            // rejoining stream cancels the fallback earlier through onStreamJoin.
            if (isGroupCall) return@Runnable
            if (!isOnCall && callId.isNullOrEmpty()) return@Runnable
            // Ends the call through CallAbilityManager rather than calling callDiscard here.
            CallAbilityManager.getInstance().endCall()
        }
        mainHandler.postDelayed(remoteHangupFallback!!, 1500)
    }

    /**
     * 启动通话页面
     */
    fun startCallPage() {
        // Uses the top activity both to launch and as the Intent context. For example, isGroupCall
        // false with callType 1 opens CallSingleAudioActivity, and a null callType also counts as
        // audio.
        ActivityUtils.getTopActivity().startActivity(
            Intent(
                ActivityUtils.getTopActivity(),
                when {
                    //多人音频通话页面
                    isGroupCall && !isVideo() -> CallGroupAudioActivity::class.java
                    //多人视频通话页面
                    isGroupCall && isVideo() -> CallGroupVideoActivity::class.java
                    //双人音频通话页面
                    !isGroupCall && !isVideo() -> CallSingleAudioActivity::class.java
                    //双人视频通话页面
                    else -> CallSingleVideoActivity::class.java
                }
            )
        )
    }

    /**
     * 是否视频通话
     */
    fun isVideo(): Boolean {
        // A null callType counts as audio.
        return callType != null && callType == 0
    }

    /**
     * 释放资源
     */
    fun release() {
        // The pending fallback and all timers stop before the fields are cleared, so they do not
        // run against a half-reset call.
        cancelRemoteHangupFallback()
        interval.stop()
        callHeartbeatInterval.stop()
        timeoutCountDown?.stop()
        timeoutCountDown = null
        chatId = null
        selfMember = null
        callType = null
        isGroupCall = false
        callStartStatus = null
        callId = null
        roomId = null
        token = null
        timeout = 60
        // The engine is released and dropped; the next init creates a new one.
        mCallEngine?.release()
        mCallEngine = null
        callSingleMember = null
        callGroupInviterMember = null
        isOnCall = false
        callDuring = 0
        callMembers.clear()
        // The listener is cleared too, so screens must bind again after each init.
        mCallManagerEvent = null
    }

    /**
     * 通话引擎事件回调
     */
    private val mCallEngineEvent = object : CallEngineEvent {
        // The steps after joining the room run in order: confirm the join without waiting, hand
        // the full member list to the listener, and publish self, passing self's renderer only for
        // video. Then the duration and heartbeat timers start and the listener gets onCallStart.
        override fun onLoginRoomSuccess(roomId: String) {
            val self = selfMember ?: return
            callLoginConfirmApi(null)
            // Passes the live shared list itself rather than a new list.
            mCallManagerEvent?.onCallMemberAdd(callMembers)
            mCallEngine?.startPublish(self.id, isVideo(), true, if (isVideo()) self.videoTextureRenderer else null)
            interval.start()
            callHeartbeatInterval.start()
            mCallManagerEvent?.onCallStart()
            if (isVideo() && !isGroupCall) FloatPopHelperEx.updateSingleVideoCallStart()
        }

        // Undoes realStartCall's isOnCall and unbinds events; the engine and the rest of the state
        // stay until release.
        override fun onLoginRoomFailed(roomId: String, msg: String) {
            isOnCall = false
            mCallEngine?.unBindEvent()
            ToastUtil.show(StringUtils.getString(R.string.call_tips_login_fail))
        }

        // A successful own publish is the only engine event that sets self to status 2.
        override fun onPublishSuccess(streamId: String) {
            val self = selfMember ?: return
            self.status = 2
            mCallManagerEvent?.onCallMemberStatusUpdate(self)
        }

        override fun onPublishFailed(streamId: String, msg: String) {
            ToastUtil.show(StringUtils.getString(R.string.call_tips_connect_fail))
        }

        // Any joining stream cancels a pending hang-up fallback. A stream id that matches a member
        // id sets that member to 2, starts playback into its renderer and notifies; otherwise the
        // id waits in callStreamsNoMember. For example, stream B with members [self, A] is stored,
        // and a later notice naming B gives B status 2.
        override fun onStreamJoin(streamId: String) {
            cancelRemoteHangupFallback()
            //流id与成员id一致，匹配到成员则置为已连接并拉流
            var isMemberContains = false
            for (item in callMembers) {
                if (item.id == streamId) {
                    item.status = 2
                    mCallEngine?.startPreview(streamId, item.videoTextureRenderer)
                    mCallManagerEvent?.onCallMemberStatusUpdate(item)
                    isMemberContains = true
                    break
                }
            }
            //未匹配到成员的流先记录下来，等成员通知到达后再处理
            if (!isMemberContains) {
                if (!callStreamsNoMember.contains(streamId)) callStreamsNoMember.add(streamId)
            }
        }

        override fun onStreamLeave(streamId: String) {
            //仅单聊且已接通或已有callId时才处理
            callStreamsNoMember.remove(streamId)
            // The id is removed from callStreamsNoMember first, for group and single calls alike;
            // only single calls go further.
            if (isGroupCall) return
            if (!isOnCall && callId.isNullOrEmpty()) return
            val peerId = callSingleMember?.id ?: ""
            // A non-empty stream id that is not the peer's is ignored. For peer A: stream B
            // returns, stream A schedules with A, and an empty stream schedules with A. With no
            // peer, stream A schedules with A.
            if (streamId.isNotEmpty() && peerId.isNotEmpty() && peerId != streamId) return
            val targetStreamId = when {
                streamId.isNotEmpty() -> streamId
                peerId.isNotEmpty() -> peerId
                else -> ""
            }
            scheduleRemoteHangupFallback(targetStreamId)
        }

        override fun onNetworkQualityLow(userId: String) {
            // Picks the self or other-party message by comparing the id with self's id.
            ToastUtil.show(
                StringUtils.getString(if (userId == selfMember?.id) R.string.call_tips_connection_poor_self else R.string.call_tips_connection_poor_other)
            )
        }

        override fun onStreamVideoMuteChange(streamId: String, isMute: Boolean) {
            // Mute sets status 3 and unmute sets 2, whatever the earlier status was. Only
            // one-to-one video calls also update the floating window.
            for (item in callMembers) {
                if (item.id == streamId) {
                    item.status = if (isMute) 3 else 2
                    mCallManagerEvent?.onCallMemberStatusUpdate(item)
                    if (isVideo() && !isGroupCall) FloatPopHelperEx.updateFloatPopVideoMuted(item, isMute)
                    break
                }
            }
        }

        // Audio mute changes are not tracked.
        override fun onStreamAudioMuteChange(streamId: String, isMute: Boolean) {
        }
    }
}
