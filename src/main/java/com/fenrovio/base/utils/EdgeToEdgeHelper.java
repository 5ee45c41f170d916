/*
 * Two helpers for edge-to-edge layouts. enableEdgeToEdge lets the window content extend under
 * transparent status and navigation bars. applyWindowInsetsPadding pads a view by the system bar
 * insets each time insets are dispatched, so its content stays clear of the bars.
 */
package com.fenrovio.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Draws the activity behind transparent system bars and pads views by the bar insets.
 */
public class EdgeToEdgeHelper {

    public static void enableEdgeToEdge(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    public static void applyWindowInsetsPadding(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // This replaces any padding the view had before. The insets are returned unconsumed,
            // so child views still receive them.
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }

    public static void applyInsets(View view) {
        applyWindowInsetsPadding(view);
    }
}
