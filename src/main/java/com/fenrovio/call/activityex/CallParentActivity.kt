/*
 * Abstract base screen for a one-to-one or group audio/video call, built on a shared layout with a
 * subclass-specific bottom panel inflated by reflection. initView inflates that panel, reads
 * CallManager flags (isGroupCall, isOnCall, callStartStatus) to draw the waiting or in-call state,
 * and sends the matching start, answer or join request. The activity registers itself with
 * CallManager as its CallManagerEvent listener. Those callbacks drive the mic icon, loading
 * animation and elapsed-time text, and the elapsed time is also pushed to a bound keep-alive
 * service. onDestroy stops the notification, floating window and home watcher, releases
 * CallManager and unbinds the service.
 */
package com.fenrovio.call.activityex

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.fenrovio.base.activity.BaseActivity
import com.fenrovio.base.utils.SpManager
import com.fenrovio.base.utils.ToastUtil
import com.fenrovio.call.CallManager
import com.fenrovio.call.CallManagerEvent
import com.fenrovio.call.R
import com.fenrovio.call.VideoCallEngineBootstrap
import com.fenrovio.call.databinding.ActivityCallParentBinding
import com.fenrovio.call.service.CallKeepLiveService
import com.fenrovio.call.util.FloatPopHelperEx
import com.fenrovio.call.util.HomeWatcher
import com.fenrovio.call.util.NotifyHelper
import com.fenrovio.call.util.PermissionUtils
import com.fenrovio.jimsdk.imageloader.ImageLoader
import com.fenrovio.jimsdk.jetim.utils.Utils
import com.owen.im.internal.tool.TimeUtils
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation

/**
 * T is the subclass's bottom-panel binding. It must be the first type argument of the concrete
 * subclass's direct superclass, because initChildViewBinding reads it from genericSuperclass.
 * Subclasses expose their controls through the abstract getters.
 */
abstract class CallParentActivity<T : ViewBinding> : BaseActivity<ActivityCallParentBinding>(), CallManagerEvent {

