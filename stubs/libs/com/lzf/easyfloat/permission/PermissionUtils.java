// Stand-in for EasyFloat (com.lzf.easyfloat, not served): the overlay ("draw over other apps") permission: checked with
// Settings.canDrawOverlays, asked for on the system settings page through a headless fragment.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

public final class PermissionUtils {

    private static final int REQUEST_CODE = 199;

    private PermissionUtils() {
    }

    public static boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void requestPermission(Activity activity, OnPermissionResult result) {
        if (checkPermission(activity)) {
            result.permissionResult(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mResult = result;
        activity.getFragmentManager().beginTransaction().add(fragment, "EasyFloatPermission").commitAllowingStateLoss();
    }

    /** Opens the overlay settings page and reports the permission on return. */
    @SuppressWarnings("deprecation")
    public static final class RequestFragment extends Fragment {

        private OnPermissionResult mResult;
        private boolean mStarted;

        @Override
        public void onResume() {
            super.onResume();
            if (mStarted) {
                return;
            }
            mStarted = true;
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName())), REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mResult != null && activity != null) {
                mResult.permissionResult(checkPermission(activity));
            }
        }
    }
}
