package com.fenrovio.jimsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.imsdk.R;

import java.lang.ref.WeakReference;

/**
 * Turns a server business code into the text shown to the user: the server's own message when it
 * sent one, else a generic failure text with the code in the language of the screen in front.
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
        Context context = activity.get() != null ? activity.get() : Utils.getApp();
        return context.getString(R.string.common_request_failed_code, code);
    }

    public String getErrorMessage(int code, String message) {
        return getMessage(code, message);
    }
}
