/*
 * Manages a single floating call window, found by a fixed tag, that stays shown while a call goes
 * on outside the call page. showFloat inflates the layout and picks one of two presentations: a
 * connected one-to-one video call shows the member's video renderer or avatar, and every other
 * case shows a mode icon and a status text. The update methods later look up the same view by its
 * tag and rewrite it. The drag callbacks switch between left, right and dragging backgrounds. The
 * shared drag flag, mute flag and member are reset each time a new window is shown.
 */
package com.fenrovio.call.util

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.fenrovio.base.activity.BaseActivity
import com.fenrovio.base.utils.ToastUtil
import com.fenrovio.call.CallManager
import com.fenrovio.call.R
import com.fenrovio.call.entity.CallMemberExEntity
import com.fenrovio.jimsdk.imageloader.ImageLoader
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern

object FloatPopHelperEx {

    /**
     * Every EasyFloat lookup, update and dismissal uses this tag, so at most one call window
     * exists at a time.
     */
    private const val POP_CALL_TAG = "pop_call_tag"

    /**
     * True between drag and dragEnd; while it is set, setFloatView uses the dragging background
     * instead of a side-specific one.
     */
    private var isOnDrag = false
    /**
     * Whether the member's video is hidden in the one-to-one video layout; dragEnd reads it to
     * pick backgrounds.
     */
    private var isSingleVideoMute = false

    /**
     * Member whose renderer and avatar the video layout shows; updateFloatPopVideoMuted compares
     * against it by equality.
     */
    private var floatMember: CallMemberExEntity? = null

    /**
     * Moves the member's renderer view into this window, detaching it from its current parent
     * first because a view can have only one parent. Does nothing when no member was given.
     */
    private fun bindCallMemberTextureView(floatView: View) {
        floatMember?.let { callMemberExEntity ->
            val rendererLayout = floatView.findViewById<ViewGroup>(R.id.renderer)
            rendererLayout?.run {
                removeAllViews()
                val vtr = callMemberExEntity.videoTextureRenderer
                vtr.removeSelfFromParent()
                addView(vtr)
            }
        }
    }

    /**
     * Picks the background of view rId: rDragId while dragging, otherwise rRightId when the
     * window's left edge is at or past half the screen width, else rLeftId. On a 1080-pixel-wide
     * screen, x = 540 gives the right variant and 539 the left.
     */
    private fun setFloatView(
        floatView: View,
        rId: Int,
        rLeftId: Int,
        rRightId: Int,
        rDragId: Int
    ) {
        val area = floatView.findViewById<View>(rId)
        if (isOnDrag) {
            area.setBackgroundResource(rDragId)
        } else {
            val location = IntArray(2)
            floatView.getLocationOnScreen(location)
            area.setBackgroundResource(
                if (location[0] >= ScreenUtils.getScreenWidth() / 2) {
                    rRightId
                } else {
                    rLeftId
                }
            )
        }
    }

    fun hideFloatPop() {
        EasyFloat.dismiss(POP_CALL_TAG)
    }

    /**
     * Restyles the window as discarded before dismissing it: hides the video area, shows the
     * discard text in red, and picks the red video or audio icon by isVideo.
     */
    fun hideFloatPopByDiscard(isVideo: Boolean) {
        EasyFloat.getFloatView(POP_CALL_TAG)?.let {
            setFloatView(
                it,
                R.id.area,
                R.drawable.bg_pop_float_call_left,
                R.drawable.bg_pop_float_call_right,
                R.drawable.bg_pop_float_call
            )
            it.findViewById<View>(R.id.area_video).visibility = View.GONE
            it.findViewById<TextView>(R.id.tv_status).run {
                setTextColor(ColorUtils.getColor(R.color.color_FF4D4D))
                setText(R.string.pop_float_discard)
            }
            if (isVideo) {
                it.findViewById<TextView>(R.id.iv_mode).setBackgroundResource(R.drawable.icon_pop_call_video_red)
            } else {
                it.findViewById<TextView>(R.id.iv_mode).setBackgroundResource(R.drawable.icon_pop_call_audio_red)
            }
        }
        // Dismissal runs whether or not the view was found.
        EasyFloat.dismiss(POP_CALL_TAG)
    }

