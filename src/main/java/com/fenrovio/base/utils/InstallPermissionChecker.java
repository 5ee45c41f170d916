/*
 * Checks and requests the right to install package files. Before Android 8 there is no per-app
 * right of this kind, so the check returns true and the request does nothing. From Android 8 on,
 * the check asks the package manager and the request opens this app's unknown-sources settings
 * screen.
 */
package com.fenrovio.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The permission to install the downloaded update package.
 */
public class InstallPermissionChecker {

    public static boolean hasInstallPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls();
    }

    public static void requestInstallPermission(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
