/*
 * Turns a list of Android permission strings into the multi-line explanation shown in the
 * pre-request popup. buildDescription gets each permission's display name from
 * PermissionNameConvert.getPermissionName and its reason text from getPermissionDescription, then
 * writes one "name: reason" line per distinct name.
 */
package com.fenrovio.jimsdk.permissions;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.imsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 *     desc   : 权限描述转换
 */
public final class PermissionDescriptionConvert {

    /**
     * Duplicates are found by display name, not by permission string, so READ_MEDIA_IMAGES and
     * READ_MEDIA_VIDEO, which share one name, give one line. CAMERA plus both of those gives two
     * lines. The final trim drops the newline after the last line.
     */
    public static String buildDescription(Context context, List<String> permissionList) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> permissionDescriptionList = new ArrayList<>();
        for (String permission : permissionList) {
            String permissionName = PermissionNameConvert.getPermissionName(context, permission);
            if (permissionDescriptionList.contains(permissionName)) {
                continue;
            }
            permissionDescriptionList.add(permissionName);
            stringBuilder.append(permissionName).append(StringUtils.getString(R.string.common_permission_colon)).append(getPermissionDescription(context, permission)).append("\n");
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Covers the same permission strings as the name mapping, and any other string gets an empty
     * reason. READ_MEDIA_AUDIO gets the microphone reason here, although its name is the
     * music-and-audio one.
     */
    public static String getPermissionDescription(Context context, String permission) {
        switch (permission) {
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
            case "android.permission.MANAGE_EXTERNAL_STORAGE":
            case "android.permission.READ_MEDIA_IMAGES":
            case "android.permission.READ_MEDIA_VIDEO":
            case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED":
                return StringUtils.getString(R.string.common_permission_description_storage);
            case "android.permission.CALL_PHONE":
            case "android.permission.USE_SIP":
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.ANSWER_PHONE_CALLS":
            case "android.permission.READ_PHONE_NUMBERS":
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                return StringUtils.getString(R.string.common_permission_description_phone);
            case "android.permission.CAMERA":
                return StringUtils.getString(R.string.common_permission_description_camera);
            case "android.permission.RECORD_AUDIO":
            case "android.permission.READ_MEDIA_AUDIO":
                return StringUtils.getString(R.string.common_permission_description_microphone);
        }
        return "";
    }
}
