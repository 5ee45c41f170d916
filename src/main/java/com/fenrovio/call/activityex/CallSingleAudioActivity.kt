/*
 * Drives the one-to-one audio call screen by adapting the shared call layout of CallParentActivity
 * to the audio binding. The parent calls the overridden hooks. The getters hand it the answer,
 * hang-up and mic controls, while freshStartCallStatus and onCallStart switch between the
 * request/hang-up area and the answer row. onEvent adds a hands-free toggle. Call state is read
 * from the shared CallManager object rather than kept here, so the speaker icon follows the
 * engine's reported state.
 */
package com.fenrovio.call.activityex

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenrovio.base.utils.ToastUtil
import com.fenrovio.call.CallManager
import com.fenrovio.call.R
import com.fenrovio.call.databinding.ActivityCallAudioBinding
import com.fenrovio.call.entity.CallMemberExEntity

class CallSingleAudioActivity : CallParentActivity<ActivityCallAudioBinding>() {

    /**
     * Each getter asserts the child binding with !!, so the parent may only call these after
     * mBindingChild is set; before that they throw NullPointerException.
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
        // Statuses 1 and 4 get the same layout, as do 2 and 3; any other value leaves both areas
        // as the parent's refresh left them.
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
        // A tap does nothing unless a call is in progress and the engine exists and is active. The
        // new state comes from the engine's isSpeakerOpen, not from the icon: an open speaker is
        // closed and the icon and toast switch to off, and a closed one is opened and both switch
        // to on.
        click(mBindingChild?.btHandsFree) {
            if (!CallManager.isOnCall)
                return@click
            if (CallManager.mCallEngine?.isEngineActive == true) {
                if (CallManager.mCallEngine?.isSpeakerOpen == true) {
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


    override fun onCallStart() {
        super.onCallStart()
        // Once the call starts, the answer row is hidden and only the request/hang-up area stays,
        // whatever the status branch showed before.
        updateAreaRequestVisible(true)
        updateHandsAnswerVisible(false)
        // With no engine, isSpeakerOpen is null and the icon falls back to the off image.
        val isOpen = CallManager.mCallEngine?.isSpeakerOpen
        if (isOpen == null) {
            updateHandsFreeEnabled(false)
        } else {
            updateHandsFreeEnabled(isOpen)
        }
    }

    override fun onCallMemberStatusUpdate(member: CallMemberExEntity) {

    }

    override fun onCallMemberAdd(members: List<CallMemberExEntity>) {

    }

    override fun onCallMemberDel(member: CallMemberExEntity) {
    }

    private fun updateHandsFreeEnabled(enabled: Boolean) {
        mBindingChild?.apply {
            btHandsFree?.setImageResource(if (enabled) R.drawable.icon_hands_free_on else R.drawable.icon_hands_free_off)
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


}
