package com.luck.picture.lib.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The project's own helper in PictureSelector's package (the library has no such class): whether the
 * context is in night (dark) mode.
 */
public final class UiModeUtil {

    private UiModeUtil() {
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
