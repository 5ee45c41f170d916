/*
 * Gives SDK code one-call runtime permission requests that report through a simple two-method
 * callback. requestPermissions first checks the current grant state and answers at once when
 * everything is already granted. Otherwise it starts an XXPermissions request on the top activity,
 * with PermissionInterceptor driving the popups, and reduces the library's results to onGranted or
 * onDenied. The named helpers only choose permission sets, switching between the media and legacy
 * storage permissions by Android version.
 */
package com.fenrovio.jimsdk.permissions;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.drasano.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsUtils {

    /**
     * Both methods are empty by default, so callers override only the outcome they need.
     */
    public static abstract class PermissionsCallback {
        public void onGranted(List<String> permissions) {

        }

        public void onDenied() {

        }
    }

    public static void requestPermissions(final PermissionsCallback callback, String ...pers) {
        ArrayList<String> permissions = new ArrayList<>(Arrays.asList(pers));
        Logger.logImVerbose("PermissionsUtils      checkPermissions start, permissions= " + permissions);
        // When everything is already granted, onGranted runs synchronously on the calling thread
        // with the requested list, and no popup appears.
        if (isPermissionGranted(pers)) {
            Logger.logImVerbose("PermissionsUtils      checkPermissions result, isPermissionGranted, permissions= " + permissions);
            callback.onGranted(permissions);
            return;
        }
        XXPermissions.with(ActivityUtils.getTopActivity()).permission(permissions).interceptor(new PermissionInterceptor()).unchecked().request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                Logger.logImVerbose("PermissionsUtils       checkPermissions result, onGranted, permissions= " + permissions + ", allGranted= " + all);
                // A partial grant is reported as onDenied, so onGranted means every requested
                // permission was granted.
                if (all) {
                    callback.onGranted(permissions);
                } else {
                    callback.onDenied();
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                Logger.logImWarn("PermissionsUtils      checkPermissions result, onDenied, permissions= " + permissions + ", doNotAskAgain= " + never);
                // The permanent-denial flag is dropped, so callers cannot tell a permanent denial
                // from a normal one.
                callback.onDenied();
            }
        });
    }

    public static void requestCameraAndStoragePermissions(final PermissionsCallback callback) {
        // On Android 13 (API 33) and later, the media image and video permissions replace the
        // external storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(callback, "android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        } else {
            requestPermissions(callback, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    public static void requestStoragePermissions(final PermissionsCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(callback, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        } else {
            requestPermissions(callback, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    public static void requestRecordAudioPermission(final PermissionsCallback callback) {
        requestPermissions(callback, "android.permission.RECORD_AUDIO");
    }

    public static void requestAudioOnlyPermission(final PermissionsCallback callback) {
        requestPermissions(callback, "android.permission.RECORD_AUDIO");
    }

    public static void requestAudioAndCameraPermissions(final PermissionsCallback callback) {
        requestPermissions(callback, "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    }

    public static boolean isPermissionGranted(String ...pers) {
        // The context held by the SDK is preferred, and the application context is the fallback
        // when none is held.
        Context currentAct = JIMSdk.getInstance().getContextHolder().getContext();
        return XXPermissions.isGranted(currentAct == null ? Utils.getApp().getApplicationContext() : currentAct,  pers);
    }
}
