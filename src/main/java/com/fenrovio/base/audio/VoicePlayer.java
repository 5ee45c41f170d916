/*
 * Plays keyed voice clips for one caller at a time through the shared VoiceManager, and moves
 * audio between speaker and earpiece using the proximity sensor. play records the listener, key
 * and path, binds to the Activity lifecycle and picks the first route. It then starts, restarts or
 * toggles off playback, depending on whether the same listener and key are already playing. A
 * single adapter, voiceListener, turns VoiceManager's path-based events into key-based
 * VoicePlayListener calls. onSensorChanged changes the route while playing, and the Activity's
 * ON_DESTROY clears every field and releases the VoiceManager.
 */
package com.fenrovio.base.audio;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Plays voice messages and switches between speaker and earpiece with the proximity sensor.
 */
public class VoicePlayer implements SensorEventListener, LifecycleObserver {

    public final String TAG = VoicePlayer.class.getSimpleName();

    public SensorManager sensorManager;
    public Sensor proximitySensor;
    public AudioManager audioManager;
    public PowerManager powerManager;
    /**
     * Proximity wake lock that blanks the screen on the earpiece route; turnOffScreen creates it
     * lazily, and releaseWakeLock or onDestroy drops it.
     */
    public PowerManager.WakeLock wakeLock;


    /**
     * The caller that currently owns playback; it receives events under currentKey.
     */
    public VoicePlayListener listener;
    /**
     * Adapter registered with VoiceManager; it is built once and reused, so the remove-then-add in
     * registerListeners never leaves two copies.
     */
    public VoiceManager.VoicePlayListener voiceListener;
    /**
     * When set, receives the raw path for stop and completion events.
     */
    public VoiceManager.VoicePlayListener managerListener;


    public String currentKey;
    public String currentPath;

    /**
     * Weak, so this long-lived singleton does not keep a destroyed Activity reachable.
     */
    public WeakReference<AppCompatActivity> activityRef;

    public boolean sensorRegistered = false;

    /**
     * Copied from play's inEarPiece; when true, a far proximity reading moves playback back to the
     * speaker.
     */
    public boolean earpieceEnabled = true;


    public volatile static VoicePlayer instance;

    private VoicePlayer() {

    }

    public static VoicePlayer getInstance() {
        if (instance == null) {
            synchronized (VoicePlayer.class) {
                if (instance == null) {
                    instance = new VoicePlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Turn off the screen while the phone is held to the ear
     */
    public final void turnOffScreen() {
        LogUtil.dTag(TAG, "setScreenOff: 熄灭屏幕");
        if (powerManager == null) {
            LogUtil.dTag(TAG, "setScreenOff: mPowerManager is null, skip");
            return;
        }
        if (wakeLock == null) {
            // Not reference counted, so a single release drops the lock however often it was
            // acquired; each acquire times out after 3*60*1000 = 180000 ms.
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(3*60*1000);
        }
    }

    /**
     * Remove existing copies to ensure that there is only one listener
     */
    public final void registerListeners() {
        if (voiceListener == null) {
            voiceListener = new VoiceManager.VoicePlayListener() {
                @Override
                public void onPlayStopped(String path) {
                    if (managerListener != null) {
                        managerListener.onPlayStopped(path);
                    }
                }

                @Override
                public void onProgress(int position) {
                    Activity activity = getActivity();
                    if (listener != null && activity != null) {
                        // Progress arrives on VoiceManager's background thread, so it is moved to
                        // the UI thread; it is dropped when the Activity is gone.
                        activity.runOnUiThread(() -> listener.onProgress(currentKey, position));
                    }
                }

                @Override
                public void onPlayCompleted(String path) {
                    // The caller sees completion as a stop of its key.
                    if (listener != null && currentKey != null) {
                        listener.onPlayStopped(currentKey);
                    }
                    if (managerListener != null) {
                        managerListener.onPlayCompleted(path);
                    }
                }

                @Override
                public void onPlayError() {
                    // An error becomes a full stop, including onPlayStopped for the current key,
                    // only when a caller is registered.
                    if (listener != null) {
                        stopVoice();
                    }
                }
            };
        }
        // Removing before adding keeps one copy of the adapter in VoiceManager's set, and also
        // re-registers it with a VoiceManager rebuilt after release.
        VoiceManager.getInstance().removeListener(voiceListener);
        VoiceManager.getInstance().addListener(voiceListener);
    }

    /**
     * Stop the current voice playback and release the wake lock
     */
    public void stopVoice() {
        // Needs listener to be set; the caller is told about the stop before the player is reset.
        listener.onPlayStopped(currentKey);
        VoiceManager.getInstance().stop();
        releaseWakeLock();
    }

    /**
     * Stop the current voice only if it equals the given key
     */
    public void stopIfCurrent(String key) {
        if (key != null && key.equals(currentKey)) {
            stopVoice();
        }
    }

    /**
     * Switch to the earpiece; unless silent, the listener is told that playback started
     */
    public void switchToEarpiece(boolean silent) {
        // The wake lock is taken even without an audioManager; only the route change and the
        // started callback depend on it.
        turnOffScreen();
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            // Speakerphone off plus MODE_IN_COMMUNICATION sends the audio to the earpiece.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            if (!silent && listener != null) {
                listener.onPlayStarted(currentKey);
            }
        }
    }

    public final void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void switchToSpeaker() {
        releaseWakeLock();
        if (audioManager == null) {
            return;
        }
        // MODE_NORMAL with speakerphone on sends the audio to the loudspeaker, and the wake lock
        // was dropped first so the screen stays on.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    public final AppCompatActivity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * Register a proximity sensor to detect whether someone is approaching
     */
    public final void registerSensor() {
        // Needs a live Activity to reach the sensor service; registration happens once, until
        // onDestroy resets sensorRegistered.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) {
            return;
        }
        if (proximitySensor == null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        if (!sensorRegistered) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorRegistered = true;
        }
    }

    /**
     * Whether a headset or other external audio device is connected
     */
    public final boolean isHeadsetConnected() {
        if (audioManager == null) {
            return false;
        }
        // From API 23 every device type listed here counts, wired, Bluetooth, USB or BLE; older
        // versions can only detect a wired headset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : devices) {
                int t = device.getType();
                if (t == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || t == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || t == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                        || t == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        || t == AudioDeviceInfo.TYPE_USB_HEADSET
                        || t == AudioDeviceInfo.TYPE_BLE_HEADSET
                        || t == AudioDeviceInfo.TYPE_BLE_SPEAKER) {
                    return true;
                }
            }
            return false;
        } else {
            return audioManager.isWiredHeadsetOn();
        }
    }


