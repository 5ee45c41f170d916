package com.fenrovio.mediapick;

import android.app.Activity;

import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.List;

/**
 * 权限授予后打开相册单选图片，裁剪（非圆形遮罩）并压缩后回调。
 */
class PictureSelectorUtil$3 extends PermissionsUtils.PermissionsCallback {
    /**
     * Both fields must be set before permission is granted. ImageFileCropExEngine gives a square
     * crop without a circular overlay, and the result is then compressed.
     */
    public Activity activity;
    public OnResultCallbackListener onResultCallbackListener;

    @Override
    public void onGranted(List granted) {
        PictureSelectorUtil.createGalleryModel(activity, SelectMimeType.ofImage())
                .isPreviewImage(false)
                .isDisplayCamera(true)
                .setCropEngine(new PictureSelectorUtil.ImageFileCropExEngine())
                .setCompressEngine(new PictureSelectorUtil.ImageFileCompressEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDirectReturnSingle(true)
                .forResult(onResultCallbackListener);
    }
}
