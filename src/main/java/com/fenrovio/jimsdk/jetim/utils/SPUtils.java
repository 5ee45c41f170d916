/*
 * Wraps one named private SharedPreferences file for boolean reads and writes; getInstance builds
 * a new wrapper on each call.
 */
package com.fenrovio.jimsdk.jetim.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file (the crash collector's record of sent reports).
 */
public class SPUtils {

    private final SharedPreferences preferences;

    private SPUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SPUtils getInstance(Application application, String name) {
        return new SPUtils(application.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void put(String key, boolean value) {
        put(key, value, false);
    }

    /**
     * commit writes to disk before returning, and its result is ignored. apply updates memory at
     * once and writes in the background. The two-argument put uses apply.
     */
    public void put(String key, boolean value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit().putBoolean(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
