/*
 * Funnels every toast call into the two show overloads. The resource form looks the string up on
 * the application context and passes it to the text form. The text form skips empty text and posts
 * a short toast to the UI thread, so callers on any thread can use it. The other public methods
 * are aliases with no behaviour of their own.
 */
package com.fenrovio.base.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Short toasts on the main thread. Empty text shows nothing.
 */
public class ToastUtil {

    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The toast is built inside the runnable with the application context rather than any
        // activity.
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }

    public static void show(int resId) {
        // An empty string resource shows nothing, through the emptiness check of
        // show(CharSequence).
        show(Utils.getApp().getString(resId));
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showStringRes(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showMsg(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }

    public static void showNotice(int resId) {
        show(resId);
    }

    public static void showError(CharSequence text) {
        show(text);
    }

    public static void showSuccess(CharSequence text) {
        show(text);
    }
}
