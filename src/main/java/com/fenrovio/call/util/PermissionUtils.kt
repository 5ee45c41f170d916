/*
 * Puts the start of a call behind two permission stages: runtime permissions first (microphone,
 * plus camera for video), then the floating-window permission. callback runs only when both stages
 * pass, and failedCallback runs otherwise. requestCallPermission leads into checkFloatPermission,
 * which asks for the window permission through requestFloatPermission when it is missing. A denial
 * toast is shown only if a top activity exists and is neither finishing nor destroyed, and
 * failedCallback is invoked in either case.
 */
package com.fenrovio.call.util

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.fenrovio.base.utils.ToastUtil
import com.fenrovio.call.R
import com.fenrovio.jimsdk.permissions.PermissionsUtils
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils as FloatPermissionUtils

object PermissionUtils {

    /**
     * If the window permission is already granted, callback runs at once. Otherwise it runs only
     * after the user grants the request.
     */
    fun checkFloatPermission(
        context: Context,
        callback: (() -> Unit)?,
        failedCallback: (() -> Unit)? = null
    ) {
        if (FloatPermissionUtils.checkPermission(context)) {
            callback?.invoke()
        } else {
            // This lambda is the failure path. It also runs when there is no activity that can
            // host the request.
            requestFloatPermission(callback) {
                val activity = ActivityUtils.getTopActivity()
                // Skips the toast when no live screen is showing.
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    ToastUtil.showToastRes(R.string.call_float_permission_denied)
                }
                failedCallback?.invoke()
            }
        }
    }

    /**
     * 检查悬浮权限，不发起申请
     */
    fun checkFloatPermissionNoRequest(activity: Activity): Boolean {
        return FloatPermissionUtils.checkPermission(activity)
    }

    fun requestCallPermission(
        isVideo: Boolean,
        callback: () -> Unit,
        failedCallback: (() -> Unit)? = null
    ) {
        // How many permissions must come back granted: 2 for audio plus camera, 1 for audio only.
        // For example, a video call where only the microphone is granted gives a size of 1, which
        // is below 2, so it fails.
        val waitingCount = if (isVideo) 2 else 1
        if (isVideo) {
            PermissionsUtils.requestAudioAndCameraPermissions(object : PermissionsUtils.PermissionsCallback() {
                override fun onDenied() {
                    val activity = ActivityUtils.getTopActivity()
                    if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                        ToastUtil.showToast(StringUtils.getString(R.string.call_permission_denied))
                    }
                    failedCallback?.invoke()
                }

                override fun onGranted(granted: List<String>) {
                    // A partial grant is handled the same way as a denial.
                    if (granted.size < waitingCount) {
                        val activity = ActivityUtils.getTopActivity()
                        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                            ToastUtil.showToast(StringUtils.getString(R.string.call_permission_denied))
                        }
                        failedCallback?.invoke()
                        return
                    }
                    // The window permission is checked only after the runtime permissions have
                    // passed.
                    checkFloatPermission(ActivityUtils.getTopActivity(), callback, failedCallback)
                }
            })
        } else {
            PermissionsUtils.requestAudioOnlyPermission(object : PermissionsUtils.PermissionsCallback() {
                override fun onDenied() {
                    val activity = ActivityUtils.getTopActivity()
                    if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                        ToastUtil.showToast(StringUtils.getString(R.string.call_permission_denied))
                    }
                    failedCallback?.invoke()
                }

                override fun onGranted(granted: List<String>) {
                    if (granted.size < waitingCount) {
                        val activity = ActivityUtils.getTopActivity()
                        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                            ToastUtil.showToast(StringUtils.getString(R.string.call_permission_denied))
                        }
                        failedCallback?.invoke()
                        return
                    }
                    // Audio-only calls follow the same second stage as video calls.
                    checkFloatPermission(ActivityUtils.getTopActivity(), callback, failedCallback)
                }
            })
        }
    }

    /**
     * Reports the outcome through OnPermissionResult: isOpen true leads to callback, and false
     * leads to failedCallback.
     */
    private fun requestFloatPermission(callback: (() -> Unit)? = null, failedCallback: (() -> Unit)? = null) {
        val activity = ActivityUtils.getTopActivity()
        // Unlike the toast checks, this accepts an activity that is finishing, as long as it is
        // not destroyed.
        if (activity != null && !activity.isDestroyed) {
            FloatPermissionUtils.requestPermission(activity, object : OnPermissionResult {
                override fun permissionResult(isOpen: Boolean) {
                    if (isOpen) {
                        callback?.invoke()
                    } else {
                        failedCallback?.invoke()
                    }
                }

            })
        } else {
            // With no activity to show the request, this is treated as a denial.
            failedCallback?.invoke()
        }
    }
}
