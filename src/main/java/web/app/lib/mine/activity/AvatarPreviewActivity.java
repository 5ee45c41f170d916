/*
 * Shows a full-screen preview of an avatar loaded from the "url" extra. The more button, or a long
 * press on the image, opens a bottom menu. Option 1 picks and crops a new image, then finishes
 * with RESULT_OK and the compressed path in the "avatar" extra. Option 2 asks for storage
 * permission, saves the displayed image locally and triggers a media scan. createIntent makes
 * relative URLs absolute with the stored base URL before they reach this screen.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ClickUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.utils.UiModeUtil;
import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.fenrovio.mediapick.GlideEngine;
import com.fenrovio.mediapick.PictureSelectorUtil;
import com.drasano.LoganHelper;
import com.luck.picture.lib.basic.PictureMediaScannerConnection;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.DownloadFileUtils;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

import web.app.lib.mine.R;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityAvatarPreviewBinding;
import web.x5qxfe1x.libbau90ep.mine.pop.AvatarPreviewBottomPopup;

public class AvatarPreviewActivity extends BaseActivity<ActivityAvatarPreviewBinding> {

    public String imageUrl;

    @Override
    public void initView() {
        // This is null when the activity is started without the "url" extra.
        imageUrl = getIntent().getStringExtra("url");
        GlideEngine.getInstance().loadImage(this, imageUrl, mBinding.ivPreview);
        // Offsets the more button below the status bar, uses light status-bar text and sets a
        // black navigation bar.
        ImmersionBar.with(this)
                .titleBar(mBinding.ivMore)
                .statusBarDarkFont(false)
                .navigationBarColor("#000000")
                .init();
    }

    public static Intent createIntent(Context context, String imageUrl) {
        Intent intent = new Intent(context, AvatarPreviewActivity.class);
        if (imageUrl != null && !imageUrl.startsWith("http")) {
            imageUrl = SpManager.getInstance().getBaseUrl() + imageUrl;
        }
        intent.putExtra("url", imageUrl);
        return intent;
    }

    @Override
    public void onEvent() {
        // Single debouncing stops a quick double tap from opening two menus.
        ClickUtils.applySingleDebouncing(mBinding.ivMore,v->{
            // The popup is themed by dark mode and lifted by the navigation bar height, so it sits
            // above that bar.
            new XPopup.Builder(this)
                    .isLightStatusBar(UiModeUtil.isDarkMode(this))
                    .isCenterHorizontal(true)
                    .isDestroyOnDismiss(false)
                    .offsetY(- getNavigationBarHeightApi15())
                    .isDarkTheme(UiModeUtil.isDarkMode(this))
                    .asCustom(new AvatarPreviewBottomPopup(this, moreMenuListener))
                    .show();
        });


        mBinding.ivPreview.setOnLongClickListener(v -> {
            new XPopup.Builder(this)
                    .isLightStatusBar(UiModeUtil.isDarkMode(this))
                    .isCenterHorizontal(true)
                    .isDestroyOnDismiss(false)
                    .offsetY(- getNavigationBarHeightApi15())
                    .isDarkTheme(UiModeUtil.isDarkMode(this))
                    .asCustom(new AvatarPreviewBottomPopup(this, moreMenuListener))
                    .show();
            // Returning false leaves the long click unconsumed, so the view's other handling still
            // runs after the menu opens.
            return false;
        });
    }


    /**
     * Only positions 1 and 2 act; any other selection does nothing.
     */
    public OnSelectListener moreMenuListener =(position, text) -> {
        if (position == 1) {
            // 更换头像
            PictureSelectorUtil.pickSingleImageCropped(this, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    // Each failure path shows the same failure toast and logs a different reason,
                    // then leaves the screen open.
                    if (result == null || result.isEmpty()) {
                        ToastUtil.showText(getString(R.string.common_data_update_fail));
                        LoganHelper.getInstance().logEvent("AvatarPreviewActivity", "更新头像失败，onResult方法中返回的result为空。。。");
                        return;
                    }
                    LocalMedia localMedia = result.get(0);
                    // The mime type must contain "image": "image/jpeg" passes, while "video/mp4"
                    // is rejected and its type is logged.
                    if (localMedia == null || !localMedia.getMimeType().contains("image")) {
                        ToastUtil.showText(getString(R.string.common_data_update_fail));
                        if (localMedia == null) {
                            LoganHelper.getInstance().logEvent("AvatarPreviewActivity", "更新头像失败，选择的数据为空。。。");
                        } else {
                            LoganHelper.getInstance().logEvent("AvatarPreviewActivity", "更新头像失败，选择的数据不是图片，mimeType=" + localMedia.getMimeType());
                        }
                        return;
                    }
                    // The compressed path is required; when it is empty, no result is set.
                    String path = localMedia.getCompressPath();
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.showText(getString(R.string.common_data_update_fail));
                        LoganHelper.getInstance().logEvent("AvatarPreviewActivity", "更新头像失败，获取到的压缩后的图片路径为：" + path);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("avatar", localMedia.getCompressPath());
                    // Hands the new image path back to the caller and closes the preview.
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        else if (position == 2) {
            // 下载
            PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {
                @Override
                public void onGranted(List permissions) {
                    // The loading dialog is hidden in the save callback, unless the activity is
                    // already finishing.
                    showLoadingDialog("");
                    // The mime type passed to the saver is derived from the URL itself.
                    DownloadFileUtils.saveLocalFile(AvatarPreviewActivity.this, imageUrl, MediaUtils.getMimeTypeFromMediaUrl(imageUrl), new OnCallbackListener<String>() {
                        @Override
                        public void onCall(String result) {
                            // Skips all UI work once the activity is finishing.
                            if (isFinishing()) {
                                return;
                            }
                            hideDialogForce();
                            // An empty result means the save failed; otherwise the saved file is
                            // scanned so the gallery can list it, and its path is shown in the
                            // toast.
                            if (TextUtils.isEmpty(result)) {
                                String errorText = getString(com.fenrovio.mediapick.R.string.psu_preview_video_download_dialog_save_image_error);
                                ToastUtils.showToast(AvatarPreviewActivity.this, errorText);
                            } else {
                                // 通知相册更新
                                new PictureMediaScannerConnection(AvatarPreviewActivity.this, result);
                                ToastUtils.showToast(AvatarPreviewActivity.this, getString(com.fenrovio.mediapick.R.string.psu_preview_video_download_dialog_save_success) + "\n" + result);
                            }
                        }
                    });
                }
            });
        }
    };

}
