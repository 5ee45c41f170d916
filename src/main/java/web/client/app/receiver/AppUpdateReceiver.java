/*
 * Runs on each broadcast. Only the package-replaced action is acted on: the stored force-update
 * flag is read, cleared, and then the splash screen is started in a fresh task. Each step has its
 * own try block so that a failure is logged instead of thrown. A failed read stops everything,
 * while a failed clear still lets the relaunch go ahead.
 */
package web.client.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrovio.base.utils.SpManager;
import com.drasano.Logger;

import web.client.app.SplashActivity;

/**
 * Receives MY_PACKAGE_REPLACED broadcast after the app is updated.
 *
 * If a force update was pending (forceUpdatePending == true), this receiver
 * clears the flag and relaunches SplashActivity.
 */
public class AppUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = "AppUpdateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action falls through and the receiver does nothing.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            Logger.logInfoWithTag(TAG, "MY_PACKAGE_REPLACED received, check forceUpdatePending");
            boolean shouldLaunch;
            try {
                shouldLaunch = SpManager.getInstance().isForceUpdatePending();
            } catch (Exception e) {
                Logger.logErrorWithTag(TAG, "Failed to read forceUpdatePending: " + e);
                // If the flag can't be read, the receiver treats it as not pending and does not
                // relaunch.
                return;
            }
            if (shouldLaunch) {
                try {
                    // The flag is cleared before launching, so a later package replacement without
                    // a new pending flag does not relaunch again.
                    SpManager.getInstance().setForceUpdatePending(false);
                } catch (Exception e) {
                    // The error is only logged; the relaunch below still runs.
                    Logger.logErrorWithTag(TAG, "Failed to clear forceUpdatePending: " + e);
                }
                Logger.logInfoWithTag(TAG, "Force update completed, relaunching SplashActivity");
                try {
                    Intent splashIntent = new Intent(context, SplashActivity.class);
                    // NEW_TASK is needed to start an activity from a receiver's non-activity
                    // context. CLEAR_TASK removes whatever activities that task already held.
                    splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(splashIntent);
                } catch (Exception e) {
                    Logger.logErrorWithTag(TAG, "Failed to relaunch app after update: " + e);
                }
            } else {
                Logger.logInfoWithTag(TAG, "No force update pending, skip auto relaunch");
            }
        }
    }
}
