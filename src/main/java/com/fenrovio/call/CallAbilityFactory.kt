/*
 * Maps a configured engine type code to a call-ability listener and remembers the chosen type,
 * plus the app id for the TRTC type, in singleton state. getCallEngine then builds an engine of
 * the same type, so getCallAbilityListener has to run first, or getCallEngine returns null.
 */
package com.fenrovio.call

import com.fenrovio.base.ability.CallAbilityManager
import com.fenrovio.call.engine.CallEngine
import com.fenrovio.call.engine.trtc.TrtcCallAbilityListenerImpl
import com.fenrovio.call.engine.trtc.TrtcEngineImpl
import com.fenrovio.call.engine.zego.ZegoEngineImpl

/***
 *Description:RTC 服务供应商工厂对象
 */
object CallAbilityFactory {
    /**
     * String codes compared against the video_source_config value.
     */
    const val CALL_ENGINE_TYPE_NOT_SUPPORT = "-1"
    const val CALL_ENGINE_TYPE_ZEGO = "1"
    const val CALL_ENGINE_TYPE_TRTC = "2"

    /**
     * Overwritten by every getCallAbilityListener call and read by getCallEngine.
     */
    private var curCallEngineType = CALL_ENGINE_TYPE_NOT_SUPPORT
    private var trtcSdkAppId = 0

    /**
     * A null callType is treated as unsupported, which resets the current type and returns null.
     */
    fun getCallAbilityListener(callType: String?, engineKey: Long): CallAbilityManager.OnCallAbilityListener? {
        return when (callType ?: CALL_ENGINE_TYPE_NOT_SUPPORT) {
            CALL_ENGINE_TYPE_ZEGO -> {
                CallAbilityListenerImpl(engineKey).also {
                    curCallEngineType = CALL_ENGINE_TYPE_ZEGO
                }
            }
            CALL_ENGINE_TYPE_TRTC -> {
                // toInt keeps only the low 32 bits, so 4294967297L becomes 1.
                trtcSdkAppId = engineKey.toInt()
                TrtcCallAbilityListenerImpl(trtcSdkAppId).also {
                    curCallEngineType = CALL_ENGINE_TYPE_TRTC
                }
            }
            else -> {
                curCallEngineType = CALL_ENGINE_TYPE_NOT_SUPPORT
                null
            }
        }
    }

    fun getCallEngine(): CallEngine? {
        return when (curCallEngineType) {
            CALL_ENGINE_TYPE_ZEGO -> {
                // Every call creates a new engine instance.
                ZegoEngineImpl()
            }
            CALL_ENGINE_TYPE_TRTC -> {
                TrtcEngineImpl(trtcSdkAppId)
            }
            else -> {
                null
            }
        }
    }

    fun getCurrentCallEngineType() = curCallEngineType
}
