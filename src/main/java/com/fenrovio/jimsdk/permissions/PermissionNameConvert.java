/*
 * Maps Android permission strings to localized, user-facing names for the permission popups and
 * toasts. getPermissionName names a single permission. getPermissionGroupNames turns a list into
 * distinct group names in first-seen order, skipping permissions the running Android version does
 * not have. joinPermissionNames joins such names into one text using the localized comma.
 * PermissionDescriptionConvert and PermissionInterceptor build their messages from these results,
 * and all text comes from string resources through StringUtils.
 */
package com.fenrovio.jimsdk.permissions;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.imsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 *     desc   : 权限名称转换
 */
public final class PermissionNameConvert {

    /**
     * Despite the parameter name, the list holds display names, usually from
     * getPermissionGroupNames. A null or empty list gives the unknown-permission text. Otherwise
     * the comma resource goes only between items, so two names A and B become A, comma, B, with
     * nothing at either end.
     */
    public static String joinPermissionNames(Context context, List<String> permissionList) {
        if (permissionList == null || permissionList.isEmpty()) {
            return StringUtils.getString(R.string.common_permission_unknown);
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String permission : permissionList) {
            // An empty builder marks the first item, so no separator goes before it.
            if (stringBuilder.length() == 0) {
                stringBuilder.append(permission);
            } else {
                stringBuilder.append(StringUtils.getString(R.string.common_permission_comma)).append(permission);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns an empty string for a null context, a null permission, or any permission outside the
     * cases below. buildDescription still writes a line for such an empty name.
     */
    public static String getPermissionName(Context context, String permission) {
        if (context == null) {
            return "";
        }
        if (permission == null) {
            return "";
        }
        switch (permission) {
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                return StringUtils.getString(R.string.common_permission_storage);
            // All-files access has its own name, separate from the storage name used by the read
            // and write permissions.
            case "android.permission.MANAGE_EXTERNAL_STORAGE":
                return StringUtils.getString(R.string.common_permission_all_file_access);
            case "android.permission.READ_MEDIA_IMAGES":
            case "android.permission.READ_MEDIA_VIDEO":
            case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED":
                return StringUtils.getString(R.string.common_permission_image_and_video);
            case "android.permission.READ_MEDIA_AUDIO":
                return StringUtils.getString(R.string.common_permission_music_and_audio);
            case "android.permission.CALL_PHONE":
            case "android.permission.USE_SIP":
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.ANSWER_PHONE_CALLS":
            case "android.permission.READ_PHONE_NUMBERS":
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                return StringUtils.getString(R.string.common_permission_phone);
            case "android.permission.CAMERA":
                return StringUtils.getString(R.string.common_permission_camera);
            case "android.permission.RECORD_AUDIO":
                return StringUtils.getString(R.string.common_permission_microphone);
        }
        return "";
    }

    /**
     * Returns a new list that may be empty but is never null, and callers treat an empty result as
     * a cue for generic wording. Each group name is added once, so WRITE_EXTERNAL_STORAGE, CAMERA,
     * READ_EXTERNAL_STORAGE yields storage, then camera.
     */
    public static List<String> getPermissionGroupNames(Context context, List<String> permissionList) {
        List<String> permissionGroupList = new ArrayList<>();
        if (context == null || permissionList == null) {
            return permissionGroupList;
        }
        // Permissions not listed in the switch are ignored, so the result can be shorter than the
        // input.
        for (String permission : permissionList) {
            switch (permission) {
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    String storageGroup = StringUtils.getString(R.string.common_permission_storage);
                    if (!permissionGroupList.contains(storageGroup)) {
                        permissionGroupList.add(storageGroup);
                    }
                    break;
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    // MANAGE_EXTERNAL_STORAGE is named only on Android 11 (API 30) and later. On
                    // older versions it adds nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        String manageExternalStorageGroup = StringUtils.getString(R.string.common_permission_all_file_access);
                        if (!permissionGroupList.contains(manageExternalStorageGroup)) {
                            permissionGroupList.add(manageExternalStorageGroup);
                        }
                    }
                    break;
                case "android.permission.READ_MEDIA_IMAGES":
                case "android.permission.READ_MEDIA_VIDEO":
                case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED":
                    // The media permissions count only on Android 13 (API 33) and later, unlike in
                    // getPermissionName, which names them on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String imageAndVideoGroup = StringUtils.getString(R.string.common_permission_image_and_video);
                        if (!permissionGroupList.contains(imageAndVideoGroup)) {
                            permissionGroupList.add(imageAndVideoGroup);
                        }
                    }
                    break;
                case "android.permission.READ_MEDIA_AUDIO":
                    // Same version gate as the image and video permissions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String musicAndAudioGroup = StringUtils.getString(R.string.common_permission_music_and_audio);
                        if (!permissionGroupList.contains(musicAndAudioGroup)) {
                            permissionGroupList.add(musicAndAudioGroup);
                        }
                    }
                    break;
                // The six phone-related permissions collapse into one phone group.
                case "android.permission.CALL_PHONE":
                case "android.permission.USE_SIP":
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.ANSWER_PHONE_CALLS":
                case "android.permission.READ_PHONE_NUMBERS":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    String phoneGroup = StringUtils.getString(R.string.common_permission_phone);
                    if (!permissionGroupList.contains(phoneGroup)) {
                        permissionGroupList.add(phoneGroup);
                    }
                    break;
                case "android.permission.CAMERA":
                    String cameraGroup = StringUtils.getString(R.string.common_permission_camera);
                    if (!permissionGroupList.contains(cameraGroup)) {
                        permissionGroupList.add(cameraGroup);
                    }
                    break;
                case "android.permission.RECORD_AUDIO":
                    String microphoneGroup = StringUtils.getString(R.string.common_permission_microphone);
                    if (!permissionGroupList.contains(microphoneGroup)) {
                        permissionGroupList.add(microphoneGroup);
                    }
                    break;
            }
        }
        return permissionGroupList;
    }
}