    /**
     * True only between onServiceConnected and onServiceDisconnected, while isServiceBound turns
     * true as soon as binding is requested. Binding is gated on the first flag and unbinding on
     * the second.
     */
    private var isServiceConnection = false
    private var isServiceBound = false
    private var callKeepLiveService: CallKeepLiveService? = null

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onBindingDied(name: ComponentName?) {
            super.onBindingDied(name)
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isServiceConnection = true
            // Assumes the binder returned by CallKeepLiveService is its CallKeepLiveBinder; any
            // other binder type would throw ClassCastException here.
            callKeepLiveService = (service as CallKeepLiveService.CallKeepLiveBinder).service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            isServiceConnection = false
            callKeepLiveService = null
        }
    }

    /**
     * Created lazily on first access, which is startWatch in initView. Home and recent-apps
     * presses both shrink the call to the floating window, but only if overlay permission is
     * already granted, since no permission prompt is shown while the user leaves.
     */
    val homeWatcher: HomeWatcher by lazy {
        HomeWatcher(applicationContext, object : HomeWatcher.OnHomePressedListener {
            override fun onHomePressed() {
                if (PermissionUtils.checkFloatPermissionNoRequest(this@CallParentActivity)) {
                    showFloatDialog()
                }
            }

            override fun onRecentAppsPressed() {
                if (PermissionUtils.checkFloatPermissionNoRequest(this@CallParentActivity)) {
                    showFloatDialog()
                }
            }

        })
    }


    /**
     * 初始化页面状态,判断不同状态进行执行双方逻辑
     */
    private fun bindCallManger() {
        // Add button and group area are shown only for group calls.
        mBinding.btAdd.visibility = if (CallManager.isGroupCall) View.VISIBLE else View.GONE
        mBinding.areaGroup.visibility = if (CallManager.isGroupCall) View.VISIBLE else View.GONE
        // An ongoing call only refreshes the in-call view. Otherwise the waiting UI is drawn and
        // the request matching callStartStatus is sent.
        if (CallManager.isOnCall) {
            freshOnCallStatus()
        } else {
            freshStartCallStatus()
            executeStartCallAction()
        }
    }

    /**
     * 绑定通话service
     *
     */
    private fun bindCallService() {
        // A second call while still connected does nothing. If it happens before
        // onServiceConnected fires, it requests another bind.
        if (!isServiceConnection) {
            ServiceUtils.bindService(CallKeepLiveService::class.java, serviceConnection, Context.BIND_AUTO_CREATE)
            isServiceBound = true
        }
    }

    /**
     * 取消通话
     */
    private fun callDiscard() {
        // Toast choice on success: status 2 before connection gives the refused text. A single
        // call at status 1 before connection gives the cancel text. Every other case, including
        // any call already in progress, gives the hang-up text. On failure the page stays open and
        // shows the server message.
        CallManager.callDiscard { isSuccess, message ->
            if (isSuccess) {
                val callStartStatus = CallManager.callStartStatus
                val toastContent = if (!CallManager.isOnCall && callStartStatus == 2) {
                    StringUtils.getString(R.string.call_tips_refused_self)
                } else if (!CallManager.isOnCall && !CallManager.isGroupCall) {
                    if (callStartStatus == 1) {
                        StringUtils.getString(R.string.call_tips_cancel)
                    } else {
                        StringUtils.getString(R.string.call_tips_hangup_self)
                    }
                } else {
                    StringUtils.getString(R.string.call_tips_hangup_self)
                }
                ToastUtil.show(toastContent)
                finishPage()
            } else {
                ToastUtil.show(message)
            }
        }
    }

    /**
     * 不同情况执行不同方法
     *
     */
    private fun executeStartCallAction() {
        // Status 1 sends the call request; on success a group call starts the engine at once,
        // while a single call starts it later from onSingleConfirm. Status 3 answers immediately,
        // and status 4 joins a group. Status 2 sends nothing until the answer control is tapped. A
        // failed answer at status 3 keeps the page open, unlike statuses 1 and 4.
        when (CallManager.callStartStatus) {
            1 -> {
                CallManager.callRequestApi { isSuccess, message ->
                    if (!isSuccess) {
                        ToastUtil.show(message)
                        finishPage()
                    } else {
                        if (CallManager.isGroupCall) {
                            CallManager.realStartCall()
                        }
                    }
                }
            }

            3 -> {
                CallManager.callAnswer { isSuccess, message ->
                    if (!isSuccess) {
                        ToastUtil.show(message)
                    } else {
                        CallManager.realStartCall()
                    }
                }
            }

            4 -> {
                CallManager.callJoinApi { isSuccess, message ->
                    if (!isSuccess) {
                        ToastUtil.show(message)
                        finishPage()
                    } else {
                        CallManager.realStartCall()
                    }
                }
            }
        }
    }

    /**
     * Null until initChildViewBinding inflates it, and still null if reflection throws.
     */
    @JvmField
    protected var mBindingChild: T? = null

    /**
     * 初始化底部viewbinding
     *
     */
    private fun initChildViewBinding() {
        // Requires the concrete class to extend CallParentActivity<SomeBinding> directly;
        // otherwise this cast fails. The static inflate(LayoutInflater) method that generated
        // bindings provide is then invoked with a null receiver.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val clazz = type as Class<*>
        try {
            val bindingT = clazz.getDeclaredMethod("inflate", LayoutInflater::class.java)
                .invoke(null, layoutInflater) as T
            mBindingChild = bindingT
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * 处理背景显示
     *
     */
    private fun resolveAreaBg(avatarUrl: String?) {
        // A null or empty avatar leaves the background unchanged. A relative path such as "/a.png"
        // becomes baseUrl + "/a.png", while anything starting with "http" (https included) is used
        // as given.
        if (avatarUrl.isNullOrEmpty()) return
        val url = if (!avatarUrl.startsWith("http")) SpManager.getInstance().baseUrl + avatarUrl else avatarUrl
        try {
            // The image is blurred with radius 25 and sampling 20, then overlaid with the
            // color_99000000 filter, and the result becomes the full-screen background.
            Glide.with(this@CallParentActivity).load(url).apply(
                RequestOptions.bitmapTransform(
                    MultiTransformation(
                        BlurTransformation(25, 20),
                        ColorFilterTransformation(ColorUtils.getColor(R.color.color_99000000))
                    )
                )
            )
                .error(android.R.color.transparent).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // Only a successful load reaches onResourceReady, so a failed load keeps
                        // the previous background.
                        mBinding.frameLayoutParent.background = (resource)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 解绑服务
     *
     */
    private fun unbindCallService() {
        // The flag is cleared so a repeated call does not unbind twice.
        if (isServiceBound) {
            ServiceUtils.unbindService(serviceConnection)
            isServiceBound = false
        }
    }

    fun finishPage() {
        // finishAffinity closes every activity of this task affinity, not only this screen.
        finishAffinity()
    }

    /**
     * 刷新主动方
     */
    open fun freshStartCallStatus() {
        // Only single calls fill in the peer name and avatar, with an empty name or the default
        // avatar as fallback. Group calls leave these views as they are.
        if (!CallManager.isGroupCall) {
            //单聊
            mBinding.tvRequestName.text = CallManager.callSingleMember?.name ?: ""
            ImageLoader.getInstance().load(CallManager.callSingleMember?.avatar ?: "")
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(mBinding.ivRequestHead)
            resolveAreaBg(CallManager.callSingleMember?.avatar ?: "")
        }
        updateLoadingVisible(true)
        //请求通话加载
        var loadTip = ""
        // Status 1 says "waiting for the other side" in a single call and shows no text in a
        // group. Statuses 2 and 3 pick one of four incoming texts by video/audio and group/single.
        // Status 4 picks a join text. The answer/hang-up row shows only for status 2, since status
        // 3 answers automatically. Any other status leaves the text empty.
        when (CallManager.callStartStatus) {
            1 -> {
                loadTip = if (!CallManager.isGroupCall) {
                    StringUtils.getString(R.string.call_wait_for_answer_other)
                } else {
                    ""
                }
                updateMicEnabled(true)
                updateHangupAnswerVisible(false)
            }

            2, 3 -> {
                loadTip = if (CallManager.isVideo() && CallManager.isGroupCall) {
                    StringUtils.getString(R.string.call_wait_for_answer_self_video_group)
                } else if (CallManager.isVideo()) {
                    StringUtils.getString(R.string.call_wait_for_answer_self_video)
                } else if (CallManager.isGroupCall) {
                    StringUtils.getString(R.string.call_wait_for_answer_self_audio_group)
                } else {
                    StringUtils.getString(R.string.call_wait_for_answer_self_audio)
                }
                updateMicEnabled(true)
                updateHangupAnswerVisible(CallManager.callStartStatus == 2)
            }

            4 -> {
                loadTip = if (CallManager.isVideo()) {
                    StringUtils.getString(R.string.call_wait_for_join_video_group)
                } else {
                    StringUtils.getString(R.string.call_wait_for_join_audio_group)
                }
                updateMicEnabled(true)
                updateHangupAnswerVisible(false)
            }
        }
        updateLoadingText(loadTip)
    }

    /**
     * A null return makes the ?.-guarded icon and visibility updates skip that control.
     */
    abstract fun getBtHangUp(): ImageView?
    abstract fun getBtMic(): ImageView?
    abstract fun getLlAnswer(): LinearLayout?
    abstract fun getLlHangupAnswer(): LinearLayout?
    abstract fun getLlHangupWhite(): LinearLayout?

    /**
     * 刷新通话中状态
     *
     */
    fun freshOnCallStatus() {
    }

    fun hideUserInfo() {
        mBinding.tvRequestName.visibility = View.GONE
        mBinding.ivRequestHead.visibility = View.GONE
    }

    /**
     * Keep-screen-on and engine settings are applied before any request is sent. The child root is
     * inserted at index 0, so it is drawn beneath the shared views added by the parent layout.
     */
    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        VideoCallEngineBootstrap.applyFromLocalBootInfo()
        initChildViewBinding()
        mBinding?.frameLayoutParent?.addView(mBindingChild?.root, 0)
        bindCallManger()
        homeWatcher.startWatch()
        bindCallService()
    }


    override fun onCallStart() {
        updateMicEnabled(true)
        updateLoadingVisible(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        mCurrentIsNightMod = isNightMode(this@CallParentActivity)
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown releases CallManager on every destroy of this activity and then unbinds the
        // service if it is bound.
        NotifyHelper.stopNotify()
        FloatPopHelperEx.hideFloatPop()
        homeWatcher.stopWatch()
        CallManager.release()
        unbindCallService()
    }

    override fun onEvent() {
        // Registers this activity for CallManager callbacks such as onCallStart, onUpdateDuring
        // and onSingleConfirm.
        CallManager.bindCallManagerEvent(this)
        click(mBinding.btZoom) {
            PermissionUtils.checkFloatPermission(this@CallParentActivity, {
                showFloatDialog()
            })
        }
        click(getBtMic()) {
            // Mic taps are ignored until the call is connected. The icon and toast then follow the
            // engine's current mic state.
            if (!CallManager.isOnCall) return@click
            if (CallManager.mCallEngine?.isMicOpen() == true) {
                CallManager.mCallEngine?.closeMic()
                updateMicEnabled(false)
                ToastUtil.showRes(R.string.call_tips_mic_off)
            } else {
                CallManager.mCallEngine?.openMic()
                updateMicEnabled(true)
                ToastUtil.showRes(R.string.call_tips_mic_on)
            }
        }
        click(getLlAnswer()) {
            // A manual answer that fails hides the answer/hang-up row but keeps the page open.
            // Success starts the engine.
            CallManager.callAnswer { isSuccess, message ->
                if (!isSuccess) {
                    ToastUtil.show(message)
                    updateHangupAnswerVisible(false)
                } else {
                    CallManager.realStartCall()
                }
            }
        }
        click(getLlHangupWhite()) {
            callDiscard()
        }
        click(getBtHangUp()) {
            callDiscard()
        }
    }


    override fun onHandleOnBackPressed(): Boolean = true

    override fun onRestart() {
        super.onRestart()
        // Coming back to this screen removes the floating window that stood in for it.
        FloatPopHelperEx.hideFloatPop()
    }

    override fun onUpdateDuring(during: Long) {
        updateDuring(during)
    }

    open fun showFloatDialog() {
        CallManager.showFloatDialog(this@CallParentActivity)
    }

    fun updateDuring(during: Long) {
        // Negative durations are ignored. The value is narrowed to Int before formatting, and the
        // same formatted text updates the keep-alive notification once the service is connected.
        if (during < 0) {
            return
        }
        // Posted to the UI thread because it changes view visibility and text.
        Utils.runOnUiThread {
            if (mBinding.tvDuring.visibility != View.VISIBLE) {
                mBinding.tvDuring.visibility = View.VISIBLE
            }
            val ts = TimeUtils.formatDuration(during.toInt())
            mBinding.tvDuring.text = ts
            callKeepLiveService?.updateNotificationContent(ts)
        }
    }

    fun updateHangupAnswerVisible(visible: Boolean) {
        if (visible) {
            getLlHangupAnswer()?.visibility = View.VISIBLE
        } else {
            getLlHangupAnswer()?.visibility = View.GONE
        }
    }

    fun updateLoadingText(content: String) {
        mBinding.tvRequestMode.text = content
    }

    /**
     * 是否显示加载动画
     *
     * @param visible
     */
    fun updateLoadingVisible(visible: Boolean) {
        // Ending the loading state also stops the NotifyHelper notification. Group or video calls
        // then hide the peer name and avatar, while a single audio call keeps them.
        if (!visible) {
            NotifyHelper.stopNotify()
        }
        mBinding.animationView.visibility = if (visible) View.VISIBLE else View.GONE
        mBinding.tvRequestMode.visibility = if (visible) View.VISIBLE else View.GONE

        //不显示加载动画的时候，隐藏底部的用户信息
        if (!visible && (CallManager.isGroupCall || CallManager.isVideo())) {
            hideUserInfo()
        }
    }

    override fun onSucceed(result: Any?, isSucceed: Boolean) {
        super.onSucceed(result, isSucceed)
    }

    override fun onSingleConfirm() {
        // Starts the engine for a single call once CallManager reports the confirmation,
        // completing the status 1 path from executeStartCallAction.
        CallManager.realStartCall()
    }

    fun updateMicEnabled(enabled: Boolean) {
        // Only swaps the icon; the actual mic state is changed through CallManager.mCallEngine.
        getBtMic()?.setImageResource(if (enabled) R.drawable.icon_mic_on else R.drawable.icon_mic_off)
    }
}
