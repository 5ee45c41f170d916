/*
 * Detects home and recent-apps presses by listening for the close-system-dialogs broadcast and
 * mapping its reason extra to a listener callback. startWatch registers the receiver once and
 * stopWatch unregisters it. A flag guards both, so repeated calls do nothing, and both must use
 * the same context.
 */
package com.fenrovio.call.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class HomeWatcher(private val mContext: Context, private val mListener: OnHomePressedListener?) {
    private val mFilter: IntentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
    private val mReceiver: InnerReceiver
    /**
     * Set only after registration succeeds, so a failed registerReceiver leaves stopWatch with
     * nothing to unregister.
     */
    private var mIsRegisted = false

    /**
     * Each callback accepts several reason values; a reason in neither set, or a missing one,
     * triggers no callback.
     */
    private val homeKeyReasons = setOf("homekey", "home", "assist")
    private val recentAppsReasons = setOf("recentapps", "recent", "fs_gesture")

    init {
        mReceiver = InnerReceiver()
    }

    fun startWatch() {
        if (!mIsRegisted) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and later the receiver is registered with the not-exported flag.
                    mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mContext.registerReceiver(mReceiver, mFilter)
                }
                mIsRegisted = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun stopWatch() {
        if (mIsRegisted) {
            try {
                mContext.unregisterReceiver(mReceiver)
                mIsRegisted = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    internal inner class InnerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                val reason = intent.getStringExtra("reason")
                mListener?.run {
                    if (homeKeyReasons.contains(reason)) {
                        onHomePressed()
                    } else if (recentAppsReasons.contains(reason)) {
                        onRecentAppsPressed()
                    }
                }
            }
        }
    }

    interface OnHomePressedListener {
        fun onHomePressed()
        fun onRecentAppsPressed()
    }

}
