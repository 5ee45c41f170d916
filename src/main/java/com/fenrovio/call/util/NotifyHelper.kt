/*
 * Alerts the user to an incoming call with an optional vibration and a looping ringtone taken from
 * the app's raw resources, each switched on or off by the SDK's call config. All MediaPlayer work
 * runs on one background HandlerThread, which is created the first time a ring starts. startRing
 * and stop only post work to that thread, so every change to the single shared player happens in
 * the order it was posted. stopNotify cancels vibration and resets the player.
 */
package com.fenrovio.call.util

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import com.blankj.utilcode.util.Utils
import com.fenrovio.call.R
import com.fenrovio.jimsdk.jetim.JIMSdk
import com.fenrovio.jimsdk.utils.NotificationUtil
import com.fenrovio.jimsdk.utils.VibrateUtils

@SuppressLint("MissingPermission")
object NotifyHelper {
    /**
     * Single player reused for every ring. It is touched only inside runnables posted to mHandler,
     * and it is reset before each new data source is set.
     */
    private val mMediaPlayer = MediaPlayer()

    /**
     * Stays null until the first startRing. Nothing in this object sets it back, so the media
     * thread is created once and then kept.
     */
    private var mHandler: Handler? = null

    /**
     * Used only to decide whether to vibrate. If the ringer mode cannot be read, it counts as not
     * silent, so vibration still starts.
     */
    private fun isInSilentMode(): Boolean {
        return try {
            val audioManager =
                Utils.getApp().applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT
        } catch (e: Exception) {
            false
        }
    }

    /**
     * True only for normal ringer mode. Vibrate mode, silent mode and a failed read all give
     * false.
     */
    private fun isPhoneCanRing(): Boolean {
        return try {
            val audioManager =
                Utils.getApp().applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Not synchronized. Once mHandler is set, later calls return at once.
     */
    private fun preHandler() {
        if (mHandler != null) return
        val mediaThread = HandlerThread("Handler-MediaPlayer")
        mediaThread.start()
        mHandler = Handler(mediaThread.looper)
    }

    /**
     * A delay above 0 schedules stop after that many milliseconds, while 0 rings until stopNotify.
     * needTryDefault allows the system-ringtone fallback only once.
     */
    private fun startRing(uri: Uri?, delay: Long, needTryDefault: Boolean = true) {
        preHandler()
        if (uri != null) {
            // Passes true, meaning mute, whenever the ringer mode is anything other than normal.
            NotificationUtil.setStreamMute2(Utils.getApp().applicationContext, !isPhoneCanRing())
            mHandler!!.post {
                // Clears the previous ring, because MediaPlayer accepts setDataSource only after
                // reset returns it to the idle state.
                if (mMediaPlayer.isPlaying) {
                    mMediaPlayer.stop()
                }
                mMediaPlayer.setOnPreparedListener(null)
                mMediaPlayer.setOnCompletionListener(null)
                mMediaPlayer.reset()
                mMediaPlayer.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build()
                )
                try {
                    mMediaPlayer.setDataSource(Utils.getApp().applicationContext, uri)
                    mMediaPlayer.isLooping = true
                    mMediaPlayer.setOnPreparedListener { mp -> mp.start() }
                    // Only exceptions thrown synchronously by setDataSource or prepareAsync reach
                    // the catch below. Playback starts in the prepared listener and loops until
                    // stop.
                    mMediaPlayer.prepareAsync()
                } catch (throwable: Exception) {
                    throwable.printStackTrace()
                    if (needTryDefault) {
                        // Retries with the system default ringtone and needTryDefault set to
                        // false, so a second failure stops there. If that URI is null, startRing
                        // does nothing.
                        startRing(RingtoneManager.getValidRingtoneUri(Utils.getApp().applicationContext), 0, false)
                    }
                }
            }
            if (delay > 0) {
                // Posted after the play runnable on the same looper, so this timed stop always
                // runs after playback was set up.
                mHandler!!.postDelayed(Runnable { this.stop() }, delay)
            }
        }
    }

    private fun stop() {
        VibrateUtils.cancelVibration()
        // Before any ring has started there is no handler and nothing to reset.
        if (mHandler == null) return
        mHandler!!.post {
            if (mMediaPlayer.isPlaying) {
                mMediaPlayer.stop()
            }
            mMediaPlayer.setOnPreparedListener(null)
            mMediaPlayer.reset()
        }
    }

    fun startNotify() {
        // Both flags are read again on every call, so config changes apply to the next alert.
        val vibrate: Boolean = JIMSdk.getInstance().getOptions().getCallConfig().isVibrateEnabled()
        val ringer : Boolean = JIMSdk.getInstance().getOptions().getCallConfig().isRingEnabled()
        if (!isInSilentMode() && vibrate) {
            //第一个参数表示等待多长时间开始第一次震动，第二个参数表示震动持续多长时间，第三个参数表示第二次震动需要等待多长时间，第四个参数表示第二次震动持续多长时间
            VibrateUtils.vibratePattern(longArrayOf(0, 400, 200, 400), 0)
        }
        if (ringer) {
            // The URI is built from the package name and the raw resource id, with no delay, so
            // the ring lasts until stopNotify.
            startRing(
                Uri.parse("android.resource://" + Utils.getApp().applicationContext.packageName + "/" + R.raw.ringtone),
                0
            )
        }
    }

    fun stopNotify() {
        stop()
    }
}
