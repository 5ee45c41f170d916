/*
 * Runs a repeating timer that posts the current Runnable to the main thread, first 1 second after
 * init and then every 2 seconds. set can be called before or after init.
 */
package com.fenrovio.call.util

import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SyncTimer {
    private lateinit var userRunnable: Runnable

    fun init() {
        val handler = Handler(Looper.getMainLooper())
        GlobalScope.launch {
            // Fall back to a no-op when set() has not been called yet
            synchronized(SyncTimer) {
                if (!::userRunnable.isInitialized) {
                    userRunnable = Runnable { }
                }
            }
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // updateUi is read on every tick, so a Runnable passed to set takes effect
                    // from the next tick.
                    handler.post(updateUi())
                }
            }, 1000, 2000)
        }
    }

    private fun updateUi(): Runnable {
        return userRunnable
    }

    fun set(runnable: Runnable) {
        synchronized(SyncTimer) {
            userRunnable = runnable
        }
    }
}
