// Stand-in for XPopup (com.lxj:xpopup, not served): soft keyboard helpers: hide it, and watch its height for a
// popup (from the window's visible frame).
package com.lxj.xpopup.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.lxj.xpopup.core.BasePopupView;

import java.util.HashMap;
import java.util.Map;

public final class KeyboardUtils {

    private static final Map<BasePopupView, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS = new HashMap<>();

    private KeyboardUtils() {
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    /** Hides the keyboard shown for the view's window. */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Window window) {
        View focus = window.getCurrentFocus();
        View view = focus != null ? focus : window.getDecorView();
        hideSoftInput(view);
    }

    /** Stops watching the keyboard for the popup. */
    public static void removeLayoutChangeListener(Window window, BasePopupView popupView) {
        ViewTreeObserver.OnGlobalLayoutListener listener = LISTENERS.remove(popupView);
        if (listener != null && window != null) {
            window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /** Calls the listener with the keyboard height (0 = hidden) each time it changes. */
    public static void registerSoftInputChangedListener(Window window, BasePopupView popupView,
                                                        OnSoftInputChangedListener listener) {
        if (window == null) {
            return;
        }
        removeLayoutChangeListener(window, popupView);
        View decor = window.getDecorView();
        int[] last = {keyboardHeight(decor)};
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            int height = keyboardHeight(decor);
            if (height != last[0]) {
                last[0] = height;
                listener.onSoftInputChanged(height);
            }
        };
        LISTENERS.put(popupView, layoutListener);
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private static int keyboardHeight(View decor) {
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int hidden = decor.getRootView().getHeight() - visible.bottom;
        // Below a sixth of the screen it is a navigation bar, not a keyboard.
        return hidden > decor.getRootView().getHeight() / 6 ? hidden : 0;
    }
}
