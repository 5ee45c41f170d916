package com.fenrovio.call.engine.trtc

import com.fenrovio.call.CallAbilityListenerImpl

/**
 * Call ability for the TRTC engine: the same signalling, pop-ups and call pages as the Zego one
 * (CallAbilityFactory hands CallManager a TrtcEngineImpl); only the engine check differs, a call
 * needs a TRTC sdkAppId instead of the Zego app id and sign.
 */
class TrtcCallAbilityListenerImpl(private val sdkAppId: Int) : CallAbilityListenerImpl(0) {

    override fun checkAppIdInvalid(): Boolean = sdkAppId <= 0
}
