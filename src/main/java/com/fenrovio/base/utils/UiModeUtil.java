/*
 * Masks the night bits of the context's current configuration; a null context counts as not dark,
 * and isNightMode is an alias.
 */
package com.fenrovio.base.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether the context shows the night (dark) theme.
 */
public class UiModeUtil {

    public static boolean isDarkMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isNightMode(Context context) {
        return isDarkMode(context);
    }
}
