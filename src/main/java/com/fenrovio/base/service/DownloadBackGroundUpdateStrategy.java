/*
 * Hands an app update download over to a background service. startBackgroundUpdate stores the
 * update result and hide listener, pauses all Aria tasks and checks notification permission. Once
 * permissions are granted, startBackgroundDownload fires the hide listener, removes all Aria tasks
 * and starts UpdateService with the version and download URL. The denial, partial-grant and cancel
 * handlers resume the paused Aria tasks instead. showUpdatePop does nothing here.
 */
package com.fenrovio.base.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.arialyy.aria.core.Aria;
import com.fenrovio.base.R;
import com.fenrovio.base.http.api.AppUpdateApi;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;

import java.util.List;

public class DownloadBackGroundUpdateStrategy extends UpdateStrategy {
    public Context context;
    /**
     * Set by startBackgroundUpdate and read by startBackgroundDownload, so startBackgroundUpdate
     * must run first or the intent extras cannot be built.
     */
    public AppUpdateApi.UpdateResult updateResult;
    public HidePopListener hidePopListener;
    public DownloadBackGroundUpdateStrategy(Context context) {
        this.context = context;
    }

    public final void checkNotificationPermission() {
        // If notification permission is already granted, storage permission is requested next.
        // Otherwise the popup asks for notification permission, and a full grant goes straight to
        // startBackgroundDownload without the storage request.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {
                @Override
                public void onDenied() {
                    ToastUtil.showToast(R.string.permission_denied);
                    // Inside this anonymous class, this is the callback object, so that object is
                    // what gets passed to Aria.download, here and in the popup handlers below.
                    Aria.download(this).resumeAllTask();
                }

                @Override
                public void onGranted(List permissionsGranted) {
                    startBackgroundDownload();
                }
            });
        } else {
            showNotificationPermissionPopup();
        }
    }

    /**
     * Reached only from a permission-granted path; it reads the version number and store URL from
     * updateResult for the intent extras.
     */
    public final void startBackgroundDownload() {
        if (hidePopListener != null) {
            hidePopListener.onHide();
        }

        // 移除所有下载任务
        Aria.download(this).removeAllTask(true);
        // The icon is set before startService below, so the service sees it when it starts.
        UpdateService.setNotificationType(R.mipmap.ic_launcher_logo);
        Intent intent = new Intent(context, UpdateService.class);
        // The extra keys newVersion and downUrl must match the keys UpdateService reads.
        intent.putExtra("newVersion", updateResult.getVersionNumber());
        intent.putExtra("downUrl", updateResult.getStoreUrl());//下载地址
        context.startService(intent);
    }

    public final void showNotificationPermissionPopup() {
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(context, context.getString(R.string.float_ingore), context.getString(R.string.float_open), context.getString(R.string.float_permission_tip), context.getString(R.string.notification_permission_tip));
        new XPopup.Builder(context).asCustom(popup).show();
        // Listeners are attached after show(); they fire only on user taps, so setting them after
        // the popup appears still works.
        popup.setOnConfirmClickListener(new CustomRightPrimaryPopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                XXPermissions.with(context).permission(Manifest.permission.POST_NOTIFICATIONS).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        // all is false when only some of the requested permissions were granted;
                        // that case is handled like a refusal and the paused tasks resume.
                        if (!all) {
                            Aria.download(this).resumeAllTask();
                            return;
                        }
                        startBackgroundDownload();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        Aria.download(this).resumeAllTask();
                        // never is true when the user chose not to be asked again, so a different
                        // notice is shown after the tasks resume.
                        if (never) {
                            ToastUtil.showNotice(R.string.notification_permission_never);
                            return;
                        }
                        ToastUtil.showNotice(R.string.notification_peimission_denied);
                    }
                });
            }
        });
        popup.setOnCancelClickListener(new CustomRightPrimaryPopup.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                Aria.download(this).resumeAllTask();
            }
        });
    }

    public void startBackgroundUpdate(AppUpdateApi.UpdateResult updateResult, HidePopListener hidePopListener) {
        this.updateResult = updateResult;
        this.hidePopListener = hidePopListener;
        // Running Aria tasks are paused before any prompt; the refusal paths resume them, and the
        // granted path removes them before UpdateService takes over.
        Aria.download(this).stopAllTask();
        checkNotificationPermission();
    }

    /**
     * Left empty: this strategy is driven through startBackgroundUpdate, not through a popup of
     * its own.
     */
    @Override
    public void showUpdatePop(AppUpdateApi.UpdateResult result) {
        // 不需要显示
    }

    public interface HidePopListener {
        void onHide();
    }
}