    fun isFloatPopShowing() = EasyFloat.isShow(POP_CALL_TAG)

    fun showFloat(
        activity: BaseActivity<*>,
        during: String,
        showMember : CallMemberExEntity ? = null
    ) {
        // Returns with nothing changed when a window is already up, so its flags are not reset
        // during a call.
        if (isFloatPopShowing()) return
        isOnDrag = false
        isSingleVideoMute = false
        // A null member leaves the video layout without a renderer and loads an empty avatar URL,
        // which falls back to the default avatar.
        floatMember = showMember
        EasyFloat.with(activity).setTag(POP_CALL_TAG)
            .setLayout(R.layout.pop_float_call) { floatView ->
                ClickUtils.applySingleDebouncing(floatView.findViewById<View>(R.id.area)) {
                    // A tap reopens the call page and then removes the window; the debounce drops
                    // rapid repeat taps.
                    CallManager.startCallPage()
                    hideFloatPop()
                }
                // Only a one-to-one video call enters this branch; group and audio calls go
                // straight to the icon-and-status layout.
                if (CallManager.isVideo() && !CallManager.isGroupCall) {
                    //单人视频的情况
                    bindCallMemberTextureView(floatView)
                    floatView.findViewById<ImageView>(R.id.iv_head)?.let {
                        ImageLoader.getInstance()
                            .load(floatMember?.avatar ?: "")
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .into(it)
                    }

                    // Before the call connects, this branch falls through to the icon layout
                    // below, with the renderer and avatar already set up.
                    if (CallManager.isOnCall) {
                        // A member status of 3 starts the window muted, showing the user info area
                        // instead of the renderer.
                        isSingleVideoMute =
                            floatMember != null && floatMember?.status == 3

                        floatView.findViewById<View>(R.id.area_video).visibility = View.VISIBLE
                        // Renderer and user-info area are always opposite, one visible and one
                        // invisible; INVISIBLE keeps their size, so the layout does not shift.
                        floatView.findViewById<View>(R.id.renderer).visibility =
                            if (isSingleVideoMute) {
                                View.INVISIBLE
                            } else {
                                View.VISIBLE
                            }
                        floatView.findViewById<View>(R.id.area_user_info).visibility =
                            if (!isSingleVideoMute) {
                                View.INVISIBLE
                            } else {
                                View.VISIBLE
                            }
                        floatView.findViewById<View>(R.id.area)
                            .setBackgroundResource(R.drawable.bg_pop_float_call_video)
                        // Skips the icon, status text and background below, which belong to the
                        // non-video layout.
                        return@setLayout
                    }
                }
                // Black icons mark a call still waiting to connect; the plain icons mark a
                // connected call.
                if (CallManager.isVideo()) {
                    floatView.findViewById<TextView>(R.id.iv_mode).setBackgroundResource(
                        if (!CallManager.isOnCall) {
                            R.drawable.icon_pop_call_video_black
                        } else {
                            R.drawable.icon_pop_call_video                            }
                    )
                } else {
                    floatView.findViewById<TextView>(R.id.iv_mode)
                        .setBackgroundResource(
                            if (!CallManager.isOnCall) {
                                R.drawable.icon_pop_call_audio_black
                            } else {
                                R.drawable.icon_pop_call_audio
                            }
                        )
                }
                floatView.findViewById<TextView>(R.id.tv_status).run {
                    // While waiting, the status shows a fixed prompt; once connected it shows
                    // during, which updateFloatPopDuring later replaces.
                    text = if (!CallManager.isOnCall) {
                        StringUtils.getString(R.string.pop_float_wait)
                    } else {
                        during
                    }
                    setTextColor(
                        if (!CallManager.isOnCall) {
                            ColorUtils.getColor(R.color.color_2E3033_C2C5CC)
                        } else {
                            ColorUtils.getColor(R.color.colorPrimary)
                        }
                    )
                }
                floatView.findViewById<View>(R.id.area)
                    .setBackgroundResource(R.drawable.bg_pop_float_call)
            }.setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setDragEnable(true)
            .registerCallback {
                createResult { show, msg, _ ->
                    if (show) {
                        // Once the window is created, the activity's task goes to the background
                        // and the window stays on screen.
                        activity.moveTaskToBack(true)
                    }
                    // Compares with the library's exact permission error text; any other failure
                    // message shows no toast.
                    if (msg == "No permission exception. You need to turn on overlay permissions.") {
                        ToastUtil.showToast(R.string.call_float_permission_denied)
                    }
                }
                // While dragging, a single background is used: the video one for a connected
                // one-to-one video call, the plain one otherwise.
                drag { floatView, _ ->
                    isOnDrag = true
                    floatView.findViewById<View>(R.id.area).setBackgroundResource(
                        if (CallManager.isVideo() && !CallManager.isGroupCall && CallManager.isOnCall) {
                            R.drawable.bg_pop_float_call_video
                        } else {
                            R.drawable.bg_pop_float_call
                        }
                    )
                }
                dragEnd { floatView ->
                    isOnDrag = false
                    // A connected one-to-one video call with visible video keeps the video
                    // background on both sides; if muted, it uses the video left and right
                    // variants; every other call uses the plain variants.
                    val singleVideo =
                        CallManager.isVideo() && !CallManager.isGroupCall && CallManager.isOnCall && !isSingleVideoMute
                    val vCall = CallManager.isVideo() && !CallManager.isGroupCall && CallManager.isOnCall
                    // rDragId is -1, but isOnDrag was just cleared, so setFloatView never uses it.
                    setFloatView(
                        floatView,
                        R.id.area,
                        if (singleVideo) {
                            R.drawable.bg_pop_float_call_video
                        } else {
                            if(vCall){
                                R.drawable.bg_pop_float_call_video_left
                            }else{
                                R.drawable.bg_pop_float_call_left
                            }
                        },
                        if (singleVideo) {
                            R.drawable.bg_pop_float_call_video
                        } else {
                            if(vCall){
                                R.drawable.bg_pop_float_call_video_right
                            }else{
                                R.drawable.bg_pop_float_call_right
                            }
                        },
                        -1
                    )
                }
            }.show()
    }

