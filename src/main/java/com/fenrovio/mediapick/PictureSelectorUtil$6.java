package com.fenrovio.mediapick;

import android.app.Activity;

import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.luck.picture.lib.config.SelectMimeType;

import java.util.List;

/**
 * 权限授予后打开相册多选图片与视频（不显示相机），以请求码 7777 返回。
 */
class PictureSelectorUtil$6 extends PermissionsUtils.PermissionsCallback {
    /**
     * Must be set before onGranted runs. There is no camera tile. Results return under request
     * code 7777, the same code PictureSelectorUtil$1 uses.
     */
    public Activity activity;

    @Override
    public void onGranted(List granted) {
        PictureSelectorUtil.createGalleryModel(activity, SelectMimeType.ofAll())
                .isGif(true)
                .isPreviewImage(false)
                .isPreviewVideo(false)
                .isDisplayCamera(false)
                .isWithSelectVideoImage(true)
                .isOriginalControl(true)
                .setMaxSelectNum(9)
                .setMaxVideoSelectNum(9)
                .setFilterMaxFileSize(500 * 1024 * 1024)
                .forResult(7777);
    }
}
