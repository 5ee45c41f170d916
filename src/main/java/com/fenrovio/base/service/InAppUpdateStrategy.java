/*
 * Runs an in-app APK update: an update popup, an Aria download into the app's external apk folder,
 * then installation. update and updateShow store the update result and register this object with
 * Aria, so its annotated handlers receive download events. Each handler acts only on the task
 * whose URL equals the store URL. The update button needs install permission first; without it, an
 * install-permission popup opens, and an OK result for request 123 shows the update popup again.
 * With permission, storage access is requested, then an APK saved earlier for this version is
 * installed directly or a new download starts.
 */
package com.fenrovio.base.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.http.api.AppUpdateApi;
import com.fenrovio.base.utils.InstallPermissionChecker;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.base.view.custom.UpdateExPopup;
import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.util.List;

public class InAppUpdateStrategy extends UpdateStrategy {
    Context context;
    UpdateExPopup popup;
    AppUpdateApi.UpdateResult updateResult;
    /**
     * Aria task id; -1 means Aria held no task for the store URL when download() looked it up.
     */
    private long downloaderId = -1;
    CustomRightPrimaryPopup installPopup;

    /**
     * Returned by getActivityResultListener; only requestCode 123 with RESULT_OK reacts, and every
     * other result is ignored.
     */
    private OnActivityResultListener listener = new OnActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // 安装权限授予后重新显示更新弹窗
            if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
                showUpdatePop(updateResult);
                return;
            }
        }
    };

    public InAppUpdateStrategy(Context context) {
        this.context = context;
    }

    final void checkPermission() {
        PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onDenied() {
                ToastUtil.showToast(R.string.permission_denied);
            }

            @Override
            public void onGranted(List permissionsGranted) {
                // The saved version must equal the offered one and <version>.apk must still exist;
                // e.g. saved 2.1.0, offered 2.1.0 and 2.1.0.apk present installs at once, while
                // any mismatch or a missing file downloads again.
                String localVersion = SpManager.getInstance().getAppLocalApkVersion();
                if (!TextUtils.isEmpty(localVersion) && localVersion.equals(updateResult.getVersionNumber())) {
                    String localPath = context.getExternalFilesDir("apk").getPath();
                    File apkFile =  new File(localPath, localVersion + ".apk");
                    if (apkFile.exists()) {
                        if (updateResult.isForceUpdate()) {
                            // The pending flag is written before installApp and exitApp, since the
                            // process ends right after.
                            SpManager.getInstance().setForceUpdatePending(true);
                        }
                        AppUtils.installApp(apkFile.getPath());
                        AppUtils.exitApp();
                        return;
                    }
                    download();
                    return;
                }
                download();
            }
        });
    }

    /**
     * Needs a non-empty store URL. The apk folder is emptied and the saved version cleared before
     * downloading, so checkPermission cannot reuse a file until onTaskComplete saves the version
     * again.
     */
    private void download() {
        if (TextUtils.isEmpty(updateResult.getStoreUrl())) {
            ToastUtil.showToast(R.string.pop_update_download_error);
            return;
        }
        if (popup != null) {
            popup.toggleDownloadStatus(true);
        }
        try {
            String localPath = context.getExternalFilesDir("apk").getPath();
            FileUtils.deleteAllInDir(localPath);
            // 清空已保存的版本号，重下载时
            SpManager.getInstance().setAppLocalApkVersion("");
            File file =  new File(localPath, updateResult.getVersionNumber() + ".apk");
            // If Aria already holds a download for this URL, its id is reused and the task
            // resumed; otherwise a new task is created that writes to <version>.apk.
            AbsEntity absEntity = Aria.download(this).getFirstDownloadEntity(updateResult.getStoreUrl());
            downloaderId = absEntity != null ? absEntity.getId() : -1L;
            if (downloaderId == -1) {
                downloaderId = Aria.download(this).load(updateResult.getStoreUrl()).setFilePath(file.getPath()).create();
            } else {
                Aria.download(this).load(downloaderId).resume(true);
            }
        } catch (Exception e) {
            // Any exception in the block above shows the error toast and switches the popup back
            // out of its downloading state.
            ToastUtil.showToast(R.string.pop_update_download_error);
            if (popup != null) {
                popup.toggleDownloadStatus(false);
            }
        }
    }

    /**
     * Matches by equality with the current store URL, so events from other Aria tasks are ignored;
     * updateResult must already be set.
     */
    private boolean isCurrentDownloadTask(DownloadTask downloadTask) {
        return downloadTask != null && downloadTask.getDownloadEntity().getUrl().equals(updateResult.getStoreUrl());
    }

    /**
     * forceUpdate selects the exit text instead of the ignore text, and makes cancel quit the app
     * instead of saving localVersion as ignored. The popup object is created only once, so later
     * calls keep the first call's text, while the listeners are replaced on every call.
     */
    final void showInstallPop(boolean forceUpdate, String localVersion) {
        String confirmStr = context.getString(forceUpdate ? R.string.common_exit : R.string.float_ingore);
        if (installPopup == null) {
            installPopup = new CustomRightPrimaryPopup(context, false, confirmStr, context.getString(R.string.float_open), context.getString(R.string.tip), context.getString(R.string.float_install_tip));
        }
        installPopup.setOnConfirmClickListener(new CustomRightPrimaryPopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                InstallPermissionChecker.requestInstallPermission(ActivityUtils.getTopActivity());
            }
        });
        installPopup.setOnCancelClickListener(new CustomRightPrimaryPopup.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                if (forceUpdate) {
                    AppUtils.exitApp();
                    return;
                }
                SpManager.getInstance().setAppCheckUpdatePopLastIgnoreVersion(localVersion);
                installPopup.dismiss();
            }
        });
        new XPopup.Builder(context).asCustom(installPopup).show();
    }

    @Override
    public OnActivityResultListener getActivityResultListener() {
        return listener;
    }

    @Download.onPre
    public void onPre(DownloadTask downloadTask) {
        if (isCurrentDownloadTask(downloadTask)) {
            if (popup != null) {
                popup.updateFileDownLoadingProgress(0);
            }
        }
    }

    @Download.onTaskComplete
    public void onTaskComplete(DownloadTask downloadTask) {
        // The version is saved first so checkPermission can later reuse this APK; a forced update
        // also sets the pending flag before the installer starts.
        if (isCurrentDownloadTask(downloadTask)) {
            // 保存下载完成后的版本号
            SpManager.getInstance().setAppLocalApkVersion(updateResult.getVersionNumber());
            if (popup != null) {
                popup.updateFileDownLoadingProgress(100);
            }
            if (updateResult.isForceUpdate()) {
                SpManager.getInstance().setForceUpdatePending(true);
            }
            AppUtils.installApp(downloadTask.getFilePath());
            // Only a non-forced update dismisses the popup; a forced one keeps it showing after
            // the installer starts.
            if (!updateResult.isForceUpdate() && popup != null) {
                popup.dismiss();
            }
        }
    }

    @Download.onTaskFail
    public void onTaskFail(DownloadTask downloadTask) {
        if (!isCurrentDownloadTask(downloadTask)) {
            return;
        }
        if (popup != null) {
            popup.toggleDownloadStatus(false);
        }
        ToastUtil.showToast(R.string.pop_update_download_error);
    }

    @Download.onTaskRunning
    public void onTaskRunning(DownloadTask downloadTask) {
        if (isCurrentDownloadTask(downloadTask)) {
            if (popup != null) {
                popup.updateFileDownLoadingProgress(downloadTask.getPercent());
            }
        }
    }

    @Override
    public void showUpdatePop(AppUpdateApi.UpdateResult result) {
        if (result == null) {
            return;
        }
        // An open install-permission popup is closed first so the two popups do not stack when the
        // activity result listener shows this one again.
        if (installPopup != null && installPopup.isShow()) {
            installPopup.dismiss();
        }
        // A new popup replaces the field on each call, and the download handlers update whichever
        // popup is current.
        popup = new UpdateExPopup(context, result);
        popup.setOnUpdateListener(new SimpleUpdateListener() {
            @Override
            public void onBackgroundUpdate() {
                // Reads the updateResult field rather than the result argument, so the field must
                // already be set, as update and updateShow do.
                new DownloadBackGroundUpdateStrategy(context).startBackgroundUpdate(updateResult, new DownloadBackGroundUpdateStrategy.HidePopListener() {
                    @Override
                    public void onHide() {
                        // 后台更新时，隐藏弹窗
                        if (popup != null && popup.isShow()) {
                            popup.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onUpdate() {
                // With install permission, the storage-permission and download path runs; without
                // it, the install popup asks first and the activity result listener brings this
                // popup back.
                if (InstallPermissionChecker.hasInstallPermission(context)) {
                    checkPermission();
                    return;
                }
                showInstallPop(updateResult.isForceUpdate(), updateResult.getVersionNumber());
            }
        });
        // For a forced update, the back key and taps outside cannot dismiss the popup.
        new XPopup.Builder(context).dismissOnBackPressed(!result.isForceUpdate()).dismissOnTouchOutside(!result.isForceUpdate()).asCustom(popup).show();
    }

    @Override
    public boolean update(AppUpdateApi.UpdateResult updateResult) {
        this.updateResult = updateResult;
        // The result is stored before calling super so any handler reading updateResult sees it;
        // registering with Aria afterwards lets the annotated handlers receive task events.
        boolean flag = super.update(updateResult);
        Aria.download(this).register();
        return flag;
    }

    @Override
    public void updateShow(AppUpdateApi.UpdateResult updateResult) {
        this.updateResult = updateResult;
        super.updateShow(updateResult);
        Aria.download(this).register();
    }
}
