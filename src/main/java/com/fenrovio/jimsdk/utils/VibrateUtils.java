/*
 * Static vibration helpers. They share one cached Vibrator taken from the SDK's context, and each
 * call does nothing when the service is unavailable.
 */
package com.fenrovio.jimsdk.utils;

import android.content.Context;
import android.os.Vibrator;

import com.fenrovio.jimsdk.jetim.JIMSdk;

public class VibrateUtils {

    public static Vibrator vibrator;

    public static void vibrate(long milliseconds) {
        Vibrator vibrator = getVibrator();
        if (vibrator == null) return;
        vibrator.vibrate(milliseconds);
    }

    public static void vibratePattern(long[] pattern, int repeat) {
        Vibrator vibrator = getVibrator();
        if (vibrator == null) {
            return;
        }
        // repeat is an index into pattern where the vibration loops. -1 means play once.
        vibrator.vibrate(pattern, repeat);
    }

    public static void cancelVibration() {
        Vibrator vibrator = getVibrator();
        if (vibrator == null) {
            return;
        }
        vibrator.cancel();
    }

    /**
     * Resolved once and cached, so JIMSdk must be initialized with a context before the first
     * call.
     */
    public static Vibrator getVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) JIMSdk.getInstance().getImpl().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }
}
