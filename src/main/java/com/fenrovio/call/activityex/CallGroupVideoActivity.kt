/*
 * Video screen for a group call, built on CallParentGroupActivity with the
 * ActivityCallVideoGroupBinding layout. It overrides parent hooks to do three things: put the
 * large member's video texture into the large area, reset buttons and icons when the call starts,
 * and add camera on/off and camera switch buttons. The getters hand the parent its hang-up, mic
 * and answer views. Camera state is held by CallManager.mCallEngine, and the icons here only
 * mirror it.
 */
package com.fenrovio.call.activityex

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ResourceUtils
import com.fenrovio.base.utils.ToastUtil
import com.fenrovio.call.CallManager
import com.fenrovio.call.R
import com.fenrovio.call.databinding.ActivityCallVideoGroupBinding
import com.fenrovio.call.util.removeSelfFromParent

class CallGroupVideoActivity : CallParentGroupActivity<ActivityCallVideoGroupBinding>() {

    private fun updateAreaRequestVisible(visible: Boolean) {
        mBindingChild?.areaRequestHangup?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun updateHandsAnswerVisible(visible: Boolean) {
        mBindingChild?.llHangupAnswer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Both icon helpers size the drawable square from minimumHeight. For example, minimumHeight 40
     * gives bounds 0,0,40,40.
     */
    private fun updateCameraEnabled(enabled: Boolean) {
        mBindingChild?.btCamera?.let { view ->
            val icon = if (enabled) R.drawable.icon_camera_on else R.drawable.icon_camera_off
            val drawable = ResourceUtils.getDrawable(icon)
            drawable.setBounds(
                0,
                0,
                drawable.minimumHeight,
                drawable.minimumHeight
            )
            view.setImageDrawable(drawable)
        }
    }

    private fun updateSwitchEnabled(enabled: Boolean) {
        mBindingChild?.btSwitch?.let { view ->
            val icon = if (enabled) R.drawable.icon_switch_camera else R.drawable.icon_switch_camera_disable
            val drawable = ResourceUtils.getDrawable(icon)
            drawable.setBounds(
                0,
                0,
                drawable.minimumHeight,
                drawable.minimumHeight
            )
            view.setImageDrawable(drawable)
        }
    }

    override fun freshLargeMember() {
        super.freshLargeMember()
        // Nothing happens when largeMember or the renderer is null. The renderer is emptied first
        // so it ends up holding only the current member's texture.
        largeMember?.let { member ->
            mBindingGroupParent?.areaLarge?.renderer?.let { renderer ->
                renderer.removeAllViews()
                val texture = member.videoTextureRenderer
                // addView throws IllegalStateException for a view that still has a parent, and the
                // texture may still sit in another container, so it goes through
                // removeSelfFromParent before being added.
                texture.removeSelfFromParent()
                renderer.addView(texture)
            }
        }
    }

    /**
     * Each getter throws NullPointerException while the child binding is null.
     */
    override fun getBtHangUp(): ImageView = mBindingChild?.btHangup!!
    override fun getBtMic(): ImageView = mBindingChild?.btMic!!
    override fun getLlHangupAnswer(): LinearLayout = mBindingChild?.llHangupAnswer!!
    override fun getLlAnswer(): LinearLayout = mBindingChild?.llAnswer!!
    override fun getLlHangupWhite(): LinearLayout = mBindingChild?.llHangupWhite!!

    override fun onCallStart() {
        super.onCallStart()
        updateAreaRequestVisible(true)
        updateHandsAnswerVisible(false)
        // Both icons are set to their enabled look at call start without reading the engine's
        // camera state.
        updateCameraEnabled(true)
        updateSwitchEnabled(true)
    }

    override fun onEvent() {
        super.onEvent()
        click(mBindingChild?.btCamera) {
            // Only an active call is required here. The engine's camera state is read on each tap
            // to decide which way to switch.
            if (CallManager.isOnCall) {
                if (CallManager.mCallEngine?.isCameraOpen() == true) {
                    CallManager.mCallEngine?.closeCamara()
                    updateCameraEnabled(false)
                    ToastUtil.showRes(R.string.call_tips_camera_off)
                } else {
                    CallManager.mCallEngine?.openCamara()
                    updateCameraEnabled(true)
                    ToastUtil.showRes(R.string.call_tips_camera_on)
                }
            }
        }

        click(mBindingChild?.btSwitch) {
            // Switching needs only an active call, and a tap leaves the switch icon unchanged.
            if (CallManager.isOnCall) {
                CallManager.mCallEngine?.switchCamara()
            }
        }
    }
}
