package web.im.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInstallationChecker {

    /**
     * Returns true on the first run and after any change of version name or code. It stores the
     * current values, so the next call returns false. If the package lookup fails, it returns
     * false and stores nothing.
     */
    public static boolean isAppUpdated(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String prefsVersionName = prefs.getString("app_version_name", null);
        // -1 marks a missing stored code, which is treated like a first run.
        int prefsVersionCode = prefs.getInt("app_version_code", -1);

        // Get current version information
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        String currentVersionName = packageInfo.versionName;
        int currentVersionCode = packageInfo.versionCode;

        // If there is no stored version information, this is the first run of the app
        if (prefsVersionName == null || prefsVersionCode == -1) {
            // Store the current version information
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("app_version_name", currentVersionName);
            editor.putInt("app_version_code", currentVersionCode);
            // apply() writes to disk later but updates the in-memory values at once, so a repeat
            // call in this process already sees them.
            editor.apply();
            return true;
        }

        // If the stored version information does not match the current version information, the app has been updated
        if (!prefsVersionName.equals(currentVersionName) || prefsVersionCode != currentVersionCode) {
            // Store the current version information
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("app_version_name", currentVersionName);
            editor.putInt("app_version_code", currentVersionCode);
            editor.apply();
            return true;
        }

        return false;
    }
}
