package com.fenrovio.mediapick;

import android.app.Activity;

import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;

import java.util.List;

/**
 * 权限授予后打开相册单选图片，以请求码 7777 返回。
 */
class PictureSelectorUtil$1 extends PermissionsUtils.PermissionsCallback {
    /**
     * Must be set before permission is granted; it is read only in onGranted. Results arrive under
     * request code 7777, not through a listener.
     */
    public Activity activity;

    @Override
    public void onGranted(List granted) {
        PictureSelectorUtil.createGalleryModel(activity, SelectMimeType.ofImage())
                .isPreviewImage(false)
                .isDisplayCamera(true)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDirectReturnSingle(true)
                .forResult(7777);
    }
}
