/*
 * Audio-only screen for a group call, built on CallParentGroupActivity with the
 * ActivityCallAudioBinding layout. It overrides parent hooks for three things: choosing which
 * button rows show for the call status, resetting them when the call starts, and adding a
 * hands-free toggle. The getters hand the parent its hang-up, mic and answer views. Speaker state
 * is held by CallManager.mCallEngine, and the icon here only mirrors it.
 */
package com.fenrovio.call.activityex

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ResourceUtils
import com.fenrovio.base.utils.ToastUtil
import com.fenrovio.call.CallManager
import com.fenrovio.call.R
import com.fenrovio.call.databinding.ActivityCallAudioBinding

class CallGroupAudioActivity : CallParentGroupActivity<ActivityCallAudioBinding>() {

    private fun updateAreaRequestVisible(visible: Boolean) {
        mBindingChild?.areaRequestHangup?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun updateHandsAnswerVisible(visible: Boolean) {
        mBindingChild?.llHangupAnswer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Picks the on or off icon and gives it square bounds from minimumHeight. For example, a
     * drawable with minimumHeight 48 gets bounds 0,0,48,48 whatever its own width.
     */
    private fun updateHandsFreeEnabled(enabled: Boolean) {
        mBindingChild?.btHandsFree?.let { view ->
            val icon = if (enabled) R.drawable.icon_hands_free_on else R.drawable.icon_hands_free_off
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

    override fun freshStartCallStatus() {
        super.freshStartCallStatus()
        // Statuses 1 and 4 show the request/hang-up area and hide the answer row, while 2 and 3 do
        // the opposite. Any other value leaves both as the super call set them.
        when (CallManager.callStartStatus) {
            1 -> {
                updateAreaRequestVisible(true)
                updateHandsAnswerVisible(false)
            }
            2, 3 -> {
                updateAreaRequestVisible(false)
                updateHandsAnswerVisible(true)
            }
            4 -> {
                updateAreaRequestVisible(true)
                updateHandsAnswerVisible(false)
            }
        }
    }

    /**
     * Each getter throws NullPointerException while the child binding is null, so they can only be
     * used once it is set.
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
        // The != false check shows the on icon both when the speaker is open and when there is no
        // engine at all.
        updateHandsFreeEnabled(CallManager.mCallEngine?.isSpeakerOpen() != false)
    }

    override fun onEvent() {
        super.onEvent()
        click(mBindingChild?.btHandsFree) {
            // Taps are ignored unless a call is in progress and the engine is active. The toggle
            // reads the engine's speaker state on each tap rather than keeping its own flag.
            if (CallManager.isOnCall && CallManager.mCallEngine?.isEngineActive() == true) {
                if (CallManager.mCallEngine?.isSpeakerOpen() == true) {
                    CallManager.mCallEngine?.closeSpeaker()
                    updateHandsFreeEnabled(false)
                    ToastUtil.showRes(R.string.call_tips_hands_free_off)
                } else {
                    CallManager.mCallEngine?.openSpeaker()
                    updateHandsFreeEnabled(true)
                    ToastUtil.showRes(R.string.call_tips_hands_free_on)
                }
            }
        }
    }
}