    fun updateFloatPopDuring(during: String) {
        // Does nothing when no window is showing.
        EasyFloat.getFloatView(POP_CALL_TAG)?.findViewById<TextView>(R.id.tv_status)?.text =
            during
    }

    fun updateFloatPopVideoMuted(muteMember: CallMemberExEntity, muted: Boolean) {
        // Only the member shown in this window affects it; updates for other members are ignored.
        if (muteMember == floatMember) {
            EasyFloat.getFloatView(POP_CALL_TAG)?.let {
                isSingleVideoMute = muted
                // Muting switches to side-specific backgrounds based on the current position;
                // unmuting returns to the single video background.
                if (muted) {
                    setFloatView(
                        it,
                        R.id.area,
                        R.drawable.bg_pop_float_call_video_left,
                        R.drawable.bg_pop_float_call_video_right,
                        R.drawable.bg_pop_float_call_video
                    )
                } else {
                    it.findViewById<View>(R.id.area)
                        .setBackgroundResource(R.drawable.bg_pop_float_call_video)
                }
                // Same swap as in showFloat: muted shows the user info and hides the renderer.
                it.findViewById<View>(R.id.area_user_info).visibility =
                    if (!muted) View.INVISIBLE else View.VISIBLE
                it.findViewById<View>(R.id.renderer).visibility =
                    if (muted) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    /**
     * Switches a window that is already shown into the video layout when a one-to-one video call
     * connects after showFloat ran in the waiting state. It clears the mute flag and binds
     * floatMember's renderer again.
     */
    fun updateSingleVideoCallStart() {
        EasyFloat.getFloatView(POP_CALL_TAG)?.let {
            isSingleVideoMute = false
            it.findViewById<View>(R.id.area_video).visibility = View.VISIBLE
            it.findViewById<View>(R.id.renderer).visibility = View.VISIBLE
            bindCallMemberTextureView(it)
            it.findViewById<View>(R.id.area)
                .setBackgroundResource(R.drawable.bg_pop_float_call_video)
        }
    }

}
