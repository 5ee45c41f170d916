/*
 * Drives the one-to-one video call screen on top of CallParentActivity, using a large and a small
 * video window. initView puts the local member in the small window and the remote member in the
 * large one. onCallStart then attaches each member's video renderer to its window, fills in the
 * name and avatar, and makes the small window draggable, where a tap swaps the two members. Every
 * swap or restart reattaches the renderers, so the two member fields alone decide which member
 * each window shows. Camera on/off and camera switching go through the engine held by CallManager.
 */
package com.fenrovio.call.activityex

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.fenrovio.base.utils.DragHandler
import com.fenrovio.base.utils.ToastUtil
import com.fenrovio.call.CallManager
import com.fenrovio.call.R
import com.fenrovio.call.databinding.ActivityCallParentBinding
import com.fenrovio.call.databinding.ActivityCallVideoBinding
import com.fenrovio.call.entity.CallMemberExEntity
import com.fenrovio.call.util.removeSelfFromParent
import com.fenrovio.jimsdk.imageloader.ImageLoader

class CallSingleVideoActivity : CallParentActivity<ActivityCallVideoBinding>() {

    //大窗口显示的成员
    private var largeMember: CallMemberExEntity? = null

    //小窗口显示的成员
    private var smallMember: CallMemberExEntity? = null

    /**
     * Like the other getters here, this throws NullPointerException if it is called before
     * mBindingChild is set.
     */
    override fun getLlAnswer(): LinearLayout {
        return mBindingChild?.llAnswer!!
    }

    override fun getLlHangupAnswer(): LinearLayout {
        return mBindingChild?.llHangupAnswer!!
    }

    override fun getLlHangupWhite(): LinearLayout {
        return mBindingChild?.llHangupWhite!!
    }

    override fun getBtMic(): ImageView {
        return mBindingChild?.btMic!!
    }

    override fun getBtHangUp(): ImageView {
        return mBindingChild?.btHangup!!
    }

    override fun freshStartCallStatus() {
        super.freshStartCallStatus()
        // Statuses 1 and 4 show the request/hang-up area and 2 and 3 show the answer row; other
        // values change neither.
        when (CallManager.callStartStatus) {
            1 -> {
                //显示化状态提示与挂断按钮
                updateAreaRequestVisible(true)
                updateHandsAnswerVisible(false)
            }
            2 -> {
                //可以挂断与接听
                updateAreaRequestVisible(false)
                updateHandsAnswerVisible(true)
            }
            3 -> {
                //可以挂断与接听
                updateAreaRequestVisible(false)
                updateHandsAnswerVisible(true)
            }
            4 -> {
                //显示化状态提示与挂断按钮
                updateAreaRequestVisible(true)
                updateHandsAnswerVisible(false)
            }
        }
    }

    override fun onEvent() {
        super.onEvent()
        // The tap is ignored outside a call. The branch follows the engine's isCameraOpen: an open
        // camera is closed and the icon and toast switch to off, otherwise the camera is opened
        // and both switch to on.
        click(mBindingChild?.btCamera) {
            if (!CallManager.isOnCall)
                return@click
            if (CallManager.mCallEngine?.isCameraOpen == true) {
                CallManager.mCallEngine?.closeCamara()
                updateCameraEnabled(false)
                ToastUtil.showRes(R.string.call_tips_camera_off)
            } else {
                CallManager.mCallEngine?.openCamara()
                updateCameraEnabled(true)
                ToastUtil.showRes(R.string.call_tips_camera_on)
            }
        }
        // This only forwards to the engine and changes no icon; the switch icon gets its enabled
        // image once, in onCallStart.
        click(mBindingChild?.btSwitch) {
            if (!CallManager.isOnCall)
                return@click
            CallManager.mCallEngine?.switchCamara()
        }
    }

    override fun initView() {
        super.initView()
        // These assignments must happen before onCallStart, because the renderer binding and
        // freshUserInfo read both fields; a null member leaves its window without a renderer.
        smallMember = CallManager.selfMember
        largeMember = CallManager.callSingleMember
    }

