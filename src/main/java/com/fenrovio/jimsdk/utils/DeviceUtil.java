/*
 * Static helpers for a random id and the app's version. The two-argument lookups ask
 * PackageManager for the package's info and map every failure to a sentinel. The version code gets
 * -1 and the version name gets an empty string, whether the cause is a null context, a blank
 * package name or a package that is not installed.
 */
package com.fenrovio.jimsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class DeviceUtil {

    /** Generates a 32-character hex string */
    public static String newRandomId() {
        return MD5Util.md5String(UUID.randomUUID().toString());
    }

    public static String getSecretKeyHash() {
        return MD5Util.md5String("secretKey");
    }

    public static int getVersionCode(Context context) {
        // Looks up the calling app's own package, taking the name from the context.
        return getVersionCodeOf(context, context.getPackageName());
    }

    public static int getVersionCodeOf(Context context, String packageName) {
        if (context == null) {
            return -1;
        }
        if (StringUtils.isBlank(packageName)) {
            return -1;
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            final PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            if (pi == null) {
                return -1;
            } else {
                return pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getVersionName(Context context) {
        return getVersionNameOf(context, context.getPackageName());
    }

    public static String getVersionNameOf(Context context, String packageName) {
        if (context == null) {
            return "";
        }
        if (StringUtils.isBlank(packageName)) {
            return "";
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            final PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            if (pi == null) {
                return "";
            } else {
                // versionName is returned as stored and can itself be null.
                return pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


}
