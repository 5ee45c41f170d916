/*
 * Keeps a foreground service running for the length of a call and shows an ongoing call
 * notification. Callers use the companion start and stop helpers, which first check whether the
 * service is already running. onCreate posts the first notification at once through
 * startForeground. A bound client gets the service through CallKeepLiveBinder and calls
 * updateNotificationContent, which reposts the same notification id with the elapsed time added.
 * In both paths the call type from CallAbilityManager is used as the notification's small icon
 * resource.
 */
package com.fenrovio.call.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.StringUtils
import com.fenrovio.base.ability.CallAbilityManager
import com.fenrovio.call.R

/**
 * <pre>
 *     desc  : 通话时的前台服务
 * </pre>
 */
class CallKeepLiveService : Service() {

    companion object {
        /**
         * Shared by startForeground and notify, so each duration update replaces the ongoing call
         * notification instead of adding a second one.
         */
        private const val NOTIFICATION_ID = 6001
        fun start(context: Context) {
            // Returns early when an instance is already running, so repeated calls send no further
            // start intents.
            if (ServiceUtils.isServiceRunning(CallKeepLiveService::class.java.name)) {
                return
            }
            val startIntent = Intent(context, CallKeepLiveService::class.java)
            // From API 26 the start goes through startForegroundService, which requires the
            // service to call startForeground soon after; older versions use a plain start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(startIntent)
            } else {
                context.startService(startIntent)
            }
        }

        fun stop(context: Context) {
            // Stopping when nothing is running is skipped.
            if (!ServiceUtils.isServiceRunning(CallKeepLiveService::class.java.name)) {
                return
            }
            context.stopService(Intent(context, CallKeepLiveService::class.java))
        }
    }

    private val CHANNEL_ID = "com.lzf.livekit.service.${CallKeepLiveService::class.java.name}"
    private val CHANNEL_NAME = "CallKeepLiveService"
    private val CHANNEL_DESCRIPTION = "Keep call alive"

    /**
     * Lazy because system services can only be looked up once the service is attached to its
     * context; the as? cast yields null on a mismatch, and every use through ?. then does nothing.
     */
    private val notificationManager by lazy {
        getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
    }
    /**
     * Created again on each onBind; it holds a reference to this service for bound callers.
     */
    private var binder: CallKeepLiveBinder? = null

    override fun onBind(intent: Intent): IBinder? {
        binder = CallKeepLiveBinder(this)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Must run in onCreate because on API 26 and later the service was started with
        // startForegroundService.
        startForeground(
            NOTIFICATION_ID,
            createForegroundNotification(CallAbilityManager.getInstance().getCallType())
        )
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // If the system kills the process, the service is not recreated; a new call has to invoke
        // start again.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Stops the service when the user swipes the app's task away, which removes the foreground
        // notification with it.
        stopSelf()
    }

    /**
     * Called through the binder; time is appended after a space, so a time of 02:15 gives the
     * calling title followed by " 02:15".
     */
    fun updateNotificationContent(time: String) {
        notificationManager?.notify(
            NOTIFICATION_ID,
            createForegroundNotificationWithDuration(
                CallAbilityManager.getInstance().getCallType(),
                time
            )
        )
    }

    /**
     * resId becomes the small icon. On API 26 and later the channel is created before building,
     * since a notification posted to a missing channel is not shown.
     */
    private fun createForegroundNotification(resId: Int): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.apply {
                description = CHANNEL_DESCRIPTION
                vibrationPattern = longArrayOf(0, 1000, 500, 1000)
                enableVibration(true)
            }
            notificationManager?.createNotificationChannel(notificationChannel)
        }
        return NotificationCompat.Builder(this, CHANNEL_ID).apply {
            setSmallIcon(resId)
            setContentTitle(StringUtils.getString(R.string.call_tips_on_calling))
        }.build()
    }

    /**
     * Uses the same channel id as createForegroundNotification, so the updated notification stays
     * in the same channel.
     */
    private fun createForegroundNotificationWithDuration(
        resId: Int,
        time: String
    ): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.apply {
                description = CHANNEL_DESCRIPTION
            }
            notificationManager?.createNotificationChannel(notificationChannel)
        }
        return NotificationCompat.Builder(this, CHANNEL_ID).apply {
            setSmallIcon(resId)
            setContentTitle(StringUtils.getString(R.string.call_tips_on_calling) + " " + time)
        }.build()
    }

    /**
     * Returned by onBind so an in-process client can reach the service instance and call
     * updateNotificationContent.
     */
    class CallKeepLiveBinder(val service: CallKeepLiveService) : Binder()
}