    public boolean isPlaying() {
        return VoiceManager.getInstance().getPlayState() == 2;
    }

    /**
     * @param listener Listening instance
     * @param key      Voice identification chosen by the caller, e.g. a file path or message ID
     * @param audio    The audio file path
     * @param context  Context, must be an AppCompatActivity
     * @param inEarPiece true to start on the speaker, false to start on the earpiece
     */
    public void play(VoicePlayListener listener, final String key, String audio, Context context,
            boolean inEarPiece) {
        // Registered first, so the adapter is in place before any playback this call starts.
        registerListeners();
        this.earpieceEnabled = inEarPiece;
        // The cast throws ClassCastException when context is not an AppCompatActivity.
        activityRef = new WeakReference<>((AppCompatActivity) context);
        Activity activity = getActivity();
        if (activity != null) {
            // Observe the lifecycle so sensors and objects are released when the Activity is destroyed
            if (getActivity() != null) {
                // Adding an observer that is already registered has no effect, so repeated play
                // calls do not stack observers.
                getActivity().getLifecycle().addObserver(this);
            }
            if (audioManager == null) {
                audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            }
            if (powerManager == null) {
                powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            }

            registerSensor();
        }
        // Start on the speaker, or on the earpiece without a callback
        if (inEarPiece) {
            switchToSpeaker();
        } else {
            switchToEarpiece(true);
        }
        // if currently playing
        if (VoiceManager.getInstance().getPlayState() == 2) {
            if (this.listener!= null) {
                // The same listener and key while playing toggles playback off; any other listener
                // or key stops the old clip, telling its listener, and starts the new one. If
                // playback runs with no listener recorded, this call starts nothing.
                if (this.listener == listener && TextUtils.equals(currentKey, key)) {
                    stopPlayback();
                } else {
                    stopVoice();
                    if (!inEarPiece) {
                        turnOffScreen();
                    }
                    currentKey = key;
                    this.listener = listener;
                    currentPath = audio;
                    startPlaybackFor(listener);
                }
            }
        } else {
            // Covers every state except playing: the new caller takes over, and
            // VoiceManager.startPlayback handles preparing, paused, stopped or error.
            this.listener = listener;
            currentKey = key;
            currentPath = audio;
            startPlaybackFor(listener);
        }
    }

    public void stopPlayback() {
        listener.onPlayStopped(currentKey);
        VoiceManager.getInstance().stop();
        releaseWakeLock();
    }
    /*
    Notify the listener and start playback of the current path
     */
    public void startPlaybackFor(VoicePlayListener listener) {
        // onPlayStarted fires before the asynchronous prepare, so it marks the request, not
        // audible sound.
        listener.onPlayStarted(currentKey);
        VoiceManager.getInstance().play(currentPath);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // With a headset attached, the route is left alone.
        if (audioManager == null || isHeadsetConnected()) {
            return;
        }
        if (VoiceManager.getInstance().getPlayState() == 2) {
            // A reading at the sensor's maximum range means nothing is near. A lower reading, or
            // any reading when earpieceEnabled is false, restarts the clip from 0 on the earpiece,
            // and the caller gets a stop and then a start for the same key.
            if (event.values[0] >= proximitySensor.getMaximumRange() && earpieceEnabled) {
                switchToSpeaker();
                LogUtil.dTag(TAG, "onSensorChanged: 外放");
            } else {
                VoiceManager.getInstance().seekTo(0);
                if (listener != null) {
                    listener.onPlayStopped(currentKey);
                }
                switchToEarpiece(false);
                LogUtil.dTag(TAG, "onSensorChanged: 听筒");
                audioManager.setSpeakerphoneOn(false);
            }
        } else {
            // When not playing, the speaker is restored, except while preparing, so the route
            // picked for a clip about to start is kept.
            if (VoiceManager.getInstance().getPlayState() != 1) {
                switchToSpeaker();
            }
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        if (activityRef != null) {
            activityRef = null;
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        audioManager = null;
        powerManager = null;
        sensorRegistered = false;
        listener = null;
        currentKey = null;
        currentPath = null;
        // Remove sharing instance listeners
        if (voiceListener != null) {
            VoiceManager.getInstance().removeListener(voiceListener);
            voiceListener = null;
        }
        // After the listener is removed, release the instance
        VoiceManager.getInstance().release();
        LogUtil.dTag(TAG, "onDestroy");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    /**
     * Stop the current playback, if any
     */
    public void onActivityPaused() {
        // Only a playing clip is stopped; with a caller registered, it also gets onPlayStopped and
        // the wake lock is released.
        if (VoiceManager.getInstance().getPlayState() == 2) {
            if (listener != null) {
                stopVoice();
            } else {
                VoiceManager.getInstance().stop();
            }
        }
    }
}
