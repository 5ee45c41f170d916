/*
 * Builds a listener from the config and registers that same object both with the OIM message
 * manager and with CallAbilityManager. It does nothing when no listener results.
 */
package com.fenrovio.call

import com.fenrovio.base.ability.CallAbilityManager
import com.fenrovio.base.utils.SpManager
import com.dradario.network.entity.RaceHttpResultEntity
import com.owen.im.OIM
import com.owen.im.internal.listener.AudioAndVideoCallListener

/**
 * 从配置实体应用音视频通话引擎或从 BootInfo 读取并应用
 */
object VideoCallEngineBootstrap {

    @JvmStatic
    fun applyFromConfigInfo(configInfo: RaceHttpResultEntity?) {
        val listener = VideoCallEngineInitializer.createListener(configInfo) ?: return
        // The listener must also implement AudioAndVideoCallListener, or this cast throws
        // ClassCastException.
        OIM.getInstance().messageManager.setAudioAndVideoCallListener(listener as AudioAndVideoCallListener)
        CallAbilityManager.getInstance().bindOnCallAbilityListener(listener)
    }

    @JvmStatic
    fun applyFromLocalBootInfo() {
        // Missing persisted bootInfo yields null, so nothing is applied.
        applyFromConfigInfo(SpManager.getInstance().bootInfo?.configInfo)
    }
}
