/*
 * Reads the video source fields from a config entity, picks the engine type code and a numeric
 * key, and stores the app sign in KeyCenter for the CALL_ENGINE_TYPE_ZEGO type. It then passes the
 * type and key to CallAbilityFactory.
 */
package com.fenrovio.call

import android.text.TextUtils
import com.fenrovio.base.ability.CallAbilityManager
import com.fenrovio.call.engine.zego.KeyCenter
import com.dradario.network.entity.RaceHttpResultEntity

/**
 * 根据配置创建音视频通话监听
 */
object VideoCallEngineInitializer {

    @JvmStatic
    fun createListener(configInfo: RaceHttpResultEntity?): CallAbilityManager.OnCallAbilityListener? {
        if (configInfo == null) return null
        var engineType: String = CallAbilityFactory.CALL_ENGINE_TYPE_NOT_SUPPORT
        var key: Long = 0
        // Any exception, such as a NumberFormatException from a non-numeric id, is swallowed and
        // the values set so far are kept. For example, type "1" with appId "abc" leaves key at 0
        // and still calls the factory with ("1", 0).
        try {
            val configType = configInfo.video_source_config
            if (!TextUtils.isEmpty(configType)) {
                engineType = configType!!
            }
            if (engineType == CallAbilityFactory.CALL_ENGINE_TYPE_ZEGO) {
                val appId = configInfo.video_source_config_zg_appId
                if (!TextUtils.isEmpty(appId)) {
                    key = appId!!.toLong()
                }
                val appSign = configInfo.video_source_config_zg_appSign
                if (!TextUtils.isEmpty(appSign)) {
                    // Side effect on the KeyCenter singleton, done before the listener is created.
                    KeyCenter.getInstance().appSign = appSign
                }
            } else if (engineType == CallAbilityFactory.CALL_ENGINE_TYPE_TRTC) {
                val sdkAppId = configInfo.video_source_config_trtc_sdkAppId
                if (!TextUtils.isEmpty(sdkAppId)) {
                    key = sdkAppId!!.toLong()
                }
            }
        } catch (e: Exception) {
        }
        // Also updates the factory's current engine type, even when the type is unsupported and
        // null is returned.
        return CallAbilityFactory.getCallAbilityListener(engineType, key)
    }
}
