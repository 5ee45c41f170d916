/*
 * Hides the soft keyboard for a view, a window or an activity. Every entry point ends in
 * hideSoftInputFromView, which asks the input method manager to hide input for that view's window
 * token. The remaining public methods are aliases that pass straight through, and a null argument
 * returns without doing anything.
 */
package com.fenrovio.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class ImeUtils {

    public static void hideSoftInputFromView(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInputForWindow(Window window) {
        if (window == null) {
            return;
        }
        View view = window.getCurrentFocus();
        // When nothing has focus, the decor view stands in, because any view attached to the
        // window gives the same window token.
        hideSoftInputFromView(view != null ? view : window.getDecorView());
    }

    public static void hideSoftInputFromActivity(Activity activity) {
        if (activity != null) {
            hideSoftInputForWindow(activity.getWindow());
        }
    }

    public static void hideSoftInput(View view) {
        hideSoftInputFromView(view);
    }

    public static void hideSoftInput(Activity activity) {
        hideSoftInputFromActivity(activity);
    }

    public static void hideIme(Activity activity) {
        hideSoftInputFromActivity(activity);
    }

    public static void hideImeFor(View view) {
        hideSoftInputFromView(view);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInputFromActivity(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInputFromActivity(activity);
    }
}
