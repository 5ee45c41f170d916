package com.fenrovio.base.utils;

import android.content.res.Resources;

/**
 * dp to pixels with the system display metrics.
 */
public class DimenUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
