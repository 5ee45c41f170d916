/*
 * Base for update prompts: subclasses supply the dialog, and update and updateShow compare the
 * server version with the installed version name. Both record in SpManager whether a different
 * version exists.
 */
package com.fenrovio.base.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.fenrovio.base.http.api.AppUpdateApi;
import com.fenrovio.base.utils.SpManager;

public abstract class UpdateStrategy {

    /**
     * 展示升级对话框
     */
    public abstract void showUpdatePop(@NonNull AppUpdateApi.UpdateResult updateResult);

    /**
     * Null by default; subclasses whose dialog needs activity results override it.
     */
    public OnActivityResultListener getActivityResultListener() {
        return null;
    }

    /**
     * 版本校验并展示升级弹窗
     *
     */
    public boolean update(AppUpdateApi.UpdateResult updateResult) {
        // Versions are compared only for string equality, so any difference counts as new. For
        // example, server "1.0.0" against installed "1.0.1" still counts.
        if (!updateResult.getVersionNumber().equals(AppUtils.getAppVersionName())) {
            SpManager.getInstance().setAppCheckUpdateHasNewVersion(true);
            // && binds tighter than ||, so the dialog shows when the update is forced, or when the
            // reminder type is 0 and this version is not the one last ignored. The method returns
            // true only when the dialog was shown.
            if (updateResult.isForceUpdate()
                    || updateResult.getReminderType() == 0
                    && !updateResult.getVersionNumber().equals(SpManager.getInstance().getAppCheckUpdatePopLastIgnoreVersion())) {
                showUpdatePop(updateResult);
                return true;
            }
        } else {
            SpManager.getInstance().setAppCheckUpdateHasNewVersion(false);
        }

        return false;
    }

    /**
     * Unlike update, this shows the dialog for any differing version, ignoring the force flag, the
     * reminder type and the ignored version.
     */
    public void updateShow(AppUpdateApi.UpdateResult updateResult) {
        if (!updateResult.getVersionNumber().equals(AppUtils.getAppVersionName())) {
            SpManager.getInstance().setAppCheckUpdateHasNewVersion(true);
            showUpdatePop(updateResult);
            return;
        }
        SpManager.getInstance().setAppCheckUpdateHasNewVersion(false);
    }

    public interface OnActivityResultListener {

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
