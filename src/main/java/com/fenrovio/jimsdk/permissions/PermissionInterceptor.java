/*
 * Hooks into the XXPermissions request flow so that a confirmation popup comes before each request
 * and the user gets feedback after it. launchPermissionRequest shows a PopPermissionsConfirm with
 * the reasons for the permissions not yet granted. Confirming starts the system request through
 * PermissionFragment with this same interceptor, so the results come back to
 * deniedPermissionRequest or grantedPermissionRequest. A denial shows a toast. A permanent denial
 * instead opens showManualSettingsDialog, which sends the user to the app's permission settings
 * page and reports the outcome when they come back.
 */
package com.fenrovio.jimsdk.permissions;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fenrovio.imsdk.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;

import java.util.List;

public final class PermissionInterceptor implements OnPermissionInterceptor {
    /**
     * Text for the pre-request popup. When it is empty at launch, it is filled from the denied
     * permissions and then kept, so later requests through the same instance show that same text.
     */
    public String hint;

    public PermissionInterceptor(){
        this(null);
    }

    public PermissionInterceptor(String hint){
        this.hint = hint;
    }

    @Override
    public void launchPermissionRequest(final Activity activity, final List<String> allPermissions, final OnPermissionCallback callback) {
        List<String> denied = XXPermissions.getDenied(activity, allPermissions);
        if (TextUtils.isEmpty(hint)) {
            hint = describePermissions(activity,denied);
        }
        // The popup needs a live window, so a finishing or destroyed activity ends the flow
        // without any callback.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        PopPermissionsConfirm confirm = new PopPermissionsConfirm(activity, hint);
        confirm.setOnConfirmClickListener(new PopPermissionsConfirm.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Passing this interceptor back in sends the system dialog's result to the denied
                // and granted hooks below.
                PermissionFragment.launch(activity, allPermissions, PermissionInterceptor.this, callback);
            }

            @Override
            public void onCancelClick() {
                if (callback == null) {
                    return;
                }
                // Cancel counts as an ordinary denial, not a permanent one, so no settings page is
                // offered.
                callback.onDenied(denied, false);
            }
        });
        // Back press and outside taps are turned off, so the user has to pick one of the two
        // buttons.
        new XPopup.Builder(activity).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(confirm).show();
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean doNotAskAgain, OnPermissionCallback callback) {
        // The caller hears about the denial before any toast or dialog appears. After a permanent
        // denial it can therefore get a second result later from the settings dialog.
        if (callback != null) {
            callback.onDenied(deniedPermissions, doNotAskAgain);
        }
        if (doNotAskAgain) {
            // 如果是被永久拒绝就跳转到应用权限系统设置页面
            if (deniedPermissions.size() == 1 && "android.permission.ACCESS_MEDIA_LOCATION".equals(deniedPermissions.get(0))) {
                // When ACCESS_MEDIA_LOCATION is the only permanently denied permission, a toast is
                // shown instead of the settings dialog.
                ToastUtils.showShort(R.string.common_permission_media_location_hint_fail);
                return;
            }
            showManualSettingsDialog(activity, allPermissions, deniedPermissions, callback);
        } else {
            // An empty group list selects the generic failure text instead of naming groups. This
            // happens, for example, when only unmapped permissions were denied.
            List<String> permissionGroupList = PermissionNameConvert.getPermissionGroupNames(activity, deniedPermissions);
            String permissionNamesText = !permissionGroupList.isEmpty() ?
                    StringUtils.getString(R.string.common_permission_fail_assign_hint,
                            PermissionNameConvert.joinPermissionNames(activity, permissionGroupList)) : StringUtils.getString(R.string.common_permission_fail_hint);
            ToastUtils.showShort(permissionNamesText);
        }
    }

    @Override
    public void grantedPermissionRequest(Activity activity, List<String> allPermissions, List<String> grantedPermissions, boolean allGranted, OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onGranted(grantedPermissions, allGranted);
    }

    public final String describePermissions(Context context,List<String> permissions){
        return PermissionDescriptionConvert.buildDescription(context, permissions);
    }

    public final void showManualSettingsDialog(final Activity activity, final List<String> allPermissions, final List<String> deniedPermissions, final OnPermissionCallback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        List<String> permissionGroupList = PermissionNameConvert.getPermissionGroupNames(activity, deniedPermissions);
        // Same rule as the toast: named groups when any permission maps to one, otherwise the
        // generic manual-permission text.
        String hint =  !permissionGroupList.isEmpty() ? StringUtils.getString(R.string.common_permission_manual_assign_fail_hint, PermissionNameConvert.joinPermissionNames(activity, permissionGroupList)) : activity.getString(R.string.common_permission_manual_fail_hint);
        PopPermissionsConfirm confirm = new PopPermissionsConfirm(activity, StringUtils.getString(R.string.common_permission_alert),
                hint, StringUtils.getString(R.string.common_permission_goto_setting_page));
        confirm.setOnConfirmClickListener(new PopPermissionsConfirm.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Opens the settings page for just the denied permissions, and the callback runs
                // when the user comes back.
                XXPermissions.startPermissionActivity(activity, deniedPermissions, new OnPermissionPageCallback() {
                    @Override
                    public void onGranted() {
                        if (callback == null) {
                            return;
                        }
                        callback.onGranted(allPermissions, true);
                    }

                    @Override
                    public void onDenied() {
                        if (callback == null) {
                            return;
                        }
                        // 代表请求的权限中有不同意的
                        callback.onDenied(XXPermissions.getDenied(activity, allPermissions), false);
                    }
                });
            }

            @Override
            public void onCancelClick() {
                if (callback == null) {
                    return;
                }
                // The denied permissions are read again from the system rather than reused from
                // the earlier denial.
                callback.onDenied(XXPermissions.getDenied(activity, allPermissions), false);
            }
        });
        new XPopup.Builder(activity).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(confirm).show();
    }

    @Override
    public void finishPermissionRequest(Activity activity, List<String> allPermissions, boolean skipRequest, OnPermissionCallback callback) {

    }
}
