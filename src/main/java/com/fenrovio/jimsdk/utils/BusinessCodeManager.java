package com.fenrovio.jimsdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Turns a server business code into the text shown to the user: the server's own message when it
 * sent one, else a generic failure text with the code.
 */
public class BusinessCodeManager {

    private static volatile BusinessCodeManager sInstance;

    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static BusinessCodeManager getInstance() {
        if (sInstance == null) {
            synchronized (BusinessCodeManager.class) {
                if (sInstance == null) {
                    sInstance = new BusinessCodeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The screen in front, whose language the texts follow.
     */
    public void bindActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public String getMessage(int code) {
        return getMessage(code, null);
    }

    public String getMessage(int code, String fallback) {
        if (!TextUtils.isEmpty(fallback)) {
            return fallback;
        }
        return "Request failed (" + code + ")";
    }

    public String getErrorMessage(int code, String message) {
        return getMessage(code, message);
    }
}