    override fun onCallStart() {
        super.onCallStart()
        updateAreaRequestVisible(true)
        updateHandsAnswerVisible(false)
        updateCameraEnabled(true)
        updateSwitchEnabled(true)
        bindCallMemberTextureView()
        // The small window becomes draggable within the parent frame layout, with 16dp converted
        // to pixels. mBinding must be an ActivityCallParentBinding or the cast throws
        // ClassCastException. A click on the window swaps the members.
        DragHandler(mBindingChild?.areaSmall?.area,
            (mBinding as ActivityCallParentBinding).frameLayoutParent, ConvertUtils.dp2px(16f),
            object : DragHandler.OnDraggableClickListener {
                override fun onClick(v: View) {
                    switchLocalAndRemote()
                }
            })
        freshUserInfo()
    }

    override fun onCallMemberStatusUpdate(member: CallMemberExEntity) {
        freshUserInfo()
    }

    override fun onCallMemberAdd(members: List<CallMemberExEntity>) {

    }

    override fun onCallMemberDel(member: CallMemberExEntity) {

    }

    /**
     * On return to the activity, both windows are rebound so they again hold the renderers of the
     * members currently assigned to them.
     */
    override fun onRestart() {
        super.onRestart()
        bindCallMemberTextureView()
    }

    /**
     * Each window is emptied first and then gets its member's renderer; a member without a
     * renderer leaves its window empty.
     */
    private fun bindCallMemberTextureView() {
        mBindingChild?.apply {
            areaSmall?.renderer?.apply {
                removeAllViews()
                smallMember?.videoTextureRenderer?.let {
                    // A View that still has a parent cannot be added to another, so the renderer
                    // is detached first; this is what lets a swap move the remote renderer out of
                    // the large window into the small one.
                    it.removeSelfFromParent()
                    addView(it)
                }
            }
            areaLarge?.renderer?.apply {
                removeAllViews()
                largeMember?.videoTextureRenderer?.let {
                    it.removeSelfFromParent()
                    addView(it)
                }
            }
        }
    }

    private fun updateCameraEnabled(enabled: Boolean) {
        mBindingChild?.apply {
            btCamera?.setImageResource(if (enabled) R.drawable.icon_camera_on else R.drawable.icon_camera_off)
        }
    }

    private fun updateSwitchEnabled(enabled: Boolean) {
        mBindingChild?.apply {
            btSwitch?.setImageResource(if (enabled) R.drawable.icon_switch_camera else R.drawable.icon_switch_camera_disable)
        }
    }

    private fun updateAreaRequestVisible(visible: Boolean) {
        mBindingChild?.apply {
            areaRequestHangup?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun updateHandsAnswerVisible(visible: Boolean) {
        mBindingChild?.apply {
            llHangupAnswer?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }


    /**
     * Only the large window shows a name, while both show an avatar with default_avatar as the
     * placeholder and error image.
     */
    private fun freshUserInfo() {
        mBindingChild?.apply {
            areaLarge?.tvName?.setText(largeMember?.name ?: "")
            areaLarge?.ivHead?.also {
                ImageLoader.getInstance().load(largeMember?.avatar ?: "").placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                    .into(it)
            }
            // The info overlay shows only while the member's status is 3; INVISIBLE rather than
            // GONE keeps its space in the layout.
            areaLarge?.areaUserInfo?.visibility =
                if (largeMember?.status == 3) View.VISIBLE else View.INVISIBLE
            areaSmall?.ivHead?.also {
                ImageLoader.getInstance().load(smallMember?.avatar ?: "").placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                    .into(it)
            }
            areaSmall?.areaUserInfo?.visibility =
                if (smallMember?.status == 3) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * The members are swapped through a temporary, then the views are rebound and refreshed to
     * match. For example, one tap puts self in the large window and the remote member in the small
     * one, and a second tap restores the start.
     */
    private fun switchLocalAndRemote() {
        val mLargeMember = largeMember
        largeMember = smallMember
        smallMember = mLargeMember
        bindCallMemberTextureView()
        freshUserInfo()
    }

    /**
     * This passes whichever member sits in the large window at that moment, so after a swap it can
     * be the local member.
     */
    override fun showFloatDialog() {
        CallManager.showFloatDialog(this@CallSingleVideoActivity, largeMember)
    }
}
